/*
 * Stand-in for the EaseMob chat SDK's conversation (com.easemob.chat.EMConversation): the messages
 * with one user or in one group, kept in memory on this device.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final String username;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private int unreadMsgCount;

    EMConversation(String username) {
        this.username = username;
    }

    /** 对方的用户名，群聊时为群id */
    public String getUserName() {
        return username;
    }

    /** 用户名是本机已知的群id时为群聊 */
    public boolean isGroup() {
        return EMGroupManager.getInstance().getGroup(username) != null;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return messages;
    }

    public synchronized int getMsgCount() {
        return messages.size();
    }

    public synchronized EMMessage getMessage(int position) {
        return messages.get(position);
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized void addMessage(EMMessage message) {
        messages.add(message);
        if (message.direct == EMMessage.Direct.RECEIVE) {
            unreadMsgCount++;
        }
    }

    public synchronized void removeMessage(String msgId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(msgId)) {
                messages.remove(i);
                return;
            }
        }
    }

    public synchronized int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public synchronized void resetUnreadMsgCount() {
        unreadMsgCount = 0;
    }
}
