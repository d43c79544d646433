/*
 * Event object carrying one boolean success flag, read and written through its accessors.
 */
package module.historycourse.event;

public class UpHistoryEvent {

	private boolean upSunccess;

	public boolean isUpSunccess() {
		return upSunccess;
	}

	public void setUpSunccess(boolean upSunccess) {
		this.upSunccess = upSunccess;
	}
}
