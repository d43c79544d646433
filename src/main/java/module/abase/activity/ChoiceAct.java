/*
 * Hosts a ChoiceFragment in main_fragment, passing on the intent's sort string and serializable
 * WsTrade list as the fragment's arguments. On a fresh start the new fragment is added. After
 * recreation the fragment manager has already restored the earlier instance, so the field is
 * pointed at the fragment found in the container and the freshly built one is dropped.
 */
package module.abase.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import java.io.Serializable;
import java.util.List;

import module.abase.fragment.ChoiceFragment;
import module.ws.entity.WsTrade;

public class ChoiceAct extends HwsFragmentActivity {
	ChoiceFragment mChoiceFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choice_act_to_frg);
		String mString=getIntent().getStringExtra("sort");
		List<WsTrade> list=(List<WsTrade>)getIntent().getSerializableExtra("trade");
	    FragmentManager fragmentManager = getSupportFragmentManager();
	    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	    mChoiceFragment = new ChoiceFragment();
	    Bundle mBundle=new Bundle();
	    mBundle.putString("sort", mString);
	    mBundle.putSerializable("trade",(Serializable) list);
	    mChoiceFragment.setArguments(mBundle);
	    if (savedInstanceState == null) {
	        fragmentTransaction.add(R.id.main_fragment, mChoiceFragment);
	        fragmentTransaction.commit();
	    } else {
	        mChoiceFragment = (ChoiceFragment) fragmentManager.findFragmentById(R.id.main_fragment);
	    }
	}
}
