/*
 * Serializable record of one user's V-certification, with twenty string fields and a getter and
 * setter for each. AddVAuthActivity fills it from the server reply through
 * JsonUtils.getObjectData. It then passes the record on under the key "auth", either in fragment
 * arguments or in intent extras.
 */
package module.addv2v2.entiy;

import java.io.Serializable;

/**
 * Serializable is required because AddVAuthActivity stores the record with Bundle.putSerializable,
 * both for AddVNoPayFragment's arguments and for the AddVInfoActivity intent.
 */
public class VipAuthEntity implements Serializable {
    /**
     * The fields have no access modifier, so any class in this package can read them directly as
     * well as through the accessors.
     */
    String uid; // 用户ID
    String true_name; // 真实姓名
    String idcard; // 身份证号
    String idcard_img; // 身份证照片
    String company; // 公司名称
    String company_img; // 公司证明的截图
    String memo; // 证明说明
    String tou_xian;
    /**
     * AddVAuthActivity only logs this value and does not branch on it.
     */
    String cert_type; // 认证类别
    /**
     * An empty value makes AddVAuthActivity show its error view instead of moving on.
     */
    String status; // 认证状态
    /**
     * Compared with "0" exactly; any other value, including null, sends the user to
     * AddVInfoActivity.
     */
    String has_pay; // 是否已支付，0否
    /**
     * The prices are strings; no arithmetic or formatting is done on them in this class.
     */
    String personal_price; //个人加V费用
    String company_price;  //企业加V费用
    String discount;       //折扣说明
    String create_time; //认证提交日期
    String auth_time; //通过认证日期
    /**
     * Stored as a string flag; nothing shown here reads it.
     */
    String is_expire; // 认证是否到期
    String vip_group;
    String price;
    String type;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getIdcard_img() {
        return idcard_img;
    }

    public void setIdcard_img(String idcard_img) {
        this.idcard_img = idcard_img;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompany_img() {
        return company_img;
    }

    public void setCompany_img(String company_img) {
        this.company_img = company_img;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getTou_xian() {
        return tou_xian;
    }

    public void setTou_xian(String tou_xian) {
        this.tou_xian = tou_xian;
    }

    public String getCert_type() {
        return cert_type;
    }

    public void setCert_type(String cert_type) {
        this.cert_type = cert_type;
    }

    /**
     * Read by AddVAuthActivity.showFragment to decide between the error view and routing.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Read by showFragment, where only the exact string "0" leads to the no-pay fragment.
     */
    public String getHas_pay() {
        return has_pay;
    }

    public void setHas_pay(String has_pay) {
        this.has_pay = has_pay;
    }

    public String getPersonal_price() {
        return personal_price;
    }

    public void setPersonal_price(String personal_price) {
        this.personal_price = personal_price;
    }

    public String getCompany_price() {
        return company_price;
    }

    public void setCompany_price(String company_price) {
        this.company_price = company_price;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getAuth_time() {
        return auth_time;
    }

    public void setAuth_time(String auth_time) {
        this.auth_time = auth_time;
    }

    public String getIs_expire() {
        return is_expire;
    }

    public void setIs_expire(String is_expire) {
        this.is_expire = is_expire;
    }

    public String getVip_group() {
        return vip_group;
    }

    public void setVip_group(String vip_group) {
        this.vip_group = vip_group;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Lists all twenty fields in declaration order, quoted; a null field prints as null without
     * quotes.
     */
    @Override
    public String
    toString() {
        return "VipAuthEntity{" +
                "uid='" + uid + '\'' +
                ", true_name='" + true_name + '\'' +
                ", idcard='" + idcard + '\'' +
                ", idcard_img='" + idcard_img + '\'' +
                ", company='" + company + '\'' +
                ", company_img='" + company_img + '\'' +
                ", memo='" + memo + '\'' +
                ", tou_xian='" + tou_xian + '\'' +
                ", cert_type='" + cert_type + '\'' +
                ", status='" + status + '\'' +
                ", has_pay='" + has_pay + '\'' +
                ", personal_price='" + personal_price + '\'' +
                ", company_price='" + company_price + '\'' +
                ", discount='" + discount + '\'' +
                ", create_time='" + create_time + '\'' +
                ", auth_time='" + auth_time + '\'' +
                ", is_expire='" + is_expire + '\'' +
                ", vip_group='" + vip_group + '\'' +
                ", price='" + price + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
