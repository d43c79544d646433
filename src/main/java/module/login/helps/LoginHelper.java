/*
 * Copies the fields of a LoginBean into the single preferences file named by
 * Login_sp.LOGINSP_NAME, one key per field, where later code can read the logged-in user's
 * details. Most fields are written every time. open_window, ignore_window, is_teacher and level
 * are stored in their string form through concatenation. getAvatar and getNick_name must not be
 * null, since toString is called on them. The last four fields are written only when present.
 */
package module.login.helps;

import android.content.Context;

import common.utils.SharedPreferencesUtils;
import common.utils.Utils;

import module.abase.biz.Login_sp;
import module.login.bean.LoginBean;

/**
 * 
 * 登录所执行的操作 
 *
 */
public class LoginHelper {
	/**
	 * 
	 * 将所要存储的值进行存储
	 *
	 */
	public static void setLoginInfo(Context context,LoginBean loginBean){
		 //UID
		SharedPreferencesUtils.setParam(context,Login_sp.LOGINSP_NAME,Login_sp.LOGINSP_KEY_UID, loginBean.getUid());
		 //access
		SharedPreferencesUtils.setParam (context, Login_sp.LOGINSP_NAME,Login_sp.LOGINSP_KEY_SID, loginBean.getSid());
		//手机号
		 SharedPreferencesUtils.setParam(context,Login_sp.LOGINSP_NAME,Login_sp.LOGINSP_KEY_MOB,loginBean.getMob());
		 //虎信密码
		 SharedPreferencesUtils.setParam(context,Login_sp.LOGINSP_NAME,Login_sp.LOGINSP_KEY_HUXINPASS,loginBean.getHuxin_pass());
		 //头像
		 SharedPreferencesUtils.setParam(context,Login_sp.LOGINSP_NAME,Login_sp.LOGINSP_KEY_AVATAR, loginBean.getAvatar().toString());
		//昵称
		 SharedPreferencesUtils.setParam(context,Login_sp.LOGINSP_NAME,Login_sp.LOGINSP_KEY_NICK_NAME, loginBean.getNick_name().toString());
		//登陆账号
		SharedPreferencesUtils.setParam(context, Login_sp.LOGINSP_NAME,
					Login_sp.LOGINSP_KEY_Sign_NAME, loginBean.getLogin_name());
			
		// Concatenating with an empty string turns these values into text, so readers of these
		// keys must parse them back.
		SharedPreferencesUtils.setParam(context, Login_sp.LOGINSP_NAME,
				Login_sp.LOGINSP_KEY_OPEN_WINDOW,loginBean.getOpen_window()+"");
		SharedPreferencesUtils.setParam(context, Login_sp.LOGINSP_NAME,
				Login_sp.LOGINSP_KEY_IGNORE_WINDOW,loginBean.getIgnore_window()+"");
		 //设置真实姓名
		SharedPreferencesUtils.setParam(context,Login_sp.LOGINSP_NAME,Login_sp.LOGINSP_KEY_TRUE_NAME, loginBean.getTrue_name());
		//是不是老师
				SharedPreferencesUtils.setParam(context,Login_sp.LOGINSP_NAME,Login_sp.LOGINSP_KEY_IS_TEACHER,loginBean.getIs_teacher() + "");
				SharedPreferencesUtils.setParam(context,Login_sp.LOGINSP_NAME,Login_sp.LOGINSP_KEY_LEVEL, loginBean.getLevel() + "");
			// A null credit skips the write, so any value stored for this key by an earlier login
			// stays in place; the next two checks behave the same way.
			if (loginBean.getCredit()!=null) {
				 SharedPreferencesUtils.setParam(context,Login_sp.LOGINSP_NAME,Login_sp.LOGINSP_KEY_credit, loginBean.getCredit());
			}
			if (loginBean.getVip_group()!=null) {
				SharedPreferencesUtils.setParam(context,Login_sp.LOGINSP_NAME,Login_sp.LOGINSP_KEY_VIP_GROUP, loginBean.getVip_group());
			}
			if (loginBean.getName_color()!=null) {
				SharedPreferencesUtils.setParam(context,Login_sp.LOGINSP_NAME,Login_sp.LOGINSP_KEY_NAME_COLOR, loginBean.getName_color());
			}
			// The level image is saved through Utils.setLevelimg rather than as a key in the login
			// preferences file.
			if (loginBean.getLevel_img()!=null) {
				Utils.setLevelimg(context, loginBean.getLevel_img());
			}
	}
}
