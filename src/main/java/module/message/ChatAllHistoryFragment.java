/*
 * Shows Easemob conversations that hold at least one message, with the newest last message first,
 * in a list filtered by a search box. initData loads the list and wires the adapter, the row click
 * and the search box; refresh reloads the same list object in place and runs on every onResume.
 * Tapping a row opens ChatActivity: a group conversation passes chatType 2 plus groupId, and a
 * single chat passes userId.
 */
package module.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.belvinor.ws.hxapi.activity.ChatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import module.message.adpter.ChatGroupListAdapter;

/**
 * 说明:会话列表（单聊与群聊），按最后一条消息的时间倒序，可按昵称或群名搜索
 */
public class ChatAllHistoryFragment extends HwsFragment implements AdapterView.OnItemClickListener {

	/**
	 * 连接出错时显示的提示条，MessageFragment 控制其显示与文字
	 */
	public View errorItem;
	/**
	 * Public so that the hosting fragment can show, hide or reword it; null until initView runs.
	 */
	public TextView errorText;

	private ListView listView;
	private EditText query;
	private ChatGroupListAdapter adapter;
	/**
	 * Shared with the adapter by reference, so refresh must clear and refill this same list rather
	 * than replace it.
	 */
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_conversation_history, container, false);
	}

	@Override
	public void initView(View view) {
		errorItem = view.findViewById(R.id.rl_error_item);
		errorText = (TextView) errorItem.findViewById(R.id.tv_connect_errormsg);
		listView = (ListView) view.findViewById(R.id.list);
		query = (EditText) view.findViewById(R.id.query);
	}

	@Override
	public void initTitleBar(View view) {
	}

	@Override
	public void initData() {
		conversationList.addAll(loadConversationsWithRecentChat());
		adapter = new ChatGroupListAdapter(mActivity, 1, conversationList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		query.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs the adapter's Filter on every keystroke with the current text.
				adapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 刷新会话列表
	 */
	public void refresh() {
		// Guards against calls that arrive before initData has created the adapter, such as an
		// early onResume or an outside refresh.
		if (adapter == null) {
			return;
		}
		conversationList.clear();
		conversationList.addAll(loadConversationsWithRecentChat());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	/**
	 * 获取有消息的会话，最近的在前
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Drops conversations with no messages, which also keeps the sort from calling
			// getLastMessage on an empty conversation.
			if (conversation.getAllMessages().size() != 0) {
				list.add(conversation);
			}
		}
		Collections.sort(list, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation c1, EMConversation c2) {
				long t1 = c1.getLastMessage().getMsgTime();
				long t2 = c2.getLastMessage().getMsgTime();
				// Sorts by time in descending order: when t2 > t1 it returns 1 and puts c2 first,
				// so times 100 and 200 sort as 200, 100. Comparing instead of subtracting avoids
				// the overflow a long difference cast to int could cause.
				return t1 == t2 ? 0 : (t2 > t1 ? 1 : -1);
			}
		});
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the item from the adapter rather than from conversationList, so the position is
		// resolved against what the adapter currently shows.
		EMConversation conversation = adapter.getItem(position);
		Intent intent = new Intent(mActivity, ChatActivity.class);
		if (conversation.isGroup()) {
			intent.putExtra("chatType", 2);
			// For group conversations getUserName holds the group id; otherwise it holds the
			// peer's id.
			intent.putExtra("groupId", conversation.getUserName());
		} else {
			intent.putExtra("userId", conversation.getUserName());
		}
		startActivity(intent);
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
	}
}
