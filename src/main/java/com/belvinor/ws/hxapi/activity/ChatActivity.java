/*
 * Shows one chat conversation and sends text messages into it. onCreate reads the chat type, peer
 * or group id and peer profile from the intent, opens the conversation for that id, clears its
 * unread count and fills the list. Each send builds a text message tagged with sender and receiver
 * profile JSON, hands it to the chat manager, then rebuilds the list from the whole conversation.
 * Only text messages are listed; other types are skipped.
 */
package com.belvinor.ws.hxapi.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsActivity;
import com.belvinor.ws.hxapi.utils.SmileUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.ArrayList;
import java.util.List;

import common.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天界面：单聊 (chatType 1，对方为 userId) 或群聊 (chatType 2，群为 groupId)。
 * 显示与对方的会话，发出的文字消息带上双方的用户信息 p1 (自己) 和 p2 (对方)，会话列表据此显示昵称和头像
 */
public class ChatActivity extends HwsActivity implements View.OnClickListener {

	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;

	private int chatType;
	/** 单聊为对方的uid，群聊为群id */
	private String toChatUsername;
	private String nickName;
	private String avatar;
	private String levelimg;

	private EMConversation conversation;
	private final List<CharSequence> lines = new ArrayList<CharSequence>();
	private ArrayAdapter<CharSequence> adapter;
	private EditText inputEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);

		// Any value other than 2, including a missing extra, is handled as a single chat keyed by
		// userId.
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		if (chatType == CHATTYPE_GROUP) {
			toChatUsername = getIntent().getStringExtra("groupId");
		} else {
			toChatUsername = getIntent().getStringExtra("userId");
		}
		nickName = getIntent().getStringExtra("nick_name");
		avatar = getIntent().getStringExtra("avatar");
		levelimg = getIntent().getStringExtra("levelimg");

		TextView titleText = (TextView) findViewById(R.id.chat_title);
		// Falls back to the peer or group id when no nickname was passed.
		titleText.setText(TextUtils.isEmpty(nickName) ? toChatUsername : nickName);
		inputEdit = (EditText) findViewById(R.id.chat_input);
		findViewById(R.id.chat_send).setOnClickListener(this);

		adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, lines);
		((ListView) findViewById(R.id.chat_list)).setAdapter(adapter);

		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		// Opening the screen marks the whole conversation as read.
		conversation.resetUnreadMsgCount();
		refreshMessages();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.chat_send) {
			String content = inputEdit.getText().toString();
			// 空白消息不发送
			if (content.trim().length() > 0) {
				// The trimmed check only rejects blank input; the original untrimmed text is what
				// gets sent, and the field is cleared only after sending.
				sendText(content);
				inputEdit.setText("");
			}
		}
	}

	private void sendText(String content) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		if (chatType == CHATTYPE_GROUP) {
			// Only group chats change the type; single chats keep the message's default type.
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.addBody(new TextMessageBody(content));
		message.setReceipt(toChatUsername);
		// p1 describes the local user with an empty level image; p2 describes the peer from the
		// intent extras.
		message.setAttribute("p1", userJson(Utils.getLocalUid(mActivity), Utils.getLocalNickName(mActivity),
				Utils.getLocalAvatar(mActivity), ""));
		message.setAttribute("p2", userJson(toChatUsername, nickName, avatar, levelimg));
		EMChatManager.getInstance().sendMessage(message);
		// Rebuilds the list so the screen reflects the conversation after the send.
		refreshMessages();
	}

	private void refreshMessages() {
		// Rebuilds from scratch on every call, so work grows with conversation length; the adapter
		// is bound to this list, so clearing, refilling and notifying is enough to redraw.
		lines.clear();
		for (EMMessage message : conversation.getAllMessages()) {
			if (message.getType() == EMMessage.Type.TXT) {
				lines.add(SmileUtils.getSmiledText(mActivity, ((TextMessageBody) message.getBody()).getMessage()));
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 消息里带的用户信息，字段与 module.message.entity.UserInfo 一致
	 */
	private static String userJson(String uid, String nickName, String avatar, String levelimg) {
		// org.json drops a key whose value is null, so a missing nickname gives JSON without
		// nick_name; on JSONException the keys already put are still returned.
		JSONObject object = new JSONObject();
		try {
			object.put("uid", uid);
			object.put("nick_name", nickName);
			object.put("avatar", avatar);
			object.put("levelimg", levelimg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
}
