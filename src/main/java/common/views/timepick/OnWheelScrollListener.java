package common.views.timepick;

/**
 * 滚轮滚动监听器
 */
public interface OnWheelScrollListener {
    /**
     *监听器在启动滚轮 
     * 
     * @param wheel
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 监听器在完成滚轮
     * 
     * @param wheel
     */
    void onScrollingFinished(WheelView wheel);
}
