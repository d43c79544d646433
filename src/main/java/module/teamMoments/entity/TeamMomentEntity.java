/*
 * Pairs a TeamAuthor with a TeamMoment and an is_creator string. toString calls toString on both
 * user and moment, so it throws NullPointerException until both are set. is_creator is
 * concatenated directly and may be null.
 */
package module.teamMoments.entity;

import java.io.Serializable;

public class TeamMomentEntity implements Serializable{
    private TeamAuthor user;

    public TeamAuthor getUser() {
        return user;
    }

    public void setUser(TeamAuthor user) {
        this.user = user;
    }

    private TeamMoment moment;

    public TeamMoment getMoment() {
        return moment;
    }

    public void setMoment(TeamMoment moment) {
        this.moment = moment;
    }

    private String is_creator;

    public String getIs_creator() {
        return is_creator;
    }

    public void setIs_creator(String is_creator) {
        this.is_creator = is_creator;
    }

    @Override
    public String toString() {
        return "TeamMomentEntity{" +
                "user=" + user.toString() +
                ", moment=" + moment.toString() +
                ", is_creator='" + is_creator + '\'' +
                '}';
    }
}
