/*
 * Writes contacts into the device address book through batched ContactsContract operations,
 * records them in the local ws_funs_contact table, and later finds and removes them again.
 * fillWsContacts stamps each contact's remark with a prefix plus its uid, inserts a raw contact
 * with name, mobile and note rows for every contact, then saves the rows locally. getAllWsCursor
 * and getCursorById find raw contacts by matching that note text in data1, and deleteContacts
 * deletes the raw contacts of such a cursor. Failures come back as negative counts with a toast
 * posted through the Handler, and the contacts authority is resolved once and cached in a static
 * field.
 */
package module.addfun.operation;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.widget.Toast;

import com.belvinor.ws.R;
import com.belvinor.ws.basedb.DBUtil;

import common.utils.HwsConstants;
import common.utils.LogUtil;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import module.addfun.entity.PhoneNumber;
import module.addfun.entity.PhoneNumber.Contact;
import module.addfun.entity.WsFunsInfo;

public class ContactHelper {
	private static final String TAG = "ContactHelper";
	private Activity mActivity;
	/**
	 * Created in the constructor on the calling thread's Looper, so toast() shows its message on
	 * that thread even when called from a background task; the no-argument Handler constructor
	 * throws if that thread has no Looper.
	 */
	private Handler mHandler;
	/**
	 * Cache shared by all instances; an empty value means getContactsAuthority has not resolved it
	 * yet.
	 */
	private static String AUTHORITY = "";

	public ContactHelper(Activity activity) {
		this.mActivity = activity;
		mHandler = new Handler();
	}

	/**
	 * 将 PhoneNubers中的联系人插入到手机联系人中
	 */
	public long fillWsContacts(PhoneNumber phoneNumbers) {
		// The result is the number of batch results, one per operation, so a successful run over n
		// contacts returns 4n, e.g. 3 contacts give 12; 0 means a null list or an empty result, -1
		// a null result, and -2, -3 and -4 a RemoteException, an OperationApplicationException or
		// any other exception.
		long count = 0;
		long localCount;
		List<Contact> contacsList = phoneNumbers.getList();
		if (contacsList == null) {
			Toast.makeText(mActivity, mActivity.getResources().getString(R.string.load_data_error), Toast.LENGTH_SHORT).show();
			return 0;
		}
		// Must run before the operations are built: it rewrites each remark to the prefix plus
		// uid, which becomes the note row that getAllWsCursor and getCursorById later search.
		ensureContacts(contacsList);
		ContentValues values = new ContentValues();
		values.put(ContactsContract.RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED);

		int rawContactInsertIndex;
		ContentProviderResult[] result;
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		for (int i = 0; i < contacsList.size(); i++) {
			// 插入raw_contacts表，并获取_id属性
			rawContactInsertIndex = operations.size();
			// The index is taken before the raw contact insert is added, so the three data rows
			// can back-reference its new _id; with four operations per contact, contact 0 uses
			// index 0 and contact 1 uses index 4.
			operations.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
																 .withValue(RawContacts.ACCOUNT_TYPE, null)
																 .withValue(RawContacts.ACCOUNT_NAME, null)
																 .withYieldAllowed(true)
																 .build());
			// 插入data表
			operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex)
					// 内容类型
					.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
					.withValue(StructuredName.DISPLAY_NAME, contacsList.get(i).getNick_name()).withYieldAllowed(true).build());

			operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactInsertIndex)
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					// 内容
					.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, contacsList.get(i).getLogin_mobile())
					// 电话类型
					.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).withYieldAllowed(true)
					.build());

			// The note row carries the prefixed remark set by ensureContacts; Note.NOTE is stored
			// in data1, the column the lookup queries match.
			operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
										 .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactInsertIndex)
										 .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
										 // 内容
										 .withValue(ContactsContract.CommonDataKinds.Note.NOTE, contacsList.get(i).getRemark())
										 .withYieldAllowed(true)
										 .build());
		}

		try {
			long startTime = System.currentTimeMillis();
			LogUtil.d(TAG, "Begin fill, start time = " + startTime + ", contacts: " + operations.toString());

			// Every operation goes to the provider in one applyBatch call, against the authority
			// resolved by getContactsAuthority.
			result = mActivity.getContentResolver().applyBatch(getContactsAuthority(mActivity), operations);
			if (result == null) {
				count = -1;
				LogUtil.d(TAG, "End fill contact, count = " + count);
				toast("error: " + count);
			} else if (result.length == 0) {
				count = 0;
				LogUtil.d(TAG, "End fill contact, count = " + count);
				toast("error: " + count);
			} else {
				count = result.length;
				// Local rows are saved only after a non-empty batch result; localCount is only
				// logged and does not change the returned count.
				localCount = saveContactToLoacal(contacsList);
				long endTime = System.currentTimeMillis();
				LogUtil.d(TAG, "End fill contacts, useTime=" + (endTime - startTime)
						+ ", localCount=" + localCount + ", resultCount=" + count
						+ ", result=" + result);
			}
		} catch (RemoteException e) {
			count = -2;
			LogUtil.e(TAG, "fillContacts Exception, e=" + e.toString());
			e.printStackTrace();
			toast("error: " + count);
		} catch (OperationApplicationException e) {
			count = -3;
			LogUtil.e(TAG, "fillContacts Exception, e=" + e.toString());
			e.printStackTrace();
			toast("error: " + count);
		} catch (Exception e) {
			count = -4;
			LogUtil.e(TAG, "fillContacts Exception, e=" + e.toString());
			e.printStackTrace();
			toast("error: " + count);
		}

		return count;
	}

	/**
	 * 删除联系人
	 */
	public long deleteContacts(Cursor cursor) {
		// Takes ownership of the cursor: past the null check it is closed in the finally block on
		// every path, including the early returns on error.
		long deleteCount = 0;
		ContentProviderResult[] result;
		if (cursor == null) {
			return 0;
		} else {
			LogUtil.d(TAG, "Begin to delete contacts...");
			long Id;
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			cursor.moveToFirst();
			while (cursor != null && !cursor.isAfterLast()) {
				// Each row's RAW_CONTACT_ID becomes one delete of that raw contact.
				Id = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID));
				operations.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(RawContacts.CONTENT_URI, Id)).build());
				cursor.moveToNext();
			}
			try {
				LogUtil.d(TAG, "Operations=" + operations.toString());
				// Applies against the fixed com.android.contacts authority rather than the one
				// from getContactsAuthority.
				result = mActivity.getApplication().getContentResolver().applyBatch("com.android.contacts", operations);
				if (result == null) {
					deleteCount = -1;
					LogUtil.d(TAG, "End delete contacts, failed, result =null ");
					toast("delete error: " + deleteCount);
					return deleteCount;
				} else {
					long count = result.length;
					// The result count is capped at the cursor's row count, e.g. 3 rows queue 3
					// deletes and return 3; error codes follow fillWsContacts: -1 for a null
					// result, then -2, -3, -4 by exception type.
					if (count > cursor.getCount()) {
						deleteCount = cursor.getCount();
					} else {
						deleteCount = count;
					}
					LogUtil.d(TAG, "End delete contacts, successful, deleteCount=" + deleteCount + ", result=" + result.toString());
				}
			} catch (RemoteException e) {
				LogUtil.e(TAG, "deleteContact RemoteException, e=" + e.toString());
				deleteCount = -2;
				toast("delete error: " + deleteCount);
				e.printStackTrace();
				return deleteCount;
			} catch (OperationApplicationException e) {
				LogUtil.e(TAG, "deleteContact OperationApplicationException, e=" + e.toString());
				deleteCount = -3;
				toast("delete error: " + deleteCount);
				e.printStackTrace();
				return deleteCount;
			} catch (Exception e) {
				LogUtil.e(TAG, "deleteContact Exception, e=" + e.toString());
				deleteCount = -4;
				toast("delete error: " + deleteCount);
				e.printStackTrace();
				return deleteCount;
			} finally {
				cursor.close(); // 不管如何，关闭游标
			}
		}
		return deleteCount;
	}
	
	/**
	 * 查询是否存在已经添加的联系人;
	 * 
	 * @return 已存在 return true ，不存在return false
	 */
	public synchronized boolean isExist(WsFunsInfo.People contact) {
		
		// Looks for a ws_funs_contact row with the local user's uid and the contact's uid;
		// synchronized so callers sharing one instance run one at a time, and any query exception
		// is swallowed and reported as not existing.
		SQLiteDatabase db = DBUtil.getWritableDB(mActivity);
		Cursor cursor = null;
		String table = "ws_funs_contact";
		String uid = "uid";
		String contact_uid = "contact_uid";

		String[] columns = { uid, contact_uid };
		String userId = Utils.getLocalUid(mActivity);
		String selection = uid + " = ? AND " + contact_uid + " = ?";
		String[] selectionArgs = { String.valueOf(userId), String.valueOf(contact.getUid()) };

		boolean isExist = false;
		try {
			cursor = db.query(table, columns, selection, selectionArgs, null, null, null);

			if (null != cursor && cursor.getCount() > 0) {
				isExist = true;
				LogUtil.d(TAG, "contact is exist: " + contact.toString());
			}
			LogUtil.d(TAG, "contact not exist: " + contact.toString());
		} catch (Exception e) {
		} finally {
			db.close();
			if (cursor != null)
				cursor.close();
		}
		return isExist;
	}

	/**
	 * 将添加成功的微商联系人信息保存到本地数据库
	 * 
	 * @param contacsList 添加到手机的联系人数据记录
	 */
	public long saveContactToLoacal(List<Contact> contacsList) {
		// Counts only rows actually inserted; a contact already stored with the same user uid,
		// contact uid, nick name and mobile is skipped, so saving the same list twice returns 0
		// the second time.
		long count=0;
		
		SQLiteDatabase db = DBUtil.getWritableDB(mActivity);

		Cursor cursor = null;
		String table = "ws_funs_contact";
		String uid = "uid";								//添加者的uid
		String contact_uid = "contact_uid";			//被添加者的uid
		String nick_name = "nick_name";
		String login_mobile = "login_mobile";
		String remark = "remark";
		
		String[] columns = { uid, contact_uid, nick_name, login_mobile };

		String userId = Utils.getLocalUid(mActivity);
		for (int i = 0; i < contacsList.size(); i++) {

			Contact contact = contacsList.get(i);
			String selection = uid + " = ? AND " + contact_uid + " = ? AND "
					+ nick_name + " = ? AND " + login_mobile + " = ?";
			String[] selectionArgs = { String.valueOf(userId), String.valueOf(contact.getUid()),
					String.valueOf(contact.getNick_name()), String.valueOf(contact.getLogin_mobile()) };

			cursor = db.query(table, columns, selection, selectionArgs, null, null, null);

			if (null != cursor && cursor.getCount() > 0) {
				LogUtil.d(TAG, "saveContactToLoacal, contact already exist: " + contact.toString());
				cursor.close();
				continue;
			}
			if (cursor != null) {
				cursor.close();
			}

			ContentValues values = new ContentValues();
			values.put(uid, userId);
			values.put(contact_uid, contact.getUid());
			values.put(nick_name, contact.getNick_name());
			values.put(login_mobile, contact.getLogin_mobile());
			values.put(remark, contact.getRemark());

			try {
				// SQLiteDatabase.insert returns -1 on failure, so only successful inserts are
				// counted; an exception for one contact is logged and the loop moves on to the
				// next.
				if (db.insert(table, null, values) > -1) {
					count++;
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "saveContactToLoacal, Exception e： " + e.toString());
			}
		}

		if (count>0) {
			LogUtil.d(TAG, "Successful insert contact, count= " + count);
		} else {
			LogUtil.d(TAG, "Failed insert contact, count= " + count);
		}

		return count;
	}

	/**
	 * 获取所有微商来源
	 * 
	 * @return 游标
	 */
	public Cursor getAllWsCursor() {
		// Returns the raw contact ids of data rows whose data1 starts with the remark prefix or
		// ends in any character followed by hws, since an underscore in LIKE matches one
		// character; null if the query throws, and the caller closes the cursor.
		Cursor cursor = null;
		try {
			String data1 = "data1";
			String selection = data1 + " like '" + HwsConstants.CONTACT_REMARK_PREFIX + "%' or data1 like '%_hws'";
			cursor = mActivity.getApplication().getContentResolver().query(
					ContactsContract.Data.CONTENT_URI, 
					new String[] { Phone.RAW_CONTACT_ID }, 
					selection, 
					null, 
					null);

		} catch (Exception e) {
			LogUtil.e(TAG, "getAllWsCursor, Exception e: " + e);
			return cursor;
		}
		return cursor;
	}

	/**
	 * 获取指定id的联系人
	 */
	public Cursor getCursorById(String uid) {

		String data1 = "data1";
		// Underscores are LIKE wildcards: the first pattern matches data1 ending in uid after at
		// least one character, the second matches data1 whose text from its second character
		// starts with uid; for uid abc, Xabc matches both and abc alone matches neither.
		String selection = data1 + " like ? or " + data1 + " like ?";
		String[] selectionArgs = { "%_" + uid, "_" + uid + "%" };
		Cursor cursor = null;
		try {
			cursor = mActivity.getApplication().getContentResolver().query(
							ContactsContract.Data.CONTENT_URI, 
							new String[] { Phone.RAW_CONTACT_ID }, 
							selection, 
							selectionArgs, 
							null);

		} catch (Exception e) {
			LogUtil.e(TAG, "getCursorById, Exception e:" + e.toString());
		}
		return cursor;
	}

	/**
	 * 设置contact的备注信息前缀，以识别卖货宝来源的联系人
	 */
	private void ensureContacts(List<Contact> contacsList) {
		// Overwrites any remark already set, changing the caller's list in place.
		for (int i = 0; i < contacsList.size(); i++) {
			contacsList.get(i).setRemark(
					HwsConstants.CONTACT_REMARK_PREFIX + contacsList.get(i).getUid());
		}
	}

	/**
	 * 测试是否具有添加联系人的权限
	 */
	public boolean canWriteContact() {
		// Probes write access by inserting a throwaway contact whose uid is its mobile plus an
		// underscore, looking it up again by that uid and deleting whatever was found; true only
		// if the lookup returns a row, while the insert's own count is only logged.
		boolean pass = true;

		PhoneNumber p = new PhoneNumber();
		List<Contact> list = new ArrayList<Contact>();
		Contact contact = p.new Contact();
		contact.setLogin_mobile("13500000000");
		contact.setNick_name("TestPermission");
		contact.setUid(contact.getLogin_mobile() + "_");
		list.add(contact);
		p.setList(list);

		long count = fillWsContacts(p);
		LogUtil.d(TAG, "canWriteContact, count=" + count);
		Cursor cursor = getCursorById(contact.getUid());
		if (cursor != null && cursor.getCount() >= 1) {
			deleteContacts(cursor);
		} else {
			if (cursor != null) {
				cursor.close();
			}
			pass = false;
		}
		return pass;
	}

	private void toast(final String msg) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 通过资源工具，查询得到对应的authority 地址 */
	public static String getContactsAuthority(Context context) {

		// Resolves once, then returns the cached value; it scans installed packages for the
		// ContactsProvider2 provider of com.android.providers.contacts, whose authority string may
		// list several names separated by semicolons.
		if (AUTHORITY != null && !AUTHORITY.equals("")) {
			LogUtil.d(TAG, "authority=" + AUTHORITY);
			return AUTHORITY;
		} else {

			String authority = "";

			List<PackageInfo> packInfos = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);

			for (PackageInfo pack : packInfos) {
				LogUtil.d(TAG, pack.packageName);
				if (pack.packageName.equals("com.android.providers.contacts")) {
					ProviderInfo[] providers = pack.providers;
					if (providers != null) {
						for (ProviderInfo provider : providers) {
							if (provider.name != null && "com.android.providers.contacts.ContactsProvider2".equals(provider.name)) {
								if (provider.authority != null) {
									// If several matching providers are scanned, the last one
									// wins.
									authority = provider.authority;
									LogUtil.d(TAG, "ContactsProvider2 authority contain: " + authority);
								}
							}
						}
					}
				}
			}

			String[] authoritys = authority.split(";");
			// 未找到ContactsProvider2时使用默认authority
			if (authoritys == null || authoritys.length < 1 || authority.equals("")) {
				AUTHORITY = "com.android.contacts";
				return AUTHORITY;
			}
			// Preference order is com.android.contacts, then contacts, then the first listed name;
			// e.g. contacts;com.android.contacts resolves to com.android.contacts and x;contacts
			// resolves to contacts.
			for (int i = 0; i < authoritys.length; i++) {
				if ("com.android.contacts".equals(authoritys[i])) {
					AUTHORITY = authoritys[i];
					return AUTHORITY;
				}
			}
			for (int i = 0; i < authoritys.length; i++) {
				if ("contacts".equals(authoritys[i])) {
					AUTHORITY = "contacts";
					return AUTHORITY;
				}
			}

			AUTHORITY = authoritys[0];

			return AUTHORITY;
		}
	}
}
