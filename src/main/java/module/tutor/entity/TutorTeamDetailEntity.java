/*
 * Carries a tutor team's detail: its name, its introduction and a list of tutors, all held in
 * serializable fields with plain accessors.
 */
package module.tutor.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 导师团详情：名称、简介和一页导师
 */
public class TutorTeamDetailEntity implements Serializable {

    private String name;
    private String intro;
    /**
     * Uses the same entity type as the tutor list, so an adapter built for a List of
     * TutorInfoEntity can render these entries as well.
     */
    private List<TutorInfoEntity> teacher;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public List<TutorInfoEntity> getTeacher() {
        return teacher;
    }

    public void setTeacher(List<TutorInfoEntity> teacher) {
        this.teacher = teacher;
    }
}
