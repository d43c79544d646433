/*
 * Describes one team entry with its id, name, cover, power and creator flag. It also has an
 * isSelected flag that starts false and changes only through setSelected. Equality and hashing use
 * team_id alone, so selection state and the other fields never affect whether two entries match.
 */
package module.teamMoments.entity;

import java.io.Serializable;

public class TeamEntity implements Serializable{
    private String team_id;
    public String getTeam_id() {
        return team_id;
    }
    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }
    private String name;
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    private String cover;
    public String getCover() {
        return cover;
    }
    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * Local selection state outside equals and hashCode. Toggling it does not move the object
     * within a set or map.
     */
    private boolean isSelected = false;
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	private String power;
	public String getPower() {
		return power;
	}
	public void setPower(String power) {
		this.power = power;
	}
	
	private String is_creator;
	public String getIs_creator() {
		return is_creator;
	}
	public void setIs_creator(String is_creator) {
		this.is_creator = is_creator;
	}
	
	 @Override
	    public boolean equals(Object o) {
	        if (this == o) return true;
	        if (o == null || getClass() != o.getClass()) return false;

	        TeamEntity that = (TeamEntity) o;

	        // team_id on this object must be non-null. If it is null, this line throws
	        // NullPointerException, while a null team_id on the other object just makes it return
	        // false.
	        return team_id.equals(that.team_id);

	    }

	    @Override
	    public int hashCode() {
	        // Follows the same rule as equals, and a null team_id throws here. Set the id before
	        // putting the entity into a hash-based collection.
	        return team_id.hashCode();
	    }

	@Override
	public String toString() {
		return "TeamEntity{" +
				"team_id='" + team_id + '\'' +
				", name='" + name + '\'' +
				", cover='" + cover + '\'' +
				", power='" + power + '\'' +
				", is_creator='" + is_creator + '\'' +
				", isSelected=" + isSelected +
				'}';
	}
}
