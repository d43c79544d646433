package common.starviews.drawable;

/**
 * 星级选择回调
 */
public interface StarInterface {
    /**
     * @param type      setStarInterface时传入的类型
     * @param selectnum 点中的星的序号, 从0开始
     */
    void selected(int type, int selectnum);
}
