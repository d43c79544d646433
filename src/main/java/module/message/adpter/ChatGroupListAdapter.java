package module.message.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMContact;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.DateUtils;
import com.google.gson.Gson;
import com.belvinor.ws.R;
import com.belvinor.ws.hxapi.utils.SmileUtils;
import com.belvinor.ws.hxapi.utils.UserUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.utils.LogUtil;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import module.message.GroupSettingHelper;
import module.message.entity.UserInfo;
import module.tutor.activity.TutorDetailActivity;
import module.ws.activity.WsDetailActivity;

/**
 * Lists chat conversations and supports filtering by the other side's nickname or by group name.
 */
public class ChatGroupListAdapter extends ArrayAdapter<EMConversation> {
	private final String TAG = "ChatAllHistoryAdapter";
	/**
	 * 用户 id
	 */
	private String locatuid;

	private List<EMConversation> conversationList;
	/**
	 * Snapshot of the unfiltered list; an empty filter prefix restores the list from it.
	 */
	private List<EMConversation> copyConversationList;
	private ConversationFilter conversationFilter;
	/**
	 * When true, notifyDataSetChanged leaves the snapshot untouched so it is not replaced by a
	 * filtered subset.
	 */
	private boolean notiyfyByFilter;

	/**
	 * 上下文
	 */
	private Context mContext;
	/**
	 * 填充器
	 */
	private LayoutInflater inflater;
	
	private GroupSettingHelper groupSettingHelper;

	public ChatGroupListAdapter(Context context, int textViewResourceId,
			List<EMConversation> objects) {
		super(context, textViewResourceId, objects);
		// The same list object backs the ArrayAdapter, so the filter's clear and addAll change
		// what is shown.
		conversationList = objects;
		mContext = context;
		copyConversationList = new ArrayList<EMConversation>();
		copyConversationList.addAll(objects);
		inflater = LayoutInflater.from(context);
		locatuid = Utils.getLocalUid(mContext);
		groupSettingHelper = new GroupSettingHelper(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_chat_history, parent,
					false);
		}
        
		// A holder is also built when a recycled view arrives without a tag.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.unreadLabel = (TextView) convertView
					.findViewById(R.id.unread_msg_number);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.time = (TextView) convertView.findViewById(com.cjj.R.id.time);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.disturb_iv = (ImageView) convertView
					.findViewById(R.id.disturb_iv);
			holder.level_img_tv = (ImageView) convertView
					.findViewById(R.id.level_img_tv);
			holder.msgState = convertView.findViewById(R.id.msg_state);
			holder.list_item_layout = (RelativeLayout) convertView
					.findViewById(R.id.list_item_layout);
			convertView.setTag(holder);
		}

		// The position is rebound on every call because recycled views carry the old one; the
		// click handler reads it back.
		holder.avatar.setTag(position);
		// 获取与此用户/群组的会话
		EMConversation conversation = getItem(position);
		// 获取用户username或者群组groupid
		String username = conversation.getUserName();
		//判断用户是否开启免打扰
		//获取所有群组列表
        List<EMGroup> grouplist = EMGroupManager.getInstance().getAllGroups();
        // 初始化为false
        boolean isGroup = false;
        EMContact Contact = null;
        // 默认未开启免打扰
        boolean disturb = false;
        // A conversation is a group chat only if its user name equals a group id; the mute flag
        // comes from that group's setting.
        for (EMGroup group : grouplist) {
			if (group.getGroupId().equals(username)) {
				isGroup = true; // 如果是群组设为true
				Contact = group;
				if (groupSettingHelper.isSettingByGroupId(group.getGroupId())) {
					LogUtil.d("", "这个群开启了免打扰");
					disturb = true;
				} else {
					disturb = false;
				}
				break;
			}
        }

        String avatar = "";
        String nick_name = "";
		String p1 = null;// 第一个用户的json信息
		String p2 = null;// 第二一个用户的json信息
		// p1 and p2 are JSON descriptions of the two participants; if the lookup throws, they stay
		// null.
		try {
			p1 = conversation.getLastMessage().getStringAttribute("p1")
					.toString();
			p2 = conversation.getLastMessage().getStringAttribute("p2")
					.toString();
		} catch (EaseMobException e) {
			e.printStackTrace();
		}

		Gson mGson = new Gson();
		UserInfo u1 = mGson.fromJson(p1, UserInfo.class);// 转换json对象
		String levelimg = "";
		try {
			// In a group, u1 is used when its uid equals the group id, otherwise u2. In a single
			// chat, whichever side is not the local user is shown. Only single chats get a level
			// image.
			if (isGroup) {// 判断是否是群
				if(!Utils.isEmpty(username)  && username.equals(u1.getUid())){
					nick_name = u1.getNick_name();
					avatar = u1.getAvatar();
					levelimg = "";
				}else{
					Gson mGson2 = new Gson();// 转换json对象
					UserInfo u2 = mGson2.fromJson(p2, UserInfo.class);
					nick_name = u2.getNick_name();
					avatar = u2.getAvatar();
					levelimg = "";
				}
			} else {
				// Gosn 转换
				if (locatuid.equals(u1.getUid())) {
					Gson mGson2 = new Gson();// 转换json对象
					UserInfo u2 = mGson2.fromJson(p2, UserInfo.class);
					nick_name = u2.getNick_name();
					avatar = u2.getAvatar();
					levelimg = u2.getLevelimg();
				} else {
					nick_name = u1.getNick_name();
					avatar = u1.getAvatar();
					levelimg = u1.getLevelimg();
				}
			}
		} catch (Exception e) {
		}
		// An empty conversation name overrides any parsed values with the fixed service nickname
		// and the avatar URL from resources.
		if (Utils.isEmpty(username)) {
			nick_name = "示例商店客服";
			avatar = mContext.getResources().getString(R.string.icon_url);
			levelimg = "";
		}
		LogUtil.d(TAG, "对方的昵称" + nick_name);
		// 如果是群聊且没有昵称，显示群名称
		if (isGroup && Utils.isEmpty(nick_name)) {
			// A group without a parsed nickname shows the group nick, or the group id when the
			// nick is null.
			holder.name.setText(Contact.getNick() != null ? Contact.getNick()
					: username);
		} else {
			holder.name.setText(nick_name);
		}

		UserUtils.setUserAvatar(getContext(), username, nick_name, 
				avatar, holder.avatar);//头像

		ImageLoader.getInstance().displayImage(levelimg,
				holder.level_img_tv, Utils.getDisplayImageOptionsForPrd());
		// The level image decides which profile opens: none opens WsDetailActivity, otherwise
		// TutorDetailActivity.
		final String finalLevelimg = levelimg;
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 某人单聊
				if (!(conversationList.get(Integer.parseInt(v.getTag()
						.toString())).isGroup()))// 单聊
				{
					String clickedUserName = (conversationList.get(Integer.parseInt(v.getTag()
							.toString()))).getUserName();
					if (!clickedUserName.equals("customer_hws")) { // 判断是否是客服

						if (Utils.isEmpty(finalLevelimg)) {
							Intent intent = new Intent(mContext,
									WsDetailActivity.class);
							intent.putExtra("UID", clickedUserName);
							mContext.startActivity(intent);
						} else {
							Intent intent = new Intent(mContext,
									TutorDetailActivity.class);
							intent.putExtra("UID", clickedUserName);
							mContext.startActivity(intent);
						}
					}
				}
			}
		});
		// Muted conversations get a gray unread badge and the mute icon.
		if(!disturb){
			holder.unreadLabel.setBackgroundResource(R.drawable.msg_round_red_backgroud);
			holder.disturb_iv.setVisibility(View.GONE);
		}else{
			holder.unreadLabel.setBackgroundResource(R.drawable.msg_round_gray_backgroud);
			holder.disturb_iv.setVisibility(View.VISIBLE);
		}

		if (conversation.getUnreadMsgCount() > 0) {
			// 显示与此用户的消息未读数
			if (conversation.getUnreadMsgCount() >= 100) {
				holder.unreadLabel.setText("···");
				holder.unreadLabel.setVisibility(View.VISIBLE);
			} else {
				holder.unreadLabel.setText(String.valueOf(conversation
						.getUnreadMsgCount()));
				holder.unreadLabel.setVisibility(View.VISIBLE);
			}

		} else {
			holder.unreadLabel.setVisibility(View.INVISIBLE);
		}

		// The preview is "sender nickname:digest" and is only set when the conversation holds
		// messages.
		if (conversation.getMsgCount() != 0) {
			// 把最后一条消息的内容作为item的message内容
			EMMessage lastMessage = conversation.getLastMessage();
			holder.message.setText(
					SmileUtils.getSmiledText(
							getContext(),
							getGroupMemberNickName(lastMessage)
									+ ":"
									+ getMessageDigest(lastMessage,
											(this.getContext()))),
					TextView.BufferType.SPANNABLE);

			holder.time.setText(DateUtils.getTimestampString(new Date(
					lastMessage.getMsgTime())));
			// The failure marker shows only for outgoing messages whose status is FAIL.
			if (lastMessage.direct == EMMessage.Direct.SEND
					&& lastMessage.status == EMMessage.Status.FAIL) {
				holder.msgState.setVisibility(View.VISIBLE);
			} else {
				holder.msgState.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * 根据消息内容和消息类型获取消息内容提示
	 * 
	 * @param message
	 * @param context
	 * @return
	 */
	private String getMessageDigest(EMMessage message, Context context) {
		String digest = "";
		switch (message.getType()) {
		case LOCATION: // 位置消息
			// A received location returns at once, with the sender id put into the format string.
			if (message.direct == EMMessage.Direct.RECEIVE) {
				digest = getStrng(context, R.string.location_recv);
				digest = String.format(digest, message.getFrom());
				return digest;
			} else {
				digest = getStrng(context, R.string.location_prefix);
			}
			break;
		case IMAGE: // 图片消息
			ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
			digest = getStrng(context, R.string.picture) + imageBody.getFileName();
			break;
		case VOICE:// 语音消息
			digest = getStrng(context, R.string.voice_notice);
			break;
		case VIDEO: // 视频消息
			digest = getStrng(context, R.string.video);
			break;
		case TXT: // 文本消息
			// Text flagged with is_voice_call gets the voice-call prefix and is not shortened.
			if (message.getBooleanAttribute("is_voice_call",
					false)) {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = getStrng(context, R.string.voice_call) + txtBody.getMessage();
			} else {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = txtBody.getMessage();
				// Plain text longer than 50 characters is cut to its first 50; a 120-character
				// message shows 50.
				if(digest.length() > 50){
					digest = digest.substring(0,50);
				}
				
			}
			break;
		case FILE: // 普通文件消息
			digest = getStrng(context, R.string.file);
			break;
		default:
			System.err.println("error, unknow type");
			return "";
		}

		return digest;
	}

	String getStrng(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	@Override
	public Filter getFilter() {
		// The filter is built once over conversationList, the same list it later clears and
		// refills.
		if (conversationFilter == null) {
			conversationFilter = new ConversationFilter(conversationList);
		}
		return conversationFilter;
	}

	private class ConversationFilter extends Filter {
		List<EMConversation> mOriginalValues = null;

		public ConversationFilter(List<EMConversation> mList) {
			mOriginalValues = mList;
		}

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			if (mOriginalValues == null) {
				mOriginalValues = new ArrayList<EMConversation>();
			}
			// An empty or null prefix returns the snapshot, restoring every conversation.
			if (prefix == null || prefix.length() == 0) {
				results.values = copyConversationList;
				results.count = copyConversationList.size();
			} else {
				String prefixString = prefix.toString();
				final int count = mOriginalValues.size();
				final ArrayList<EMConversation> newValues = new ArrayList<EMConversation>();
				for (int i = 0; i < count; i++) {
					final EMConversation value = mOriginalValues.get(i);

					String nick_name = null;
					String p1 = null;// 第一个用户的json信息
					String p2 = null;// 第二一个用户的json信息
					try {
						p1 = value.getLastMessage()
								.getStringAttribute("p1").toString();
						p2 = value.getLastMessage()
								.getStringAttribute("p2").toString();
					} catch (EaseMobException e) {
						e.printStackTrace();
					}

					Gson mGson = new Gson();
					UserInfo u1 = mGson.fromJson(p1, UserInfo.class);// 转换json对象
					try {
						// Gosn 转换
						if (locatuid.equals(u1.getUid())) {
							Gson mGson2 = new Gson();// 转换json对象
							UserInfo u2 = mGson2.fromJson(p2, UserInfo.class);
							nick_name = u2.getNick_name();
						} else {

							nick_name = u1.getNick_name();
						}
					} catch (Exception e) {
					}
					// Conversations with no parsable nickname are matched against the fixed
					// service name.
					if(nick_name == null){
						nick_name = "示例商店客服";
					}
					String musername = nick_name;

					// When the nickname is also a group id, the group's name is matched instead.
					EMGroup group = EMGroupManager.getInstance().getGroup(musername);
					if (group != null) {
						musername = group.getGroupName();
					}
					
					// Matching is case-sensitive.
					if (musername.contains(prefixString)) {
						newValues.add(value);
					} else {
						final String[] words = musername.split(" ");
						final int wordCount = words.length;

						// Start at index 0, in case valueText starts with
						// space(s)
						for (int k = 0; k < wordCount; k++) {
							if (words[k].startsWith(prefixString)) {
								newValues.add(value);
								break;
							}
						}
					}
				}
				results.values = newValues;
				results.count = newValues.size();
			}

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {

			// The visible list is replaced in place. With no matches the data is invalidated
			// instead of changed.
			conversationList.clear();
			conversationList.addAll((List<EMConversation>) results.values);
			if (results.count > 0) {
				notiyfyByFilter = true;
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (!notiyfyByFilter) {
			copyConversationList.clear();
			copyConversationList.addAll(conversationList);
			notiyfyByFilter = false;
		}
	}

	private static class ViewHolder {
		/** 昵称 */
		TextView name;
		/** 消息数 */
		TextView unreadLabel;
		/** 内容 */
		TextView message;
		/** 时间 */
		TextView time;
		/** 头像 */
		ImageView avatar;
		/** 状态：发送失败，发送中 */
		View msgState;
		/** 免打扰 */
		ImageView disturb_iv;
		/** 等级图像 */
		ImageView level_img_tv;
		/** 数据 */
		RelativeLayout list_item_layout;
	}

	/**
	 * 获取群聊中的昵称
	 * 
	 * @param emMessage
	 * @return
	 */
	private String getGroupMemberNickName(EMMessage emMessage) {
		String p1 = "";// 第一个用户的json信息
		String p2 = "";// 第二一个用户的json信息
		try {
			p1 = emMessage.getStringAttribute("p1").toString();
			p2 = emMessage.getStringAttribute("p2").toString();
		} catch (EaseMobException e) {
			e.printStackTrace();
		}

		// This default stays when an attribute is missing or parsing fails, because the empty
		// catch swallows the error.
		String nickName = "群成员";
		try {
			Gson mGson = new Gson();
			UserInfo u1 = mGson.fromJson(p1, UserInfo.class);// 转换json对象

			// Gosn 转换
			if (!Utils.isEmpty(u1.getUid())) {
				if (emMessage.getTo().equals(u1.getUid())) {
					Gson mGson2 = new Gson();// 转换json对象
					UserInfo u2 = mGson2.fromJson(p2, UserInfo.class);

					nickName = u2.getNick_name();
				} else {
					nickName = u1.getNick_name();
				}
			} else {
				Gson mGson2 = new Gson();// 转换json对象
				UserInfo u2 = mGson2.fromJson(p2, UserInfo.class);

				nickName = u2.getNick_name();
			}
		} catch (Exception e) {
		}
		return nickName;
	}
}
