/*
 * Stand-in for the EaseMob chat SDK's group manager (com.easemob.chat.EMGroupManager): the groups
 * this device has chatted in, kept in memory. There is no server to fetch groups from.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

    private static final EMGroupManager instance = new EMGroupManager();

    private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();

    public static EMGroupManager getInstance() {
        return instance;
    }

    /** 群只在内存中，没有要从本地库载入的 */
    public void loadAllGroups() {
    }

    public synchronized List<EMGroup> getGroupsFromServer() throws EaseMobException {
        return getAllGroups();
    }

    public synchronized List<EMGroup> getAllGroups() {
        return new ArrayList<EMGroup>(groups.values());
    }

    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    synchronized void addGroup(String groupId) {
        if (!groups.containsKey(groupId)) {
            groups.put(groupId, new EMGroup(groupId));
        }
    }
}
