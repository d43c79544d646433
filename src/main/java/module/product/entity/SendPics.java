/*
 * Response of the image upload call: a result code, a message, and an array of image addresses.
 */
package module.product.entity;

import java.io.Serializable;

/**
 * 上传图片接口的返回：data 为上传后图片的地址，第一个即本次上传的图片
 */
public class SendPics implements Serializable {

    private String code;
    private String msg;
    /**
     * Can be null or empty, so check the length before reading the first address.
     */
    private String[] data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String[] getData() {
        return data;
    }

    public void setData(String[] data) {
        this.data = data;
    }
}
