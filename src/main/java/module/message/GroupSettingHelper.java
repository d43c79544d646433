/*
 * Keeps a list of group ids, as isSettingByGroupId uses them, in a single SharedPreferences
 * string, newest first and joined by the separator. Every read goes through getString and getList,
 * which reread the stored string each time, and every write rewrites the whole string.
 */
package module.message;

import android.content.Context;

import common.utils.LogUtil;
import common.utils.SharedPreferencesUtils;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 群免打扰设置帮助类
 * @flag 使用了SharedPreferencesUtils 类，属性： key值 -> 保存的内容 ex:separator##~##fds##~##45
 *
 */
public class GroupSettingHelper {
	private final String TAG = "GroupSetting";
	private Context mContext;
	/**
	 * The fileName and key pick where later reads and writes go; changing them through the setters
	 * points the helper at a different stored string.
	 */
	private String fileName = "GroupSetting";
	private String key = "group_nodisturb_mode";
	/**
	 * split, replaceFirst and replaceAll treat the separator as a regular expression. The default
	 * has no metacharacters and so matches literally, but a separator given to setSeparator must
	 * be escaped if it has any.
	 */
	private String separator = "##~##";
	
	public String getSeparator() {
		return separator;
	}

	/**
	 * 设置分隔符
	 * @param separator
	 */
	public void setSeparator(String separator) {
		this.separator = separator;
	}
	/**
	 * @return fileName
	 */
	public String getFileName() {
		return fileName;
	}
	/**
	 * 设置SharedPreferencesUtils 文件名字
	 * @param fileName
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	/**
	 * 获得key
	 * @return
	 */
	public String getKey() {
		return key;
	}
	/**
	 * 设置 SharedPreferencesUtils 属性
	 * @param key
	 */
	public void setKey(String key) {
		this.key = key;
	}

	public GroupSettingHelper(Context context) {
		mContext = context;
	}
	/**
	 * 添加一条记录（已存在则忽略）
	 * @param content
	 */
	public void add(String content) {
		if (Utils.isEmpty(content)) {
			return;
		}
		String history = getString();
		if (history == null) {
			history = "";
		}
		List<String> list = getList();
		for (int i = 0; i < list.size(); i++) {
			if (content.equals(list.get(i))) {
				LogUtil.d(TAG, "add, item:" + content + " has exist.");
				return;
			}
		}
		// Prepends the new item: with history "b##~##c", adding "a" stores "a##~##b##~##c". With
		// empty history it stores "a##~##", whose trailing separator split later drops.
		history = content + separator + history;
		if (history.startsWith(separator)) {
			history = history.replaceFirst(separator, "");
		}
		SharedPreferencesUtils.setParam(mContext, fileName, key, history);
	}
	/**
	 * 通过群ID判断是否在本地保存
	 * @param content
	 */
	public boolean isSettingByGroupId(String content) {
		if (Utils.isEmpty(content)) {
			return false;
		}
		String history = getString();
		if (history == null) {
			return false;
		}
		List<String> list = getList();
		for (int i = 0; i < list.size(); i++) {
			if (content.equals(list.get(i))) {
				LogUtil.d(TAG, "add, item:" + content + " has exist.");
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * 添加一组记录，倒序添加以保持原有顺序
	 * @param csgList
	 */
	public void add(List<String> csgList) {
		if (csgList == null || csgList.size() < 1) {
			return;
		}
		for (int i = 0; i < csgList.size(); i++) {
			// Adds from last to first because each add prepends, so the list [x, y] ends up stored
			// as x then y.
			int j = csgList.size() - 1 - i; 
			add(csgList.get(j));
		}
	}
	
	/**
	 * 获得保存的记录
	 * @return
	 */
	public String getString() {
		String history = String.valueOf(SharedPreferencesUtils.getParam(mContext, fileName, key, ""));
		LogUtil.d(TAG, "getString, history:" + history);
		return history;
	}
	/**
	 * 获得保存的记录列表（最多100条）
	 * @return
	 */
	public List<String> getList() {
		List<String> list = new ArrayList<String>();
		String history = getString();
		if ( Utils.isEmpty(history)) {
			return list;
		}
		String[] array = history.split(separator);
		if (array == null || array.length < 1 ) {
			return list;
		}
		for (int i = 0; i < array.length; i++) {
			// Only the first 100 entries, the newest, are returned, so the duplicate checks in add
			// and isSettingByGroupId look at these alone.
			if (i  < 100) {
				list.add(array[i]);
			}
		}
		return list;
	}
	/**
	 * 删除指定的content
	 * @param content
	 */
	public void delete(String content) {
		if (content == null ) {
			return ;
		}
		List<String> list = getList();
		if (list == null || list.size() < 1) {
			return ;
		}
		String item;
		for (int i = 0; i < list.size(); i++) {
			item = list.get(i);
			if (content.equals(item)) {
				list.remove(i);
				// 从头重新检查
				i = -1;
			}
		}
		// The store is rebuilt from the filtered list, so only the entries getList returned, at
		// most 100, survive a delete.
		deleteAll();
		add(list);
	}
	/**
	 * 删除所有的记录
	 */
	public void deleteAll() {
		SharedPreferencesUtils.setParam(mContext, fileName, key, "");
	}
	
	@Override
	public String toString() {
		String history = getString();
		// The trailing separator left by a first add carries through, so "a##~##" becomes "a, ".
		history = history.replaceAll(separator, ", ");
		return history;
	}
	
}
