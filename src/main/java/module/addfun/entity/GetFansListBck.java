package module.addfun.entity;

/**
 * 粉丝列表返回；只有它的行业信息 Trade_Info 被 GetPhonesBck 用到
 */
public class GetFansListBck {

    /**
     * 行业信息。No caller reads its fields yet, so none are declared.
     */
    public static class Trade_Info {
    }
}
