/*
 * Stand-in for the EaseMob chat SDK's message body (com.easemob.chat.MessageBody). The chat
 * service is not rebuilt: see EMChatManager.
 */
package com.easemob.chat;

public abstract class MessageBody {
}
