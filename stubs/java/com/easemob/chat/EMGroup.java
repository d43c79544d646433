/*
 * Stand-in for the EaseMob chat SDK's group (com.easemob.chat.EMGroup): a group known on this
 * device, whose id is the one the app's server handed out.
 */
package com.easemob.chat;

public class EMGroup extends EMContact {

    public EMGroup(String groupId) {
        super(groupId);
    }

    public String getGroupId() {
        return username;
    }

    /** 本机不知道群的名称，以群id代之 */
    public String getGroupName() {
        return username;
    }
}
