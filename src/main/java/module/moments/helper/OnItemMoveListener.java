package module.moments.helper;

/**
 * <pre>
 *     Item移动监听接口
 * </pre>
 */
public interface OnItemMoveListener {

    /**
     * item交换数据位置
     * @param fromPosition
     *          拖动开始位置
     * @param toPosition
     *          最后item位置
     */
    void onItemMove(int fromPosition, int toPosition);
}
