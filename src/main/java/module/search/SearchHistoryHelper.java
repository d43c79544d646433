/*
 * Keeps a newest-first list of search strings as one SharedPreferences string whose entries are
 * joined by the separator. add prepends and skips duplicates, getList splits the string and
 * returns at most 100 entries, and delete rebuilds the stored string from the filtered list.
 * Because split and the replace calls read the separator as a regular expression, a separator
 * containing regex metacharacters would split differently.
 */
package module.search;

import android.content.Context;

import common.utils.LogUtil;
import common.utils.SharedPreferencesUtils;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类可以对特定支持保存字符串的进行增、删、该、查操作 
 */
public class SearchHistoryHelper { 

	private final String TAG = "SearchHistoryHelper";
	private Context mContext;
	private String fileName = "searchHistory";//文件名
	private String key = "fs_searchHistory";//文件内键名
	private String separator = "##~##";//分隔符
	
	public SearchHistoryHelper(Context context, String fileName) {
		this.mContext = context;
		this.fileName = fileName;
	}

	public String getSeparator() {
		return separator;
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void add(String item) {
		if (Utils.isEmpty(item))
			return;
		
		String history = getString();
		if (history == null)
			history = "";
		List<String> historyList = getList();
		//检测item是否以存在，如果存在直接返回
		for (int i = 0; i < historyList.size(); i++) {
			// Only the first 100 entries are checked, and the stored string is never trimmed.
			if (item.equals(historyList.get(i))) {
				LogUtil.d(TAG, "add, item:" + item + " has exist.");
				return;
			}
		}
		// On an empty store "a" is saved as "a##~##" and a later "b" as "b##~##a##~##"; split
		// drops the trailing empty piece, so getList gives [b, a].
		history = item + separator + history;
		if (history.startsWith(separator)) {
			history = history.replaceFirst(separator, "");
		}
		SharedPreferencesUtils.setParam(mContext, fileName, key, history);
	}
	
	//支持一次添加历史记录，该集合的顺序支持按历史记录的方式（即：第一条是最新的历史记录）
	public void add(List<String> items) {
		if (items == null || items.size() < 1) return;
		
		// Items are added from last to first, so for [x, y] y is added before x and x ends up
		// newest.
		for (int i =0; i < items.size(); i++) {
			int p = items.size() - 1 - i;
			add(items.get(p));
		}
	}

	/**
	 * 以字符串的方式返回所有历史记录
	 * 
	 * @return 字符串格式的历史记录
	 */
	public String getString() {
		String history = String.valueOf(SharedPreferencesUtils.getParam(mContext, fileName, key,
				""));
		LogUtil.d(TAG, "getString, history:" + history);
		return history;
	}
	
	//支持返回以集合方式的历史记录(支持100条，列表的顺序为最新历史记录在顶部)
	public List<String> getList() {
		List<String> historyList = new ArrayList<String>();
		String history = getString();
		if (Utils.isEmpty(history))
			return historyList;

		String[] historys = history.split(separator);
		if (historys == null || historys.length < 1)
			return historyList;
		
		final int count = 100;
		// Entries beyond 100 stay in storage but are not returned.
		for (int i = 0; i < historys.length && i < count; i++) {
			historyList.add(historys[i]);
		}

		return historyList;
	}

	/**
	 * 删除指定的历史记录
	 * 
	 * @param key
	 */
	public void delete(String key) {
		
		if (key == null) {
			return;
		}
		
		List<String> historyList = getList();
		if(historyList != null && historyList.size() >= 1) {
			int position = 0;
			while (position < historyList.size()) {
				String history = historyList.get(position);
				if (key.equals(history)) {
					// Every match is removed; the scan restarts from 0 after each removal.
					historyList.remove(position);
					position = 0;
					continue;
				}
				position++;
			}
			
			// The store is cleared and refilled in the same order; entries beyond the first 100
			// are dropped, and if nothing is left the store stays empty.
			deleteAll();
			add(historyList);
		}
	}

	/**
	 * 删除本地存储的所有历史记录
	 */
	public void deleteAll() {
		SharedPreferencesUtils.setParam(mContext, fileName, key, "");
	}

	@Override
	public String toString() {
		String history = getString();
		// The trailing separator becomes a trailing ", " in the result.
		history = history.replaceAll(separator, ", ");
		return history;
	}
}
