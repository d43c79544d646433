/*
 * Contract between an ad add-or-edit screen and the code that drives it. The screen supplies form
 * input such as text fields, type and edit flags, an image path, an upload list and the bean being
 * edited. In return it accepts display updates: messages, a title, three kinds of image preview
 * and which body section to show.
 */
package module.spread.view;

import java.util.List;

import module.spread.bean.MyAdBean;

public interface AddOrEditAdInfoView {
	void showThisThoast(String str);

	int getIsEdit();

	int getPsType();

	String getEditViewAdDesc();

	int getAdType();

	void setTitleName(String str);

	String getEditViewPhone();

	void notifyImageAdUi(String str);

	void notifyImageTXAdUi(String str);

	void notifyImageQRUi(String str);

	void setShowEditBody(int isEdit);

	void setShowBody(int psType);

	String getImagePath();

	void sumbitData();

	List<String> getUpLoadList();

	MyAdBean getMyAdBean();

	String ad_id();

}
