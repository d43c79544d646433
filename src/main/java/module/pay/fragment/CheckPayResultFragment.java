/*
 * Fragment for the payment-result screen; it only inflates check_pay_result_fragment and sets its
 * request tag, and its view, title, data and error hooks are empty.
 */
package module.pay.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

public class CheckPayResultFragment extends HwsFragment {
	private final String TAG = "CheckPayResultFragment";// 输出标识


	public CheckPayResultFragment() {
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Assigns the inherited requestTag this class's tag before the view is returned.
		requestTag = TAG;


		return inflater.inflate(R.layout.check_pay_result_fragment, container,
				false);
	}

	@Override
	public void initView(View view) {

	}

	@Override
	public void initTitleBar(View view) {

	}

	@Override
	public void initData() {
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData,
			int requestCode) {
		// Only the base class's handling counts: true when it reports the response consumed,
		// otherwise false, since no request code is handled here.
		if(super.handleNetWorkData(jsonData, requestCode)){
			return true;
		}
		
		return false;
	}
	

}
