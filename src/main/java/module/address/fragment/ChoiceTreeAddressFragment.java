/*
 * Lets the user pick a province, then a city, then a town from an address tree parsed from a
 * bundled asset, and hands the choice back to the calling activity as its result. An AsyncTask
 * reads and parses the asset off the main thread, then fills the province list. Each item click
 * fills the next list, swaps visibility with slide animations and advances page from 1 to 3. The
 * host activity's back key and the title back button both read page to step one level back.
 * Picking a town finishes the activity with a display string and a slash-separated string ending
 * in the town code.
 */
package module.address.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.utils.JsonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.address.entiy.TreeAddressEntiy;
import module.address.entiy.TreeAddressEntiy.Tree_City;
import module.address.entiy.TreeAddressEntiy.Tree_Provice;

public class ChoiceTreeAddressFragment extends HwsFragment implements View.OnClickListener {

    private final String TAG = "ChoiceTreeAddressFragment";
    /**
     * Three stacked lists, of which only one is visible at a time; page records which one.
     */
    private ListView mProviceListView, mCityListView, mTownListView;
    /**
     * Assigned in doInBackground on the worker thread and read in onPostExecute, which AsyncTask
     * runs afterwards on the main thread.
     */
    private TreeAddressEntiy mTreeAddressEntiy;
    private Button mButton;
    private TextView mTextView;
    /**
     * Reused backing lists. getCityData and getTownData clear and refill them in place rather than
     * allocating new ones.
     */
    private List<Map<String, Object>> mCityList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> mTownList = new ArrayList<Map<String, Object>>();
    /**
     * Passed as the result code to setResult, so the caller receives 0x22 rather than RESULT_OK
     * and must check for this value.
     */
    private static final int RQUEST_AREA_CODE = 0x22;

    /**
     * Names picked at each level, concatenated into the result once a town is chosen. Stepping
     * back leaves them set until the next pick at that level overwrites them.
     */
    private String prociveStr = "";
    private String cityStr = "";
    private String townStr = "";
    private String towncode = "";

    public int getPage() {
        return page;
    }

    public void setPage(int _page) {
        page = _page;
    }

    /**
     * 1 means the province list is shown, 2 the city list, 3 the town list. Every forward click
     * and every back step reassigns it.
     */
    private int page = 1;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.choicetreeaddress_fragment, null);
    }

    @Override
    public void initView(View view) {
        mProviceListView = (ListView) view.findViewById(R.id.choice_province_list);
        mCityListView = (ListView) view.findViewById(R.id.choice_city_list);
        mTownListView = (ListView) view.findViewById(R.id.choice_town_list);
    }

    @Override
    public void initTitleBar(View view) {
        mButton = (Button) view.findViewById(R.id.top_title_back);
        mTextView = (TextView) view.findViewById(R.id.top_title_name);
        mTextView.setText("选择省/市/区");
        mButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Parsing runs off the main thread, so the province list stays empty until the task's
        // onPostExecute runs.
        UpdateTextTask updateTextTask = new UpdateTextTask(mActivity);
        updateTextTask.execute();
    }

    /**
     * The listener captures treeAddress, so a clicked position indexes the same area list the
     * adapter rows were built from, in the same order.
     */
    private void setProvince(final TreeAddressEntiy treeAddress) {
        mProviceListView
                .setAdapter(new SimpleAdapter(getActivity(), getProviceData(treeAddress),
                        R.layout.baseitem, new String[] { "itemtxt" },
                        new int[] { R.id.item_name }));
        mProviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mProviceListView.setVisibility(View.GONE);
                mCityListView.setVisibility(View.VISIBLE);
                mProviceListView.startAnimation(AnimationUtils.loadAnimation(mActivity,
                        R.anim.addaccount_fg_righttoleft));
                mCityListView.startAnimation(AnimationUtils.loadAnimation(mActivity,
                        R.anim.addaccount_fg_lefttoright));
                // Valid because getProviceData adds rows in getArea() order, so row i is area i.
                setCityList(treeAddress.getArea().get(position));
                prociveStr = treeAddress.getArea().get(position).getName();
                page = 2;
            }
        });
    }

    private void setCityList(final TreeAddressEntiy.Tree_Provice province) {
        mCityListView
                .setAdapter(new SimpleAdapter(getActivity(), getCityData(province),
                        R.layout.baseitem, new String[] { "itemtxt" },
                        new int[] { R.id.item_name }));
        mCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCityListView.setVisibility(View.GONE);
                mTownListView.setVisibility(View.VISIBLE);
                mCityListView.startAnimation(AnimationUtils.loadAnimation(mActivity,
                        R.anim.addaccount_fg_righttoleft));
                mTownListView.startAnimation(AnimationUtils.loadAnimation(mActivity,
                        R.anim.addaccount_fg_lefttoright));
                // Row positions match getChildren() order because getCityData builds rows in that
                // order.
                setTownList(province.getChildren().get(position));
                cityStr = province.getChildren().get(position).getName();
                page = 3;
            }
        });
    }

    /**
     * Choosing a town ends the flow. The show string joins the three names with no separator,
     * while the post string goes through setpostStr.
     */
    private void setTownList(final Tree_City city) {
        mTownListView.setAdapter(new SimpleAdapter(getActivity(), getTownData(city),
                R.layout.baseitem, new String[] { "itemtxt" }, new int[] { R.id.item_name }));
        mTownListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                townStr = city.getChildren().get(position).getName();
                towncode = city.getChildren().get(position).getCode();
                Intent mIntent = new Intent();
                mIntent.putExtra("show_str", prociveStr + cityStr + townStr);
                mIntent.putExtra("post_str", setpostStr(prociveStr, cityStr, townStr, towncode));
                mActivity.setResult(RQUEST_AREA_CODE, mIntent);
                mActivity.finish();
            }
        });
    }

    /**
     * Called when page is 2, from the back key or the title button. The city adapter stays in
     * place until the next province pick replaces it.
     */
    public void CityListViewToProvinceListView() {
        mProviceListView.setVisibility(View.VISIBLE);
        mCityListView.setVisibility(View.GONE);
        mProviceListView.startAnimation(AnimationUtils.loadAnimation(mActivity,
                R.anim.address_fg_lefttoright2));
        mCityListView.startAnimation(AnimationUtils.loadAnimation(mActivity,
                R.anim.address_fg_lefttoright));
        page = 1;
    }

    /**
     * Called when page is 3. Shows the cities of the previously chosen province again and sets
     * page back to 2.
     */
    public void TownListViewToCityListView() {
        mCityListView.setVisibility(View.VISIBLE);
        mTownListView.setVisibility(View.GONE);
        mCityListView.startAnimation(AnimationUtils.loadAnimation(mActivity,
                R.anim.address_fg_lefttoright2));
        mTownListView.startAnimation(AnimationUtils.loadAnimation(mActivity,
                R.anim.address_fg_lefttoright));
        page = 2;
    }

    /**
     * For example, names A, B, C with code 123 give "A/B/C:123".
     */
    private String setpostStr(String prociveStr, String cityStr, String townStr, String towncode) {
        return prociveStr + "/" + cityStr + "/" + townStr + ":" + towncode;
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {

    }

    /**
     * Always returns false; this fragment takes its data from the asset rather than a network
     * response.
     */
    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        return false;
    }

    /**
     * Returns the whole asset as UTF-8 text. An IOException is rethrown unchecked, so callers see
     * no checked exception.
     */
    private String resovleDataFromAssets(Context mContext) {
        String jsonStr = "";
        try {
            InputStream is = mContext.getAssets().open("tree_address.txt");

            int size = is.available();

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            jsonStr = new String(buffer, "utf-8");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return jsonStr;
    }

    /**
     * Builds a fresh list on each call. Each row holds the name under "itemtxt", the key the
     * SimpleAdapter binds to item_name, plus the id under "p_id".
     */
    private List<Map<String, Object>> getProviceData(TreeAddressEntiy mTreeAddressEntiy) {
        List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < mTreeAddressEntiy.getArea().size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("itemtxt", mTreeAddressEntiy.getArea().get(i).getName());
            map.put("p_id", mTreeAddressEntiy.getArea().get(i).getId());
            mList.add(map);
        }
        return mList;
    }

    /**
     * Clears and refills the shared mCityList with "itemtxt" and "c_id" per city, so the returned
     * list is the same object every call.
     */
    private List<Map<String, Object>> getCityData(Tree_Provice mTree_Provice) {
        mCityList.clear();
        for (int i = 0; i < mTree_Provice.getChildren().size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("itemtxt", mTree_Provice.getChildren().get(i).getName());
            map.put("c_id", mTree_Provice.getChildren().get(i).getId());
            mCityList.add(map);
        }
        return mCityList;
    }

    /**
     * Same pattern as getCityData, with "t_id" as the id key and mTownList as the shared list.
     */
    private List<Map<String, Object>> getTownData(Tree_City mTree_City) {
        mTownList.clear();
        for (int i = 0; i < mTree_City.getChildren().size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("itemtxt", mTree_City.getChildren().get(i).getName());
            map.put("t_id", mTree_City.getChildren().get(i).getId());
            mTownList.add(map);
        }
        return mTownList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_back:
                // Only one branch runs per click. The checks go upward while each step lowers
                // page: from 2 it becomes 1, which the later checks skip, and from 3 the page==3
                // branch is last.
                if (page == 1) {
                    mActivity.finish();
                }
                if (page == 2) {
                    CityListViewToProvinceListView();
                }
                if (page == 3) {
                    TownListViewToCityListView();
                }
        }
    }

    class UpdateTextTask extends AsyncTask<Void, Integer, Integer> {

        private Context context;

        UpdateTextTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // Shows a progress dialog for the duration of the asset read and parse.
            showDialog("获取收货地区", false);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            resovleDataFromAssets(mActivity);
            // JsonUtils maps the asset text onto TreeAddressEntiy. The task returns null because
            // onPostExecute reads the field, not the result.
            mTreeAddressEntiy = JsonUtils.getObjectData(resovleDataFromAssets(mActivity),
                    TreeAddressEntiy.class);
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the main thread after parsing, so filling the province list view here is
            // allowed.
            dismissDialog();
            setProvince(mTreeAddressEntiy);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

}
