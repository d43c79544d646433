/*
 * Holds the result of a sign-in step: status, credits, consecutive-day count, current time,
 * reward, and the title and description to show. It also carries a plain list of strings and a
 * list of per-day reward entries. Every scalar is a String, so conti_days or credits must be
 * parsed before any arithmetic, and a null or unparseable value is left for the caller to handle.
 * Setters store references and getters return them, with no copying, no defaults and no link
 * between fields.
 */
package module.my.bean;

import java.util.List;

public class SignStepBean {

    private String status;
    private String credits;  //积分
    private String active_day;
    private String nowtime;
    private String conti_days;  //连续签到天数
    private String from;
    private String reward;
    private String sign_title;
    private String sign_desc;
    /**
     * list holds bare strings while reward_text holds structured entries; nothing ties their
     * lengths or order together.
     */
    private List<String> list;
    private List<RewardTextEntity> reward_text;


    public void setStatus(String status) {
        this.status = status;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public void setActive_day(String active_day) {
        this.active_day = active_day;
    }

    public void setNowtime(String nowtime) {
        this.nowtime = nowtime;
    }

    public void setConti_days(String conti_days) {
        this.conti_days = conti_days;
    }

    public void setFrom(String from) {
        this.from = from;
    }


    public void setReward(String reward) {
        this.reward = reward;
    }

    public void setSign_title(String sign_title) {
        this.sign_title = sign_title;
    }

    public void setSign_desc(String sign_desc) {
        this.sign_desc = sign_desc;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public void setReward_text(List<RewardTextEntity> reward_text) {
        this.reward_text = reward_text;
    }

    public String getStatus() {
        return status;
    }

    public String getCredits() {
        return credits;
    }

    public String getActive_day() {
        return active_day;
    }

    public String getNowtime() {
        return nowtime;
    }

    public String getConti_days() {
        return conti_days;
    }

    public String getFrom() {
        return from;
    }

    public String getReward() {
        return reward;
    }

    public String getSign_title() {
        return sign_title;
    }

    public String getSign_desc() {
        return sign_desc;
    }

    public List<String> getList() {
        return list;
    }

    public List<RewardTextEntity> getReward_text() {
        return reward_text;
    }


    /**
     * One row of the reward schedule. day, reward, light and percent are all text, so percent must
     * be parsed before it is used as a number, and light is a String rather than a boolean.
     */
    public static class RewardTextEntity {
        private String day;
        private String reward;
        private String light;
        private String percent;

        public String getPercent() {
            return percent;
        }

        public void setPercent(String percent) {
            this.percent = percent;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public void setReward(String reward) {
            this.reward = reward;
        }

        public void setLight(String light) {
            this.light = light;
        }

        public String getDay() {
            return day;
        }

        public String getReward() {
            return reward;
        }

        public String getLight() {
            return light;
        }
    }
}
