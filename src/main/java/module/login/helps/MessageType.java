/*
 * Shared constants for SMS verification: key names, delivery mode (text 0, voice call 1), request
 * sources for registration and WeChat binding, and partial (0) versus full (1) authorization.
 */
package module.login.helps;

/**
 * 短信验证类型设置
 */
public class MessageType {
	/**
	 * Unlike the other constants these two key names are not final, so any code can reassign them.
	 */
	public static String CODEYPE = "codetype";
	public static String ADDTYPE = "add_type";
	//常用方式标识
	public static final int CODETYPE_MESSAGE = 0;
	public static final int CODETYPE_CALLER = 1;
	//短信来源 注册渠道
	public static final String SENDCODE_TYPE_REG = "reg";
	public static final String SENDCODE_TYPE_VOICE_REG = "voice_reg";
	//短信来源 微信绑定渠道
	public static final String SENDCODE_TYPE_WXBOUND = "wxbound";
	public static final String SENDCODE_TYPE_VOICE_WXBOUND = "voice_wxbound";
	//添加类型
	/** * 部分授权 */
	public static final int ADDTYPE_PART = 0;
	/** * 完全授权 */
	public static final int ADDTYPE_ENTIRETY = 1;
}
