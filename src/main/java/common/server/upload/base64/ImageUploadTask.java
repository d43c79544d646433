/*
 * Public entry point that wires one ImageUploadDelivery, one LinkedBlockingQueue and one
 * ImageThread together for a list of items. Callers set the listener, enqueue the first item with
 * addItem and then call run. Each later item and the final stop marker are enqueued by the
 * delivery as uploads finish.
 */
package common.server.upload.base64;

import android.app.Activity;

import com.sylerex.jlibrary.photo.select.ImageItem;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * <li>图片上传到服务上的封装类。需要结果回调，需要用到回调接口{@link OnImageUpLoadListener},
 * 并在任务结束(成功，失败)时，添加一个为null的ImageItem，(addItem(new ImageItem(null)))</li>
 * <li>
 * 设置多张添加多次，addItem(items)，将在执行run之前设置，否则run无法执行第一个ImageItem</li>
 */
public class ImageUploadTask {

    private Activity mActivity;
    private ImageThread mThread;
    private ImageUploadDelivery mDelivery;
    private LinkedBlockingQueue<ImageItem> mQueue;
    private List<ImageItem> mItems;

    /**
     * @param activity 上下文
     * @param items 待上传的ImageItem
     */
    public ImageUploadTask(Activity activity, List<ImageItem> items) {
        mActivity = activity;
        mItems = items;

        init();
    }

    private void init() {
        mDelivery = new ImageUploadDelivery(this, mItems);
        mQueue = new LinkedBlockingQueue<ImageItem>();
        mThread = new ImageThread(mActivity, mQueue, mDelivery);
    }

    /**
     * 获取当前设置的{@link OnImageUpLoadListener}
     * 
     * @return
     */
    public OnImageUpLoadListener getOnImageUpLoadListener() {
        return mDelivery.getOnImageUpLoadListener();
    }

    /**
     * 设置上传图片的回调接口
     * 
     * @param onImageUpLoadListener
     */
    public void setOnImageUpLoadListener(OnImageUpLoadListener onImageUpLoadListener) {
        mDelivery.setOnImageUpLoadListener(onImageUpLoadListener);
    }

    /**
     * 获取ImageItems
     * 
     * @return
     */
    public List<ImageItem> getImageItems() {
        return mItems;
    }

    /**
     * 重新设置ImageItem
     * 
     * @param items
     */
    public void setImageItems(List<ImageItem> items) {
        mItems = items;
        // The delivery indexes its own list reference, so both references must be replaced
        // together.
        mDelivery.setItems(items);
    }

    /**
     * 开始上传，如果中间调用了{@link #quite()}该方法，请重新new
     * {@link ImageUploadTask}对象
     */
    public void run() {
        // Calls run directly rather than start, so the loop executes on the caller's thread and
        // this call blocks until the loop ends.
        mThread.run();
    }

    /**
     * 终止线程
     */
    public void quite() {
        mThread.quit();
    }

    /**
     * 添加ImageItem
     * 
     * @param item
     */
    public void addItem(ImageItem item) {
        // The queue is created without a capacity bound, so add succeeds up to Integer.MAX_VALUE
        // items and wakes a loop blocked in take.
        mQueue.add(item);
    }

    /**
     * 图片上传相关回调
     */
    public interface OnImageUpLoadListener {
        /**
         * 全部的ImageItem都上传完毕
         */
        public void allUploadComplete(List<ImageItem> items);

        /**
         * 上传某个ImageItem成功
         */
        public void onUploadComplete(List<ImageItem> items, int currentPosition);

        /**
         * 上传某个ImageItem失败
         */
        public void onUploadError(List<ImageItem> items, int currentPosition);

        /**
         * 压缩某个ImageItem失败
         */
        public void onCompressError(List<ImageItem> items, int currentPosition);
    }

}
