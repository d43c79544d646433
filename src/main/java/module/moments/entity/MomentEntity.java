/*
 * Pairs the posting Author with its Moment for one entry of the moments list; either field may be
 * null until it is set.
 */
package module.moments.entity;

import java.io.Serializable;

/**
 * 素材列表的一项：发布者和素材内容
 */
public class MomentEntity implements Serializable {

    private Author user;
    private Moment moment;

    public Author getUser() {
        return user;
    }

    public void setUser(Author user) {
        this.user = user;
    }

    public Moment getMoment() {
        return moment;
    }

    public void setMoment(Moment moment) {
        this.moment = moment;
    }
}
