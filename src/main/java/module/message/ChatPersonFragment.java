/*
 * Reuses the conversation list behaviour with a layout that has a title bar, and wires that bar's
 * back button to finish the host activity.
 */
package module.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinor.ws.R;

/**
 * 说明:独立页面中的会话列表，带标题栏
 */
public class ChatPersonFragment extends ChatAllHistoryFragment implements View.OnClickListener {

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_chat_person, container, false);
	}

	@Override
	public void initTitleBar(View view) {
		// Replaces the parent's empty initTitleBar; the lookups depend on fragment_chat_person
		// containing these ids.
		TextView titleTv = (TextView) view.findViewById(R.id.top_title_name);
		titleTv.setText("消息");
		view.findViewById(R.id.top_title_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:
			// Finishes the whole host activity, not just this fragment.
			mActivity.finish();
			break;
		default:
			break;
		}
	}
}
