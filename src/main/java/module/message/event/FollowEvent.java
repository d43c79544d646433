/*
 * Event object carrying a single isfollow string through a getter and setter.
 */
package module.message.event;

public class FollowEvent {

	String isfollow;
	public String getIsfollow() {
		return isfollow;
	}
	public void setIsfollow(String isfollow) {
		this.isfollow = isfollow;
	}
	
}
