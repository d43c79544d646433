/*
 * Stand-in for the EaseMob chat SDK's checked exception (com.easemob.exceptions.EaseMobException).
 * The chat service is not rebuilt: see chat/EMChatManager.
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    public EaseMobException(String message) {
        super(message);
    }
}
