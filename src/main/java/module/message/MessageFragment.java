/*
 * Hosts the message centre as a two-page pager, a chat history page and a follow page, switched by
 * a pair of radio buttons. initView creates both page fragments and the adapter, and initData
 * wires the radio group to the pager. Because the adapter's instantiateItem keeps fragment1 and
 * fragment2 pointing at the pages the pager really uses, the public methods at the end can push a
 * refresh, an error item's visibility and an error text into the chat history page.
 */
package module.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.views.NoScrollViewPager;

import module.abase.VpMainActivity;

/**
 * 说明:消息中心
 * 
 */
public class MessageFragment extends HwsFragment implements View.OnClickListener {


	/**
	 * Page titles; its length is the page count the adapter reports, so it fixes the number of
	 * pages at two.
	 */
	String[] title = {
			"消息", "关注"
	};


	ChatAllHistoryFragment fragment1;
	MyFollowFragment fragment2;

	NoScrollViewPager viewPager;

	private Button title_back_btn;// 主页标题栏左侧按钮


	private RadioButton rb1;
	private RadioButton rb2;

	RadioGroup mRadioGroup;

	/**
	 * 加载填充布局文件
	 */

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frg_message, null);
	}

	@Override
	public void initView(View view) {
		// Created once per initView. getItem returns these instances, and instantiateItem swaps in
		// restored pages, so RefushUi and the error helpers reach the page the pager shows.
		fragment1 = new ChatAllHistoryFragment();
		fragment2 = new MyFollowFragment();

		viewPager = (NoScrollViewPager) view.findViewById(R.id.msg_viewPager);
		viewPager.setAdapter(new myPagerAdapter(getChildFragmentManager()));

		mRadioGroup = (RadioGroup) view.findViewById(R.id.rgSwitchCard);

		rb1 = (RadioButton) view.findViewById(R.id.rb01);
		rb2 = (RadioButton) view.findViewById(R.id.rb02);

		// Checked before initData adds the change listener, so no page switch fires here; the
		// pager opens on page 0 anyway.
		rb1.setChecked(true);

		rb1.setText("消息");
		rb2.setText("关注");

		// 标题栏左侧按钮
		title_back_btn = (Button) view.findViewById(R.id.title_back_btn);
		title_back_btn.setOnClickListener(this);


	}

	@Override
	public void initTitleBar(View view) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 描述：填充数据
	 * 
	 */
	@Override
	public void initData() {
		// Tab changes are wired only here, so the radio buttons move the pager only after initData
		// has run.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int viewId) {
				if (viewId == R.id.rb01) {
					viewPager.setCurrentItem(0);
				}else if (viewId == R.id.rb02) {
					viewPager.setCurrentItem(1);
				}
			}
		});

	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_back_btn:
			// Going back opens VpMainActivity and then closes the current activity.
			Intent intent = new Intent(mActivity, VpMainActivity.class);
			startActivity(intent);
			mActivity.finish();
			break;
		default:
			break;
		}
	}


	class myPagerAdapter extends FragmentPagerAdapter {

		public myPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Only positions 0 and 1 are ever requested because getCount returns 2; any other position
		 * would yield null.
		 */
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = fragment1;
				break;
			case 1:
				fragment = fragment2;
				break;
			}
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass may hand back a fragment already held by the child FragmentManager
			// instead of calling getItem, so the fields are updated from what it returns.
			Object item = super.instantiateItem(container, position);
			if (position == 0) {
				fragment1 = (ChatAllHistoryFragment) item;
			} else if (position == 1) {
				fragment2 = (MyFollowFragment) item;
			}
			return item;
		}

		public int getCount() {
			return title.length;
		}

		public CharSequence getPageTitle(int position) {
			return title[position];
		}
	}

    /**
     * Forwards to the chat history page's refresh; fragment1 must already be set, so calling it
     * before initView throws.
     */
    public  void RefushUi() {
        fragment1.refresh();
    }

    public  void RefreshErrorItem(boolean isVisable) {
       // Any exception thrown while reaching fragment1 or its errorItem is caught and ignored, so
       // the call does nothing instead of crashing.
       try {
           if (isVisable) {
               fragment1.errorItem.setVisibility(View.VISIBLE);
           } else {
               fragment1.errorItem.setVisibility(View.GONE);

           }
       }
       catch (Exception e){

       }
    }
    public  void RefusherrorText(String string) {
        // Same pattern as RefreshErrorItem: failures while setting errorText are silently ignored.
        try {
            fragment1.errorText.setText(string);
        }
        catch (Exception e){

        }

    }
}
