/*
 * Hosts the address-picker fragment in the details container layout. The back key walks the picker
 * back one level at a time instead of leaving the screen while a city or town list is showing.
 */
package module.address.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.address.fragment.ChoiceTreeAddressFragment;

public class ChoiceTreeAddressAcivity extends HwsFragmentActivity {

    ChoiceTreeAddressFragment mChoiceTreeAddressFragment = new ChoiceTreeAddressFragment();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.express_details_activity);
		addFragment(R.id.express_details_content, mChoiceTreeAddressFragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// At page 2 or 3, back steps the picker one level up and returns true to consume the key.
		// At page 1, or for any other key, the base class handles it.
		if(keyCode==KeyEvent.KEYCODE_BACK&&mChoiceTreeAddressFragment!=null&&mChoiceTreeAddressFragment.getPage()==2){
			mChoiceTreeAddressFragment.CityListViewToProvinceListView();
		}else if(keyCode==KeyEvent.KEYCODE_BACK&&mChoiceTreeAddressFragment!=null&&mChoiceTreeAddressFragment.getPage()==3){
			mChoiceTreeAddressFragment.TownListViewToCityListView();
		}else{
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
}
