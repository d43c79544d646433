/*
 * Stand-in for the EaseMob chat SDK callback (com.easemob.EMCallBack). The chat service is not
 * rebuilt: see chat/EMChatManager.
 */
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
