/*
 * Plain holder pairing a uid string with a gag string through getters and setters.
 */
package module.message.entity;

public class SignGag {

	String  uid;
	String gag;
	public String getGag() {
		return gag;
	}
	public void setGag(String gag) {
		this.gag = gag;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
}
