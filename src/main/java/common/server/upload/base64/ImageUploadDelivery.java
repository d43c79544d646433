/*
 * Turns each upload outcome from ImageThread into listener callbacks and advances through the item
 * list, with currentPosition as the index of the item in flight. Each outcome either enqueues the
 * next item through ImageUploadTask.addItem or, after the last index, enqueues a null-path stop
 * marker, resets the position to 0 and reports allUploadComplete. Only one item is uploaded at a
 * time, so the position stays in step with the queue.
 */
package common.server.upload.base64;

import com.sylerex.jlibrary.photo.select.ImageItem;

import common.utils.LogUtil;

import java.util.List;

class ImageUploadDelivery {

	private final String TAG = "ImageUploadDelivery";

	/**
	 * 记录当前传送的位置
	 */
	private int currentPosition = 0;
	private ImageUploadTask mTask;
	private ImageUploadTask.OnImageUpLoadListener onImageUpLoadListener;
	private List<ImageItem> mItems;

	public ImageUploadDelivery(ImageUploadTask task, List<ImageItem> items) {
		mTask = task;
		mItems = items;
	}

	public ImageUploadTask.OnImageUpLoadListener getOnImageUpLoadListener() {
		return onImageUpLoadListener;
	}

	public void setOnImageUpLoadListener(
			ImageUploadTask.OnImageUpLoadListener onImageUpLoadListener) {
		this.onImageUpLoadListener = onImageUpLoadListener;
	}

	public List<ImageItem> getItems() {
		return mItems;
	}

	public void setItems(List<ImageItem> items) {
		mItems = items;
	}

	/**
	 * 执行相应的回调
	 * 
	 * @param status
	 * @param msg
	 */
	public void perform(Status status, String msg) {
		if (status == Status.SUCCESS) {
			uploadComplete(msg);
		} else if (status == Status.FAILED) {
			uploadError(msg);
		} else if (status == Status.COMPRESS_ERROR) {
			compressError(msg);
		}
	}

	/**
	 * 将下一个Item添加到待上传队列中(mQueue),因为上一张图片已经上传完毕，
	 * 所以需要上传下一张图片
	 */
	private void addNextItem() {
		currentPosition++;
		if (currentPosition < mItems.size()) {
			mTask.addItem(mItems.get(currentPosition));
		} else {
			mTask.addItem(new ImageItem(null));
		}
	}

	/**
	 * 图片上传成功回调，并添加下一个ImageItem
	 * 
	 * @param url
	 */
	private void uploadComplete(String url) {
	    LogUtil.d(TAG, "uploadComplete, currentPosition=" + currentPosition + ", url=" + url);
	    
		// The item's path is replaced by the server path, or set to its own path for network
		// images, so the list handed to listeners holds the uploaded locations.
		mItems.get(currentPosition).setPath(url);
		
		// With 3 items, a success at position 0 reports onUploadComplete(items, 0) and enqueues
		// item 1. At position 2 the test 2 >= 2 holds, so the stop marker is enqueued and
		// allUploadComplete fires instead.
		if (currentPosition >= mItems.size() - 1) {
		    LogUtil.d(TAG, "all image uploadComplete");
		    
			mTask.addItem(new ImageItem(null));
			currentPosition = 0;
			if (onImageUpLoadListener != null) {
				onImageUpLoadListener.allUploadComplete(mItems);
			}
		} else {
		    LogUtil.d(TAG, "uploadComplete, add next item");
		    
			if (onImageUpLoadListener != null) {
				onImageUpLoadListener.onUploadComplete(mItems, currentPosition);
			}
			addNextItem();
		}
	}

	/**
	 * 压缩图片失败时回调
	 * 
	 * @param msg
	 */
	private void compressError(String msg) {
	    LogUtil.e(TAG, "compressError, currentPosition=" + currentPosition
	            + ", msg=" + msg + ", add next item to queue");
	    
		// Failures notify the listener for the current item and still move on, so one bad image
		// does not stop the rest.
		if (onImageUpLoadListener != null) {
			onImageUpLoadListener.onCompressError(mItems, currentPosition);
		}
		if (currentPosition >= mItems.size() - 1) {
			mTask.addItem(new ImageItem(null));
			currentPosition = 0;
			if (onImageUpLoadListener != null) {
				onImageUpLoadListener.allUploadComplete(mItems);
			}
		} else {
			addNextItem();
		}
	}

	/**
	 * 图片上传失败回调，并添加下一个ImageItem
	 * 
	 * @param msg
	 */
	private void uploadError(String msg) {
	    LogUtil.e(TAG, "uploadError, currentPosition=" + currentPosition
                + ", msg=" + msg + ", add next item to queue");
	    
		if (onImageUpLoadListener != null) {
			onImageUpLoadListener.onUploadError(mItems, currentPosition);
		}
		if (currentPosition >= mItems.size() - 1) {
			mTask.addItem(new ImageItem(null));
			currentPosition = 0;
			if (onImageUpLoadListener != null) {
				onImageUpLoadListener.allUploadComplete(mItems);
			}
		} else {
			addNextItem();
		}
	}

	public enum Status {
		SUCCESS, FAILED, COMPRESS_ERROR
	}

}
