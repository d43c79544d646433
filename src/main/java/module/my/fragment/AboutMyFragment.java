/*
 * Shows a list of "about us" entries loaded from the server. initData sends one request with code
 * 111, and handleNetWorkData parses the reply into About_us_entiy items. It binds them to the list
 * view through AboutUsListAdapter, or shows the error view if parsing yields null. Tapping an
 * entry whose action is "call_phone" starts a call to the number held in its description.
 */
package module.my.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;

import java.util.List;

import module.my.adpter.AboutUsListAdapter;
import module.my.entiy.About_us_entiy;

/**
 * 关于我们 -
 */
public class AboutMyFragment extends HwsFragment {
    private final String TAG = "AboutMyFragment";
    private TextView mTextView;
    private Button mButton;
    private ListView mListView;
    /**
     * Filled only by handleNetWorkData, and the item click listener reads it, so clicks depend on
     * a response having arrived.
     */
    private List<About_us_entiy> mList;
    private AboutUsListAdapter mAboutUsListAdapter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_about_us, container, false);
    }

    @Override
    public void initTitleBar(View rootView) {
        mTextView = (TextView) rootView.findViewById(R.id.top_title_name);
        mTextView.setText("关于我们");

    }

    @Override
    public void initView(View rootView) {
        mListView = (ListView) rootView.findViewById(R.id.list_view);
        mListView.setDivider(null);
        mButton = (Button) rootView.findViewById(R.id.top_title_back);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
    }

    @Override
    public void initData() {
        // Sent with no parameters; the code 111 comes back to handleNetWorkData, which does not
        // check it.
        addRequest(Urls.getUrl(Urls.ABOUT_URL), null, 111);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.d(TAG, mList.get(position).getAction());
                if (mList.get(position).getAction().equals("call_phone")) {
                    // The entry's desc is used as the phone number, so desc "4001234567" gives the
                    // URI "tel:4001234567".
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mList.get(position).getDesc()));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        LogUtil.d(TAG, jsonData);
        // Parsing runs only when the base handler returns false; either way the method returns
        // true.
        if (!super.handleNetWorkData(jsonData, requestCode)) {
            mList = JsonUtils.getListData(jsonData, About_us_entiy.class);
            if (mList == null) {
                showErrorView();
            } else {
                mAboutUsListAdapter = new AboutUsListAdapter(mActivity, mList);
                mListView.setAdapter(mAboutUsListAdapter);

            }
            return true;
        }
        return true;
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {

    }
}
