/*
 * Stand-in for the EaseMob chat SDK's chat manager (com.easemob.chat.EMChatManager). The chat
 * service is not rebuilt: login succeeds for the account the app's server handed out (a user name
 * and password that are both given); conversations and messages live in memory on this device;
 * nothing is sent anywhere.
 */
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {

    /** 用户名或密码为空时登录失败的错误码 */
    public static final int ERROR_INVALID_ACCOUNT = 202;

    private static final EMChatManager instance = new EMChatManager();

    private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
    private String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    /** 回调在调用者的线程上执行 */
    public void login(String username, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            callback.onError(ERROR_INVALID_ACCOUNT, "invalid user name or password");
            return;
        }
        synchronized (this) {
            if (!username.equals(currentUser)) {
                conversations.clear();
            }
            currentUser = username;
        }
        callback.onSuccess();
    }

    public synchronized void logout() {
        currentUser = null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /** 会话只在内存中，没有要从本地库载入的 */
    public void loadAllConversations() {
    }

    /** 与此用户（或群）的会话，没有时新建一个空会话 */
    public synchronized EMConversation getConversation(String username) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username);
            conversations.put(username, conversation);
        }
        return conversation;
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<String, EMConversation>(conversations);
    }

    /** 消息存入接收方的会话并标为发送成功；不发往任何地方 */
    public void sendMessage(EMMessage message) {
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            EMGroupManager.getInstance().addGroup(message.getTo());
        }
        getConversation(message.getTo()).addMessage(message);
        message.status = EMMessage.Status.SUCCESS;
    }
}
