/*
 * Carries whether a login attempt succeeded, staying false until setSuccesLogin changes it.
 */
package module.login.helps;

/**
 * 登陆事件执行之后 发送的事件信息
 *
 */
public class LoginEvenData {

	private boolean isSuccesLogin = false;
	
	public boolean isSuccesLogin() {
		return isSuccesLogin;
	}
	public void setSuccesLogin(boolean isSuccesLogin) {
		this.isSuccesLogin = isSuccesLogin;
	}
	
}
