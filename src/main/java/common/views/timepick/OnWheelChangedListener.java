package common.views.timepick;

/**
 * 时间滚动监听器
 */
public interface OnWheelChangedListener {
    /**
     * 当前项滚动的滚动事件
     * 
     * @param wheel
     * @param oldValue
     * @param newValue
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
