/*
 * Base list adapter that stores a search keyword and its highlight colour. setTextToView then
 * shows text with each occurrence of the keyword coloured.
 */
package module.search.adpter;

import android.text.Html;
import android.widget.BaseAdapter;
import android.widget.TextView;

import common.utils.Utils;

abstract class  SBaseAdapter extends BaseAdapter {
	private String keyword;
	private String keywordColor = "#45C4D4";
	
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	
	public void setKeywordColor(String keywordColor) {
		this.keywordColor = keywordColor;
	}
	
	/**
	 * 设置 textview 的文本，关键字高亮显示
	 * @param html	需要设置的文本
	 * @param tv	显示文本的控件
	 */
	public void setTextToView(String html, TextView tv){
		if (Utils.isEmpty(html)) {
			tv.setText("");
		} else {
			if (Utils.isEmpty(keyword)) {
				tv.setText(html);
			} else {
				String string = "<font color='" + keywordColor + "'>" + keyword + "</font>";
				// Each exact, case-sensitive occurrence is wrapped in a font tag. For example,
				// with keyword "java", the text "java ee" becomes "<font
				// color='#45C4D4'>java</font> ee", which Html.fromHtml renders coloured.
				html = html.replace(keyword, string);
				tv.setText(Html.fromHtml(html));
			}
		}
	}
	
}
