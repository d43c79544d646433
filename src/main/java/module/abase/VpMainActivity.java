/*
 * Switches between four tab fragments in R.id.content as radio buttons are checked. Each tab index
 * links a radio id, a fragment slot, a tag "tabN" and a factory case. Fragments are created lazily
 * on first selection and are later shown or hidden rather than replaced. After a rebuild,
 * fragments restored by the FragmentManager are found by tag so they can be reused.
 */
package module.abase;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.discovered.fragment.DiscoveryFragment;
import module.home.fragment.HomeFragment;
import module.home.fragment.TrainFragment;
import module.my.fragment.NewMyFragment;

/**
 * 主界面：首页、培训、发现、我的 四个标签
 */
public class VpMainActivity extends HwsFragmentActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * The order of these ids defines the tab indexes that the fragments array, tabTag and newTab
	 * rely on.
	 */
	private final int[] tabIds = {R.id.rbHome, R.id.rbTrain, R.id.rbDiscovery, R.id.rbMy};
	private final Fragment[] fragments = new Fragment[tabIds.length];
	/**
	 * -1 means no tab is shown yet, so the first selection has nothing to hide.
	 */
	private int currentTab = -1;

	private RadioGroup rgTabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vp_main);
		rgTabs = (RadioGroup) findViewById(R.id.rgTabs);
		rgTabs.setOnCheckedChangeListener(this);
		if (savedInstanceState != null) {
			// 重建时取回由FragmentManager恢复的标签页，先全部隐藏
			FragmentTransaction restore = getSupportFragmentManager().beginTransaction();
			for (int i = 0; i < fragments.length; i++) {
				fragments[i] = getSupportFragmentManager().findFragmentByTag(tabTag(i));
				if (fragments[i] != null) {
					restore.hide(fragments[i]);
					fragments[i].setUserVisibleHint(false);
				}
			}
			restore.commitAllowingStateLoss();
		}
		// Always opens the first tab on creation, including after a rebuild.
		setTabSelection(0);
	}

	/**
	 * 切换到第index个标签
	 */
	public void setTabSelection(int index) {
		if (index == currentTab) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (currentTab >= 0) {
			transaction.hide(fragments[currentTab]);
			fragments[currentTab].setUserVisibleHint(false);
		}
		if (fragments[index] == null) {
			fragments[index] = newTab(index);
			// The tag is what lets findFragmentByTag retrieve this fragment after a rebuild.
			transaction.add(R.id.content, fragments[index], tabTag(index));
		} else {
			transaction.show(fragments[index]);
		}
		// 像ViewPager一样告诉标签页它是否可见（首页的滚动消息只在可见时显示）
		fragments[index].setUserVisibleHint(true);
		transaction.commitAllowingStateLoss();
		// currentTab is set before setChecked, so the onCheckedChanged call that setChecked
		// triggers hits the early return instead of repeating the switch.
		currentTab = index;
		((RadioButton) findViewById(tabIds[index])).setChecked(true);
	}

	private String tabTag(int index) {
		return "tab" + index;
	}

	private Fragment newTab(int index) {
		// Index 0, and any index without its own case, produces the home tab.
		switch (index) {
		case 1:
			return new TrainFragment();
		case 2:
			return new DiscoveryFragment();
		case 3:
			return new NewMyFragment();
		default:
			return new HomeFragment();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Unknown ids match no entry and are ignored.
		for (int i = 0; i < tabIds.length; i++) {
			if (tabIds[i] == checkedId) {
				setTabSelection(i);
			}
		}
	}
}
