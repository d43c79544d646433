/*
 * Stand-in for the EaseMob chat SDK's contact manager (com.easemob.chat.EMContactManager): the
 * roster and black list kept in memory on this device. There is no server, so no one has added a
 * contact.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

    private static final EMContactManager instance = new EMContactManager();

    private final List<String> contacts = new ArrayList<String>();
    private final List<String> blackList = new ArrayList<String>();

    public static EMContactManager getInstance() {
        return instance;
    }

    public synchronized List<String> getContactUserNames() throws EaseMobException {
        return new ArrayList<String>(contacts);
    }

    public synchronized List<String> getBlackListUsernamesFromServer() throws EaseMobException {
        return new ArrayList<String>(blackList);
    }

    public synchronized void saveBlackList(List<String> names) {
        blackList.clear();
        blackList.addAll(names);
    }
}
