package common.views.viewflow;

/**
 *加入旋转木马的指标
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    /**
     * 设置toushi旋转图
     * 
     */
    public void setViewFlow(ViewFlow view);

    /**
     * 旋转滚动事件处理
     * 
     * @param h
     * @param v
     * @param oldh
     * @param oldv
     */
    public void onScrolled(int h, int v, int oldh, int oldv);

}
