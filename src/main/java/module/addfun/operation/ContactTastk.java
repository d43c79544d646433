/*
 * Runs one ContactHelper operation off the main thread and reports its count back on the main
 * thread. The category given to the constructor picks the branch in doInBackground: ADD inserts
 * the PhoneNumber set with setPhoneNumber, DELETE removes every raw contact returned by
 * getAllWsCursor, and UPDATE does nothing and yields 0. onPostExecute passes the count, negative
 * error codes included, to the matching listener callback when a listener is set.
 */
package module.addfun.operation;

import android.app.Activity;
import android.os.AsyncTask;

import common.utils.LogUtil;

import module.addfun.entity.PhoneNumber;

/** 对联系人操作的异步任务，比如添加或者删除 */
public class ContactTastk extends AsyncTask<Void, Integer, Long>{
	private final String TAG="ContactTastk";
	private OperationCategory category;
	private ContactHelper mContactHelper;
	private PhoneNumber phoneNumber;
	private ContactOperationListener mListener;

	public enum OperationCategory {
		ADD,
		DELETE,
		UPDATE
	}
	
	public interface ContactOperationListener {
		void onAddCompleted(long count);
		void onDeleteCompleted(long count);
		void onUpdateCompleted(long count);
	}
	
	/**
	 * The ContactHelper and its Handler are created here, so the task must be constructed on a
	 * thread with a Looper; error toasts then appear on that thread.
	 */
	public ContactTastk(Activity activity, OperationCategory category) {
		this.category = category;
		mContactHelper = new ContactHelper(activity);
	}
	
	/** 获取联系人操作接口 */
	public ContactOperationListener getContactOperationListener() {
		return mListener;
	}

	/** 设置通讯录操作接口 */
	public void setContactOperationListener(ContactOperationListener listener) {
		this.mListener = listener;
	}
	
	public PhoneNumber getPhoneNumber() {
		return phoneNumber;
	}

	/**
	 * Needed before execute for ADD; a null value makes addContact return 0 without touching
	 * contacts.
	 */
	public void setPhoneNumber(PhoneNumber phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	
	protected void onPreExecute() {
	    //在doInBackground 执行之前被调用
	}
	//被执行，在onPreExecute 完成后执行  
	protected Long doInBackground(Void... params) {
		
		long count=0;
		if(category == OperationCategory.ADD) {
			count = addContact();
		} else if(category == OperationCategory.DELETE) {
			count = deleteContact();
		} else if(category == OperationCategory.UPDATE) {
			count = updateContact();
		}  
	    return count;  
	}
	
	//此方法在主线程执行，任务执行的结果作为此方法的参数返回  
	protected void onPostExecute(Long result) {
		
		if(category == OperationCategory.ADD) {
			
			LogUtil.d(TAG, "add contact successfull, count="+result);
			if(mListener != null) {
				mListener.onAddCompleted(result);
			}
			
		} else if(category == OperationCategory.DELETE) {
			
			LogUtil.d(TAG, "delete contact successfull, count="+result);
			if(mListener != null) {
				mListener.onDeleteCompleted(result);
			}
			
		} else if(category == OperationCategory.UPDATE) {
			LogUtil.d(TAG, "update contact successfull, count="+result);
			if(mListener != null) {
				mListener.onUpdateCompleted(result);
			}
		}
	}  
	
	/**  添加联系人*/
	private long addContact() {
		long result;
		if(phoneNumber == null){
			LogUtil.e(TAG, "addContact, PhoneNumber is null");
			result = 0;
		} else {
			result = mContactHelper.fillWsContacts(phoneNumber);
		}
		
		return result;
	}
	
	/** 删除联系人*/
	private long deleteContact() {
		// deleteContacts closes the cursor; a null cursor from a failed query gives 0.
		return mContactHelper.deleteContacts(mContactHelper.getAllWsCursor());
	}
	
	/** 更新联系人*/
	private long updateContact() {
		return 0;
	}
	
}
