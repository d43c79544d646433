package common.views.timepick;

/**
 * 使用WheelView接口适配器
 */
public interface WheelAdapter {
    /**
     * 返回适配器维护的项目数
     *  项目数
     */
    public int getItemsCount();
    
    /**
     * 返回列表返回项目时需要的宽度。
     * 
     * 宽度返回最大项目的长度,0 – 隐藏文本项目
     */
    public int getMaximumLength();
    
    /**
     * 获取项目
     * index 项目的索引
     * 需要的项目或空位索引超出的范围
     */
    public String getItem(int index);
}
