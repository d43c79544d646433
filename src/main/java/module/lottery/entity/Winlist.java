/*
 * Serializable winner entry holding a nickname and a prize name, both strings; WinlistAdapter
 * shows them in two text fields.
 */
package module.lottery.entity;

import java.io.Serializable;

/**
 * 中奖名单的一条：中奖用户和奖品名称
 */
public class Winlist implements Serializable {
    private String nick_name;
    // 奖品名称
    private String name;

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
