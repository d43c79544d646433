/*
 * Stand-in for the EaseMob chat SDK's contact (com.easemob.chat.EMContact).
 */
package com.easemob.chat;

public class EMContact {

    protected String username;
    protected String nick;

    public EMContact(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }
}
