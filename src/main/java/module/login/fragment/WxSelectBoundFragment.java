/*
 * Lets a user who arrived with a WeChat unionid choose whether to bind it to an existing account
 * or to a new one. createView reads the unionid extra from the host activity's intent before the
 * layout is inflated. initView and initTitleBar route both choice buttons and the title-bar back
 * button to this fragment's single onClick. onClick passes the unionid in a Bundle to the matching
 * binding activity, or finishes the host on back.
 */
package module.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import module.login.activity.WxBoundNewActivity;
import module.login.activity.WxBoundOldActivity;

public class WxSelectBoundFragment extends HwsFragment implements View.OnClickListener{
	/**
	 * Stays empty when the intent carries no extras, but becomes null if extras exist without a
	 * "unionid" key, and that null is what gets forwarded.
	 */
	String unionid = "";
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both checks are needed because getExtras returns null when the intent was started
		// without any extras.
		if(mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null){
			unionid = mActivity.getIntent().getExtras().getString("unionid");	
		}
		return inflater.inflate(R.layout.fragment_wx_select_bound, null);
	}

	@Override
	public void initView(View view) {
		View wx_bound_old_btn = view.findViewById(R.id.wx_bound_old_btn);
		View wx_bound_new_btn = view.findViewById(R.id.wx_bound_new_btn);

		wx_bound_old_btn.setOnClickListener(this);
		wx_bound_new_btn.setOnClickListener(this);
	}

	@Override
	public void initTitleBar(View view) {
		((TextView)view.findViewById(R.id.top_title_name)).setText("绑定账号");
		View top_title_back = view.findViewById(R.id.top_title_back);
		top_title_back.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void handleErrorResponse(String respone, int what) {

	}

	@Override
	public void onClick(View v) {
		// Each binding branch builds a fresh Bundle holding the same "unionid" key, so both target
		// activities read it the same way.
		switch (v.getId()) {
		case R.id.wx_bound_old_btn:
			Intent intent = new Intent(mActivity,WxBoundOldActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("unionid", unionid);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.wx_bound_new_btn:
			Intent intent2 = new Intent(mActivity,WxBoundNewActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putString("unionid", unionid);
			intent2.putExtras(bundle2);
			startActivity(intent2);
			break;
		case R.id.top_title_back:
			mActivity.finish();
			break;
		default:
			break;
		}
	}
}
