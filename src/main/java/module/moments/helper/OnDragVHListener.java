/*
 * Callbacks a draggable item gets when picked up and dropped.
 */
package module.moments.helper;

public interface OnDragVHListener {

    /**
     * Item被选中时调用
     */
    void onItemSelected();

    /**
     * Item完成拖拽时调用
     */
    void onItemFinish();
}
