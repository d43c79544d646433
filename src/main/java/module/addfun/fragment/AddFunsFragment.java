/*
 * Shows a paged, filterable list of people the user can tick and then write into the phone's
 * contacts. A list header shows the remaining quota, the bound mobile number and the passive-add
 * status. initData starts the first list request and sets up the trade, region and gender filters.
 * Server replies are sorted by request code in handleNetWorkData and handleErrorResponse; list
 * replies go to refreshPeopleList, which marks rows already in contacts and auto-ticks some.
 * Tapping the add button sends the ticked ids, and a ContactTastk writes the returned numbers and
 * reports in onAddCompleted. peoples, selectedCount, currentPageIndex and mPhoneNumber are shared
 * by all these paths.
 */
package module.addfun.fragment;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvinor.ws.R;
import com.belvinor.ws.basedb.DBUtil;
import com.belvinor.ws.basehws.HwsFragment;
import com.belvinor.ws.basehws.HwsHelper;
import com.belvinor.ws.basemodel.Sex;
import com.squareup.otto.Subscribe;

import common.server.Urls;
import common.utils.HwsConstants;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.SharedPreferencesUtils;
import common.utils.Utils;
import common.views.SpinerPopWindow;
import common.views.TreeSpinerPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import module.abase.biz.Login_sp;
import module.abase.entiy.CityEntiy;
import module.abase.entiy.ProvinceEntiy;
import module.addfun.UseHelpActivity;
import module.addfun.adapter.CheckboxAdapter;
import module.addfun.entity.PhoneNumber;
import module.addfun.entity.WsFunsInfo;
import module.addfun.operation.ContactHelper;
import module.addfun.operation.ContactTastk;
import module.hwsotto.BusProvider;
import module.login.activity.LoginPhoneNumActivity;
import module.login.event.EventBoundData;
import module.member.activity.MemberActivity;
import module.my.activity.MyTaskActivity;
import module.ws.entity.WsAdInfo;
import module.ws.entity.WsTrade;

public class AddFunsFragment extends HwsFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener,
        CheckboxAdapter.OnChekBoxClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
        ContactTastk.ContactOperationListener, TreeSpinerPopWindow.OnCitySelectedListener
{
    /**
     * Used as the log tag and, in createView, as this fragment's requestTag.
     */
    private final String TAG = "AddFunsFragment";

    /**
     * addData stops paging past this. At page 20, a pull-up makes 21, steps back to 20 and turns
     * pulling up off.
     */
    private final int MAX_PAGE_INDEX = 20;  // 最大页码
    /**
     * Upper bound for selectedAuto's automatic ticking. Manual ticking in onChekBoxClicked has its
     * own cap of 100.
     */
    private final int DEFAULT_SELECT_COUNT = 50;
    /**
     * Each addRequest carries one of these codes so the two response handlers can tell replies
     * apart; only their distinctness matters. GET_NUMBER, REFRESH_DATA and FILTER_DATA replace the
     * list, while ADD_DATA appends a page.
     */
    private final int REQUEST_CODE_GET_NUMBER = 33;
    private final int REQUEST_CODE_ADD_DATA = 34;
    private final int REQUEST_CODE_REFRESH_DATA = 35;
    private final int REQUEST_CODE_ADD_FUNS = 37;
    private final int REQUEST_CODE_GET_TRADE = 38;
    private final int REQUEST_CODE_FILTER_DATA = 39;
    private final int REQUEST_CODE_GET_PARTNER_DATA = 274;
    private final int REQUEST_CODE_PASSIVE_ADDFUNS = 275;
    private final int REQUEST_CODE_GET_QUOTA = 276;

    private View loadingView;
    private View loadErrorView;
    private View normalView;
    /**
     * Copy of the filter bar outside the scrolling list. refreshFilterLayoutStatus shows it once
     * filterLayout, inside the header, scrolls up to its position. tvCity2, tvSex2 and tvTrade2
     * belong to it and are set together with tvCity, tvSex and tvTrade.
     */
    private LinearLayout pinnedFilterLayout;
    private LinearLayout filterLayout;
    private TextView tvCity, tvSex, tvTrade;
    private TextView tvCity2, tvSex2, tvTrade2;
    private Button btnAddFuns;
    /**
     * Inflated in createView and added as a list header in initData, so it counts toward
     * onItemClick's header offset.
     */
    private LinearLayout headView;
    private PullToRefreshListView mListView;
    private TextView tvDeleteFuns;
    private TextView tvRemaindFuns;
    private View llyIncreaseQuota;
    private TextView tvIncreaseQuota;
    private View llyGetQuota;
    private View llyStatusView, llyHasBindNum, llyUnBindNum;
    private TextView tvUserNum, tvUserStatus, tvUnBindNum;

    // Filter
    private SpinerPopWindow mGenderWindow;
    private SpinerPopWindow mTreadeWindow;
    private TreeSpinerPopWindow mCityWindow;
    private List<ProvinceEntiy> provinceList;   // 城市数据
    private List<Map<Integer, String>> sexList;
    private List<Map<Integer, String>> tradeList;
    private CheckboxAdapter mAdapter;
    private ContactHelper mContactHelper;
    /**
     * The adapter is given this same list, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced after initData.
     */
    private List<WsFunsInfo.People> peoples;
    /**
     * Count of ticked rows not yet in contacts. selectedAuto recomputes it from peoples,
     * onChekBoxClicked moves it by one, and onAddCompleted resets it to 0 after a successful
     * write.
     */
    private int selectedCount;
    /**
     * Buffers for getLocationOnScreen; index 1 holds the on-screen Y that
     * refreshFilterLayoutStatus compares.
     */
    private int[] pinnedFilterLayoutXY = new int[2];
    private int[] filterLayoutXY = new int[2];
    private Handler mDelayHander;

    /**
     * Current filter values sent with each list request. Each filter listener compares against
     * these to skip a reload when the choice is unchanged. provinceId and districtId start at "0",
     * the value onCitySelectedListener also uses for a missing id.
     */
    private String tradeId = "";
    private String provinceId = "0";
    private String districtId = "0";
    private String genderId = "";
    /**
     * Page number of the last list request, starting at 1. Load-more increments it first, and its
     * failure paths step it back so the next pull-up retries the same page.
     */
    private int currentPageIndex = 1;
    /**
     * Last parsed list reply. Its info supplies quota figures and the passive-add flag to later
     * dialogs, toggles and the add result.
     */
    private WsFunsInfo mPhoneNumber;
    private List<WsAdInfo> partnerAds;
    /**
     * Holds the contact task started by fillPhoneNumber or deleteFuns; each reports to this
     * fragment's completion callbacks.
     */
    private ContactTastk mContactTastk;
    /**
     * Info from the latest list reply, set in refreshPeopleList's onPreExecute. onChekBoxClicked
     * reads the quota from it, so manual ticking depends on a list reply having arrived.
     */
    private WsFunsInfo.Info mInfo;

    @Override
    public View createView(final LayoutInflater inflater,
                           final ViewGroup container,
                           final Bundle savedInstanceState)
    {
        requestTag = TAG;
        // Inflated without a parent so initData can attach it as a list header; the fragment
        // layout itself is what gets returned.
        headView = (LinearLayout) inflater.inflate(R.layout.add_funs_headview, null);
        return inflater.inflate(R.layout.add_funs_fragment, container, false);
    }

    @Override
    public void initView(View view)
    {
        // Registers the isBoundPhone subscription; onDestroy unregisters it.
        BusProvider.getInstance().register(this);
        loadingView = view.findViewById(R.id.loadingView);
        loadErrorView = view.findViewById(R.id.loadErrorView);
        normalView = view.findViewById(R.id.normalView);
        mListView = (PullToRefreshListView) view.findViewById(R.id.listview);
        btnAddFuns = (Button) view.findViewById(R.id.btnAddFuns);
        tvDeleteFuns = (TextView) view.findViewById(R.id.tvDeleteFuns);
        pinnedFilterLayout = (LinearLayout) view.findViewById(R.id.pinnedFilterLayout);
        tvTrade2 = (TextView) view.findViewById(R.id.tvTrade2);
        tvSex2 = (TextView) view.findViewById(R.id.tvSex2);
        tvCity2 = (TextView) view.findViewById(R.id.tvCity2);

        // The pinned bar starts hidden; refreshFilterLayoutStatus decides its visibility once
        // positions are known.
        pinnedFilterLayout.setVisibility(View.INVISIBLE);

        tvRemaindFuns = (TextView) headView.findViewById(R.id.tvRemaindFuns);
        llyIncreaseQuota = headView.findViewById(R.id.llyIncreaseQuota);
        tvIncreaseQuota = (TextView) headView.findViewById(R.id.tvIncreaseQuota);
        llyGetQuota = headView.findViewById(R.id.llyGetQuota);
        filterLayout = (LinearLayout) headView.findViewById(R.id.filterLayout);
        tvTrade = (TextView) headView.findViewById(R.id.tvTrade);
        tvSex = (TextView) headView.findViewById(R.id.tvSex);
        tvCity = (TextView) headView.findViewById(R.id.tvCity);
        llyStatusView = headView.findViewById(R.id.llyStatusView);
        tvUserNum = (TextView) headView.findViewById(R.id.tvUserNum);
        tvUserStatus = (TextView) headView.findViewById(R.id.tvUserStatus);
        llyHasBindNum = headView.findViewById(R.id.llyHasBindNum);
        llyUnBindNum = headView.findViewById(R.id.llyUnBindNum);
        tvUnBindNum = (TextView) headView.findViewById(R.id.tvUnBindNum);

        // selectedCount is still 0 here, so the button text ends with "(0)".
        refreshbtnAddFunsTxt(selectedCount);
        tvDeleteFuns.setText("清除数据");
        tvCity.setOnClickListener(this);
        tvSex.setOnClickListener(this);
        tvTrade.setOnClickListener(this);
        tvCity2.setOnClickListener(this);
        tvSex2.setOnClickListener(this);
        tvTrade2.setOnClickListener(this);
        // Paint.UNDERLINE_TEXT_FLAG underlines the text. setFlags replaces the paint's
        // other flags rather than adding to them.
        tvUserStatus.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvUnBindNum.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvDeleteFuns.setOnClickListener(this);
        llyIncreaseQuota.setOnClickListener(this);
        llyGetQuota.setOnClickListener(this);
        btnAddFuns.setOnClickListener(this);
        tvUserStatus.setOnClickListener(this);
        llyUnBindNum.setOnClickListener(this);

        tvTrade.setText("行业");
        tvCity.setText("区域");
        tvSex.setText("性别");
        tvTrade2.setText("行业");
        tvCity2.setText("区域");
        tvSex2.setText("性别");
    }

    @Override
    public void initData()
    {
        peoples = new ArrayList<>();
        // The adapter, listeners and header set up here use the views found in initView.
        mAdapter = new CheckboxAdapter(mActivity, peoples);
        provinceList = new ArrayList<>();
        sexList = new ArrayList<>();
        tradeList = new ArrayList<>();
        mContactHelper = new ContactHelper(mActivity);
        mDelayHander = new Handler();

        mAdapter.setOnChekBoxClickListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
        mListView.getRefreshableView().addHeaderView(headView);

        // Early readings only. refreshFilterLayoutStatus takes fresh positions before each
        // comparison, so these values are not relied on.
        filterLayout.getLocationOnScreen(filterLayoutXY);
        pinnedFilterLayout.getLocationOnScreen(pinnedFilterLayoutXY);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount)
            {
                // Each scroll event posts a zero-delay check, which runs after pending layout so
                // the positions reflect the scroll.
                refreshFilterLayoutStatus(0);
            }
        });

        // 加载初始数据
        showLoadingView();
        // Independent loads start here: list page 1 under REQUEST_CODE_GET_NUMBER, the trade list,
        // the region and gender pickers from the local database, and the count of contacts written
        // earlier. The quota label shows 200 until a list reply supplies real figures.
        currentPageIndex = 1;
        getNumber(tradeId, provinceId, districtId, genderId , currentPageIndex, REQUEST_CODE_GET_NUMBER);
        // 刷新行业栏数据
        getWsTradeList();
        //  刷新选择器内容
        initFilter();
        // 计算通讯录加粉用户数
        calcFunsCount();
        // 刷新剩余加粉名额
        refreshtvRemaindFuns(200);
    }

    /**
     * 刷新筛选栏的悬浮状态
     * @param delayMillis 延迟毫秒
     */
    private void refreshFilterLayoutStatus(long delayMillis)
    {
        // Runs on mDelayHander after delayMillis. refreshPeopleList passes 300 so new rows are
        // laid out before measuring.
        mDelayHander.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                filterLayout.getLocationOnScreen(filterLayoutXY);
                pinnedFilterLayout.getLocationOnScreen(pinnedFilterLayoutXY);
                LogUtil.d(TAG, "filterLayoutXY[1]:"+filterLayoutXY[1]
                        +", pinnedFilterLayoutXY[1]:"+pinnedFilterLayoutXY[1]);
                // When the header's bar has scrolled up to or past the pinned bar's Y, the pinned
                // copy is shown and the header copy hidden, so only one bar is visible. Scrolling
                // back down swaps them again.
                if (filterLayoutXY[1]<=pinnedFilterLayoutXY[1])
                {
                    pinnedFilterLayout.setVisibility(View.VISIBLE);
                    filterLayout.setVisibility(View.INVISIBLE);
                }
                else
                {
                    pinnedFilterLayout.setVisibility(View.INVISIBLE);
                    filterLayout.setVisibility(View.VISIBLE);
                }
            }
        }, delayMillis);
    }

    private void refreshtvRemaindFuns(int remaindCount)
    {
        // A negative remainder, such as 150 total with 160 used, is shown and stored as 0.
        if (remaindCount<0)
            remaindCount = 0;
        String source = "您还有<font color='#FF5D5D'>" + remaindCount + "</font>个加粉名额";

        // Logged-out users see a plain message instead, but the clamped count is still saved
        // below.
        if (!Utils.isLogined(mActivity))
        {
            source = "未登录，无法获取您的加粉名额";
        }
        if (tvRemaindFuns != null)
            tvRemaindFuns.setText(Html.fromHtml(source));
        // Stored as a string in the login preferences file on every label refresh.
        SharedPreferencesUtils.setParam(mActivity, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_FAS_ADD, String.valueOf(remaindCount));
    }

    private void refreshbtnAddFunsTxt(int selectedCount)
    {
        // A plus sign appears only for a positive count: 3 reads "(+3)" and 0 reads "(0)".
        if (selectedCount>0)
            btnAddFuns.setText("立即加粉(+"+ selectedCount +")");
        else
            btnAddFuns.setText("立即加粉("+ selectedCount +")");
    }

    private void initFilter()
    {
        // The database is closed once both pickers are built, and the province cursor is closed
        // after that.
        SQLiteDatabase db = DBUtil.getReadableDB(mActivity);
        String pTable = "province";
        String cTable = "city";
        String selection;
        // 初始化省市选择器内容
        Cursor pCursor = db.query(pTable, null, null, null, null, null, null);
        pCursor.moveToFirst();
        ProvinceEntiy province;
        List<CityEntiy> cities;
        // For each province row, its cities are read with a second query keyed on p_id.
        while (pCursor != null && !pCursor.isAfterLast())
        {
            province = new ProvinceEntiy();
            String p_id = pCursor.getString(pCursor.getColumnIndex("p_id"));
            String p_name = pCursor.getString(pCursor.getColumnIndex("p_name"));
            cities = new ArrayList<>();

            selection = "p_id = '" + p_id + "'";
            Cursor cCursor = db.query(cTable, null, selection, null, null, null, null);
            // Each province except the one with p_id "0" gets a leading city with id "0" meaning
            // all. onCitySelectedListener treats that id as no city and shows only the province
            // name.
            if (!"0".equals(p_id))
            {
                CityEntiy firstCity = new CityEntiy();
                firstCity.setId("0");
                firstCity.setName("全部");
                firstCity.setParent_id("0");
                cities.add(firstCity);
            }
            cCursor.moveToFirst();
            while (cCursor != null && !cCursor.isAfterLast())
            {
                CityEntiy city = new CityEntiy();
                String parent_id = cCursor.getString(cCursor.getColumnIndex("p_id"));
                String c_id = cCursor.getString(cCursor.getColumnIndex("c_id"));
                String c_name = cCursor.getString(cCursor.getColumnIndex("c_name"));
                city.setId(c_id);
                city.setName(c_name);
                city.setParent_id(parent_id);
                cities.add(city);
                cCursor.moveToNext();
            }
            province.setId(p_id);
            province.setName(p_name);
            province.setSon(cities);

            provinceList.add(province);

            // Each city cursor is closed before moving to the next province.
            if (cCursor != null && !cCursor.isClosed())
            {
                cCursor.close();
            }
            pCursor.moveToNext();
        }
        // The tree picker receives the full province list and reports picks to
        // onCitySelectedListener.
        mCityWindow = new TreeSpinerPopWindow(mActivity, provinceList);
        mCityWindow.setOnCitySelectedListener(this);

        // 初始化性别选择器内容
        Sex sex = new Sex();
        Map<Integer, String> secretMap = new HashMap<>();
        Sex.SecretSex secretSex = sex.new SecretSex();
        secretMap.put(secretSex.getSex(), secretSex.sexName);

        Map<Integer, String> allMap = new HashMap<>();
        Sex.AllSex allSex = Objects.requireNonNull(sex).new AllSex();
        allMap.put(allSex.getSex(), allSex.sexName);

        Map<Integer, String> maleMap = new HashMap<>();
        Sex.Male maleSex =  sex.new Male();
        maleMap.put(maleSex.getSex(), maleSex.sexName);

        Map<Integer, String> femaleMap = new HashMap<>();
        Sex.Female femaleSex =  sex.new Female();
        femaleMap.put(femaleSex.getSex(), femaleSex.sexName);

        // sexList holds all, male and female in that order. Each entry is a one-key map from
        // gender id to label.
        sexList.add(allMap);
        sexList.add(maleMap);
        sexList.add(femaleMap);

        mGenderWindow = new SpinerPopWindow(mActivity, 3);
        mGenderWindow.refreshData(sexList, 0);
        mGenderWindow.setItemListener(new SpinerPopWindow.IOnItemSelectListener()
        {
            @Override
            public void onItemClick(int pos)
            {
                Map<Integer, String> map = sexList.get(pos);
                int s_id = 0;
                String s_name = "";
                // Each map holds one entry, so the loop just extracts its id and label.
                for (Map.Entry<Integer, String> entry : map.entrySet())
                {
                    s_id = entry.getKey();
                    s_name = entry.getValue();
                }
                // Picking the current gender again does nothing. Otherwise both bars get the new
                // label and page 1 is reloaded as a filter request behind a blocking dialog.
                if (genderId.equals(String.valueOf(s_id)))
                {
                    LogUtil.d(TAG, "Gender is the same, return.");
                    return;
                }
                mGenderWindow.setCurrentSelectedKey(s_id);
                AddFunsFragment.this.genderId = String.valueOf(s_id);
                tvSex.setText(s_name);
                tvSex2.setText(s_name);
                showDialog("正在加载...", false);
                currentPageIndex = 1;
                getNumber(tradeId, provinceId, districtId, genderId , currentPageIndex, REQUEST_CODE_FILTER_DATA);
            }
        });

        if (db != null && db.isOpen())
        {
            try
            {
                db.close();
            }
            catch (Exception e)
            {
                LogUtil.d(TAG, "close db Exception e:" + e.toString());
            }
        }
        if (pCursor != null && !pCursor.isClosed())
        {
            pCursor.close();
        }
    }

    /**
     * 刷新加粉列表内容
     * @param trade		所属行业Id
     * @param province	省份Id
     * @param district	城市Id
     * @param gender	性别Id
     * @param pageIndex	页码
     */
    private void getNumber(String trade, String province, String district
            , String gender, int pageIndex, int requestCode)
    {
        LogUtil.d(TAG, "getNumber, trade=" + trade + ", province=" + province
                + ", district=" + district + ", gender=" + gender
                + ", pageIndex=" + pageIndex + ", requestCode=" + requestCode);
        // All filters and the page go as string parameters. The request code decides whether the
        // reply replaces or extends the list.
        Map<String, String> params = new HashMap<>();
        params.put("trade", trade); // 所属行业
        params.put("province", province); // 省份
        params.put("district", district); // 城市
        params.put("gender", gender); // 性别
        params.put("p", String.valueOf(pageIndex)); // 页码
        addRequest(Urls.getUrl(Urls.ADD_FUNS_FILTER_URL), params, requestCode);
    }

    /**
     * 重新加载
     */
    private void reloadData()
    {
        // Used by the retry panels: shows the full-screen loader and reloads page 1 with the
        // current filters as a filter request.
        showLoadingView();
        currentPageIndex = 1;
        getNumber(tradeId, provinceId, districtId, genderId , currentPageIndex, REQUEST_CODE_FILTER_DATA);
    }

    /**
     * 获取选中的手机号总数
     */
    private int getSelectedCount()
    {
        // Counts only rows that are ticked and not yet in contacts. Rows that became added keep
        // their checked flag but are excluded here.
        int count = 0;
        for (int i = 0; i < peoples.size(); i++)
        {
            if (peoples.get(i).isChecked() && !peoples.get(i).isAdded())
            {
                count++;
            }
        }
        return count;
    }

    /**
     * 立即加粉
     */
    private void getReallyPhoneNumber()
    {
        // With nothing ticked, a toast is shown and no request is sent.
        if (selectedCount < 1)
        {
            toastMessage("至少需要选择一个粉");
            return;
        }
        // This progress is dismissed again if contact write permission is missing; a help dialog
        // is shown instead of sending the request.
        showProgress("", "正在加粉...", false);
        // 判断通讯录权限
        if (!mContactHelper.canWriteContact())
        {
            dismissProgress();
            showNoPermissionDialog();
            return;
        }

        // Builds the id list with a leading comma, then drops it: uids 12 and 34 give ",12,34" and
        // then "12,34". Only rows counted by getSelectedCount are sent.
        String ids = "";
        for (int i = 0; i < peoples.size(); i++)
        {
            if (peoples.get(i).isChecked() && !peoples.get(i).isAdded())
            {
                ids += "," + peoples.get(i).getUid();
            }
        }
        ids = ids.replaceFirst(",", "");

        Map<String, String> params = new HashMap<String, String>();
        params.put("ids", ids);
        LogUtil.d(TAG, "getReallyPhoneNumber, params=" + params
                + ", requestCode=" + REQUEST_CODE_ADD_FUNS);
        // The reply carries the phone numbers and goes to fillPhoneNumber. A failure ends in
        // handleErrorResponse with a toast.
        addRequest(Urls.getUrl(Urls.ADD_FUNS_URL), params, REQUEST_CODE_ADD_FUNS);
    }

    /**
     * 获取行业列表
     */
    private void getWsTradeList()
    {
        // This local tradeId shadows the filter field. It is the fixed list id sent to fetch the
        // trades, and the field is untouched.
        String tradeId = "11428";
        LogUtil.d(TAG, "getWsTradeList, tradeId="+tradeId+", requestCode="+REQUEST_CODE_GET_TRADE);
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", tradeId);
        // Sent as POST; resovleTradeData turns the reply into the trade picker.
        addRequest(Urls.getUrl(Urls.CODE_LIST_URL), params, Request.Method.POST, REQUEST_CODE_GET_TRADE);
    }

    /**
     * 将返回的手机号写入通讯录
     * @param jsonData : 返回的手机号JSON字符串
     */
    private void fillPhoneNumber(String jsonData)
    {
        PhoneNumber phoneNumbers = JsonUtils.getObjectData(jsonData, PhoneNumber.class);
        // An unparsable reply closes the progress opened by getReallyPhoneNumber and shows an
        // error. Otherwise the progress stays up until onAddCompleted.
        if (phoneNumbers == null)
        {
            dismissProgress();
            toastMessage(R.string.server_data_error);
            return;
        }
        // Writes run in a ContactTastk of the ADD category, which reports back through
        // onAddCompleted.
        mContactTastk = new ContactTastk(mActivity, ContactTastk.OperationCategory.ADD);
        mContactTastk.setPhoneNumber(phoneNumbers);
        mContactTastk.setContactOperationListener(this);
        mContactTastk.execute();
    }

    /**
     * 计算通讯录中加粉用户数
     */
    private void calcFunsCount()
    {
        new AsyncTask<Void, Void, Integer>()
        {
            @Override
            protected Integer doInBackground(Void... params)
            {
                // Runs off the main thread. A null cursor counts as 0, and the cursor is closed
                // after counting.
                Cursor cursor = mContactHelper.getAllWsCursor();
                if (cursor == null) return 0;
                int count = cursor.getCount();
                cursor.close();
                return count;
            }
            @Override
            protected void onPostExecute(Integer result)
            {
                // The count goes into the clear-data label, for example "(12)" after twelve
                // written contacts.
                tvDeleteFuns.setText("清除数据("+ result +")");
            }
        }.execute();
    }

    /**
     * 删除所有加粉写入的手机号
     */
    private void deleteFuns()
    {
        // Deletion starts only after the user confirms. The DELETE task reports to
        // onDeleteCompleted, which closes the loading dialog opened here.
        showAlertDialog("确定清除数据？"
                , "只清除您加粉时导入的联系人，不会清除通讯录中原有的联系人~"
                , getStringById(R.string.ok)
                , new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        showDialog("正在删除...", false);
                        mContactTastk = new ContactTastk(mActivity, ContactTastk.OperationCategory.DELETE);
                        mContactTastk.setContactOperationListener(AddFunsFragment.this);
                        mContactTastk.execute();
                    }
                }
                , getStringById(R.string.cancel)
                , new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {

                    }
                }
        );
    }

    private void showResultDialog()
    {
        // Both figures stay 0 without a parsed list reply. onAddCompleted has already added this
        // batch to add_total before calling here.
        int addTotalCount = 0;  // 已用余量
        int canUseCount = 0;    // 总余量
        if (mPhoneNumber != null && mPhoneNumber.getInfo() != null)
        {
            addTotalCount = mPhoneNumber.getInfo().getAdd_total();
            canUseCount = mPhoneNumber.getInfo().getCan_use();
        }

        String msg = "加粉成功，总名额：" + canUseCount + "，已用名额：" + addTotalCount;
        showAlertDialog("确认", msg
                , "继续加粉"
                , new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        // Continuing re-runs selectedAuto, which ticks further rows within the
                        // updated quota.
                        selectedAuto();
                    }
                }
                , "打开微信"
                , new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        try
                        {
                            // Opens another app's main activity by explicit component name in a
                            // new task. If that app is missing, starting it throws and the toast
                            // asks the user to check the installation.
                            Intent intent = new Intent();
                            ComponentName cmp = new ComponentName(
                                    "com.tencent.mm",
                                    "com.tencent.mm.ui.LauncherUI");
                            intent.setAction(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(cmp);

                            startActivityForResult(intent, 0);
                        }
                        catch (Exception e)
                        {
                            toastMessage("请确认您是否安装了微信客户端");
                        }
                    }
                }
        );
    }

    /**
     * 显示没数可加的情况
     */
    private void showNumberNotEnough()
    {
        // Shown by onChekBoxClicked when the quota would be exceeded; the positive button opens
        // MyTaskActivity.
        showAlertDialog("没有加粉名额了",
                "赶紧去邀请好友，增加加粉名额吧",
                "立即去邀请",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(mActivity, MyTaskActivity.class);
                        startActivity(intent);
                    }
                },
                "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }
        );
    }

    /**
     * 刷新加粉列表数据
     */
    private synchronized void refreshPeopleList(String jsonData, final boolean needClear, final int requestCode)
    {
        // A null parse means the reply is unusable. A replacing request shows the error view, and
        // a load-more steps the page back and shows a toast.
        mPhoneNumber = JsonUtils.getObjectData(jsonData, WsFunsInfo.class);
        if (mPhoneNumber == null)
        {
            if (needClear)
            {
                showErrorView();
            }
            else
            {
                currentPageIndex--;
                toastMessage(R.string.load_data_error);
            }

            // Pull gestures end the pull indicator and other requests close the loading dialog, so
            // each request closes what it opened.
            if (requestCode == REQUEST_CODE_ADD_DATA || requestCode == REQUEST_CODE_REFRESH_DATA)
                mListView.onRefreshComplete();
            else
                dismissDialog();
            return;
        }
        if (mPhoneNumber.getInfo() != null)
        {
            WsFunsInfo.Info info = mPhoneNumber.getInfo();
            // Remaining quota is can_use minus add_total; 200 and 150 give 50.
            int remaindCount = info.getCan_use()-info.getAdd_total();
            refreshtvRemaindFuns(remaindCount);

            tvUserNum.setText(info.getMobile_num());
            // addedfans "1" shows passive adding as on, in red; any other value shows it as off,
            // in white. handleNetWorkData switches the same strings after a toggle.
            if ("1".equals(info.getAddedfans()))
            {
                tvUserStatus.setTextColor(getColorById(R.color.txt_color_red));
                tvUserStatus.setText(getStringById(R.string.add_funs_user_status_open));
            }
            else
            {
                tvUserStatus.setTextColor(getColorById(R.color.white));
                tvUserStatus.setText(getStringById(R.string.add_funs_user_status_close));
            }

            // 判断绑定手机号状态
            if ("1".equals(info.getIs_bound_mobile()))
            {
                // Only one of the bound and unbound rows is visible, chosen by whether
                // is_bound_mobile is "1".
                llyHasBindNum.setVisibility(View.VISIBLE);
                llyUnBindNum.setVisibility(View.GONE);
            }
            else
            {
                llyHasBindNum.setVisibility(View.GONE);
                llyUnBindNum.setVisibility(View.VISIBLE);
            }
        }
        // The status row is shown only to logged-in users, whether or not info was present.
        if (Utils.isLogined(mActivity))
            llyStatusView.setVisibility(View.VISIBLE);
        else
            llyStatusView.setVisibility(View.GONE);

        // A final copy so the task keeps working on this reply even if mPhoneNumber is replaced by
        // a later response.
        final WsFunsInfo phoneNumber = mPhoneNumber;
        // 在UI线程之外判断是否加过该用户
        new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected void onPreExecute()
            {
                // Runs on the main thread before the background work. The list is emptied here,
                // but the adapter is not notified until onPostExecute.
                mInfo = phoneNumber.getInfo();
                if (needClear)
                    peoples.clear();
            }
            @Override
            protected Void doInBackground(Void... params)
            {
                // Each new row's added flag comes from a contact lookup off the main thread; these
                // rows are not yet in peoples.
                synchronized (peoples)
                {
                    if (phoneNumber.getList() != null)
                    {
                        for (int i = 0; i < phoneNumber.getList().size(); i++)
                        {
                            WsFunsInfo.People people = phoneNumber.getList().get(i);
                            phoneNumber.getList().get(i).setAdded(mContactHelper.isExist(people));
                        }
                    }
                }
                return null;
            }
            @Override
            protected void onPostExecute(Void result)
            {
                // A reply without a list is handled per request. The first load shows the error
                // view, load-more steps the page back, and pull or filter requests close their
                // indicator with a toast.
                if (phoneNumber.getList() == null)
                {
                    switch (requestCode)
                    {
                        case REQUEST_CODE_GET_NUMBER:
                            showErrorView();
                            break;
                        case REQUEST_CODE_ADD_DATA:
                            currentPageIndex--;
                            mListView.onRefreshComplete();
                            toastMessage("数据异常，请稍后重试");
                            break;
                        case REQUEST_CODE_REFRESH_DATA:
                            mListView.onRefreshComplete();
                            toastMessage("数据异常，请稍后重试");
                            break;
                        case REQUEST_CODE_FILTER_DATA:
                            dismissDialog();
                            toastMessage("数据异常，请稍后重试");
                            break;

                        default:
                            break;
                    }
                    return;
                }
                // An empty load-more page shows that there is nothing more but keeps the
                // incremented page number, so the next pull-up asks for the page after it.
                if (requestCode == REQUEST_CODE_ADD_DATA)
                {
                    if (phoneNumber.getList().size() == 0)
                        toastMessage("没有更多了");
                }
                // New rows are appended after any kept ones. If the whole list is empty, the
                // no-data view is shown.
                peoples.addAll(phoneNumber.getList());
                if (peoples.size() == 0)
                {
                    showNoDataView();
                }
                else
                {
                    showNormalView();
                }
                // After every successful reply, both the pull indicator and the dialog are closed
                // whichever one was opened. The 300 ms delay lets the new rows lay out before the
                // filter bars are measured.
                selectedAuto();
                mListView.onRefreshComplete();
                dismissDialog();
                refreshFilterLayoutStatus(300);
            }
        }.execute();
    }

    /**
     * Auto-checks up to min(50, list size, remaining quota) rows. Example: 120 rows with 30 left
     * in the quota checks 30. A remaining quota of zero or less checks nothing. Without
     * mPhoneNumber and its info from the last list response it checks nothing.
     */
    private void selectedAuto()
    {
        // 多少粉可以选中； 最大不能超过选中数
        int shouldSelectCount = Math.min(DEFAULT_SELECT_COUNT, peoples.size());
        // 多少粉可以选中：剩余加粉名额
        WsFunsInfo.Info info = mPhoneNumber != null ? mPhoneNumber.getInfo() : null;
        // The remaining quota caps the count. A missing info or a negative remainder keeps the
        // loop below from ticking anything.
        shouldSelectCount = info == null ? 0 : Math.min(shouldSelectCount,
                info.getCan_use() - info.getAdd_total());
        LogUtil.d(TAG, "shouldSelectCount:"+shouldSelectCount);
        // Ticking starts at the last row already in contacts. With rows 2 and 5 added and 3 to
        // tick among 10 rows, rows 6, 7 and 8 get ticked; with no added rows it starts at 0.
        int lastSelectIndex = 0;
        for (int i = 0; i < peoples.size(); i++)
        {
            if (peoples.get(i).isAdded())
            {
                lastSelectIndex = i;
            }
        }

        int hasSelectCount = 0;
        // Earlier ticks are not cleared here, so previously ticked rows stay ticked and still
        // count in getSelectedCount.
        for (int i = lastSelectIndex; i < peoples.size() && hasSelectCount<shouldSelectCount; i++)
        {
            if (!peoples.get(i).isAdded())
            {
                peoples.get(i).setChecked(true);
                hasSelectCount++;
            }
        }

        // Recomputed from the list instead of incremented, so it includes both manual and
        // automatic ticks.
        selectedCount = getSelectedCount();
        refreshbtnAddFunsTxt(selectedCount);
        // 刷新数据
        mAdapter.notifyDataSetChanged();
    }

    // 下拉刷新功能实现
    private void refreshData()
    {
        // Turns pulling up back on in case addData switched it off at the last page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        currentPageIndex = 1;
        getNumber(tradeId, provinceId, districtId, genderId, currentPageIndex, REQUEST_CODE_REFRESH_DATA);
    }

    // 上拉刷新功能实现
    private void addData()
    {
        // After page 20, a pull-up makes 21, which exceeds MAX_PAGE_INDEX. The page steps back to
        // 20, a toast is shown, and only pull-down is allowed until the next refresh.
        currentPageIndex++;
        if (currentPageIndex > MAX_PAGE_INDEX)
        {
            toastMessage("没有更多了");
            currentPageIndex--;
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mListView.onRefreshComplete();
        }
        else
        {
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
            getNumber(tradeId, provinceId, districtId, genderId, currentPageIndex, REQUEST_CODE_ADD_DATA);
        }
    }

    /**
     * 解析并填充行业信息
     */
    private void resovleTradeData(String jsonData)
    {
        List<WsTrade> list = new ArrayList<>();
        list = JsonUtils.getListData(jsonData, WsTrade.class);
        // A null list shows the error view. Otherwise each trade is appended to tradeList as a
        // one-key map of id to name.
        if (list == null)
        {
            LogUtil.e(TAG, "refreshTradeList, list = null");
            showErrorView();
        }
        else
        {
            for (int i = 0; i < list.size(); i++)
            {
                Map<Integer, String> map = new HashMap<>();
                // Each id is parsed as an int. A non-numeric id throws NumberFormatException and
                // stops the loop.
                map.put(Integer.parseInt(list.get(i).getId()), list.get(i).getName());
                tradeList.add(map);
            }
            // 刷新行业列表
            if (mTreadeWindow == null)
            {
                // The window is created only once; later replies refresh its data and replace its
                // listener.
                mTreadeWindow = new SpinerPopWindow(mActivity, 3);
                mTreadeWindow.setListViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            mTreadeWindow.refreshData(tradeList, 0);
            mTreadeWindow.setItemListener(new SpinerPopWindow.IOnItemSelectListener()
            {
                @Override
                public void onItemClick(int pos)
                {
                    Map<Integer, String> map = tradeList.get(pos);
                    int t_id = 0;
                    String t_name = "";
                    for (Map.Entry<Integer, String> entry : map.entrySet())
                    {
                        t_id = entry.getKey();
                        t_name = entry.getValue();
                    }
                    // Choosing the current trade again does nothing. Otherwise both bars get the
                    // name and page 1 is reloaded as a filter request.
                    if (tradeId.equals(String.valueOf(t_id)))
                    {
                        LogUtil.d(TAG, "Gender is the same, return.");
                        return;
                    }
                    mTreadeWindow.setCurrentSelectedKey(t_id);
                    tradeId = String.valueOf(t_id);
                    tvTrade.setText(t_name);
                    tvTrade2.setText(t_name);
                    showDialog("正在加载...", false);
                    currentPageIndex = 1;
                    getNumber(tradeId, provinceId, districtId, genderId, currentPageIndex, REQUEST_CODE_FILTER_DATA);
                }
            });
        }
    }

    private void showGenderWindow(View anchor)
    {
        // The popup spans the screen width and drops below the tapped label, whichever of the two
        // bars it belongs to.
        mGenderWindow.setWidth(HwsConstants.SCREEN_WIDTH);
        mGenderWindow.showAsDropDown(anchor);
    }

    private void showTreadeWindow(View anchor)
    {
        // The trade window exists only after the trade reply arrives, so an earlier tap does
        // nothing. The gender and city windows are built synchronously in initData.
        if (mTreadeWindow != null)
        {

            mTreadeWindow.setWidth(HwsConstants.SCREEN_WIDTH);
            mTreadeWindow.showAsDropDown(anchor);
        }
    }

    private void showCityWindow(View anchor)
    {
        mCityWindow.setWidth(HwsConstants.SCREEN_WIDTH);
        mCityWindow.showAsDropDown(anchor);
    }


    @Override
    public void showNormalView()
    {
        // After each of these show methods, only one of the normal, error and loading views is
        // visible.
        normalView.setVisibility(View.VISIBLE);
        loadErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showNoDataView() {
        loadingView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        normalView.setVisibility(View.GONE);

        // The error container has three panels. Here only the no-data panel shows, and tapping it
        // reloads through onClick.
        View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
        View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
        View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
        lly_no_data.setVisibility(View.VISIBLE);
        lly_no_network.setVisibility(View.GONE);
        lly_data_anomalies.setVisibility(View.GONE);

        lly_no_data.setOnClickListener(this);
    }

    @Override
    public void showErrorView()
    {
        normalView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);

        View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
        View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
        View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
        // The panel depends on connectivity at the time of the error: no network shows the network
        // panel, otherwise the data-anomaly panel appears. Both get click listeners since either
        // may show.
        if (!NetUtil.isNetworkConnected(mActivity))
        {
            lly_no_data.setVisibility(View.GONE);
            lly_no_network.setVisibility(View.VISIBLE);
            lly_data_anomalies.setVisibility(View.GONE);
        }
        else
        {
            lly_no_data.setVisibility(View.GONE);
            lly_no_network.setVisibility(View.GONE);
            lly_data_anomalies.setVisibility(View.VISIBLE);
        }

        lly_no_network.setOnClickListener(this);
        lly_data_anomalies.setOnClickListener(this);
    }

    @Override
    public void showLoadingView()
    {
        normalView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void initTitleBar(View view)
    {
    }

    /**
     * 获取合作广告数据
     */
    private void getPartnerData(int id)
    {
        // The reply is handled under REQUEST_CODE_GET_PARTNER_DATA, which opens the first ad or
        // shows a toast when none come back.
        String url = Urls.getUrl(Urls.AD_URL);
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        addRequest(url, params, REQUEST_CODE_GET_PARTNER_DATA);
    }

    private void showOpenOrClosePassiveAddFunsConfirm()
    {
        String title, msg, flag;
        // The offered flag is the opposite of the current addedfans value. "0" offers turning on
        // with "1"; any other value offers turning off with "0".
        if ("0".equals(mPhoneNumber.getInfo().getAddedfans()))
        {
            title = "确定激活被动加粉？";
            msg = "激活后，别人将会主动加你，加粉效果更好~";
            flag = "1";
        }
        else
        {
            title = "确定关闭被动加粉？";
            msg = "关闭后，别人不会主动加你~";
            flag = "0";
        }
        final String tempFlag = flag;
        showAlertDialog(title, msg
                , getStringById(R.string.ok)
                , new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The flag was fixed when the dialog opened, so the request sends the
                        // choice that was confirmed.
                        openOrClosePassiveAddFuns(tempFlag);
                    }
                }
                , getStringById(R.string.cancel)
                , new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                });
    }

    private void openOrClosePassiveAddFuns(String flag)
    {
        String msg;
        if ("1".equals(flag))
            msg = "正在开启...";
        else
            msg = "正在关闭...";
        showDialog(msg, false);
        String url = Urls.getUrl(Urls.USER_EDIT_FIELD_URL);
        Map<String, String> params = new HashMap<>();
        params.put("mobile_flag", flag);
        // handleNetWorkData applies the reply by flipping the UI from the addedfans value still
        // held from before the request.
        addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_PASSIVE_ADDFUNS);
    }

    private void getQuota()
    {
        showDialog(null, false);
        String url = Urls.getUrl(Urls.TOOL_FANS_GIVE);
        Map<String, String> params = new HashMap<>();
        // Posts the local user id. Only a reply with result code 0 reaches resolveGetQuotaData.
        params.put("id", Utils.getLocalUid(mActivity));
        addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_GET_QUOTA);
    }

    private void resolveGetQuotaData(String jsonData)
    {
        // getQuota opened a dialog, so both dialog kinds are closed before the outcome is shown.
        dismissDialog();
        dismissProgress();
        final QuotaData quotaData = JsonUtils.getObjectData(jsonData, QuotaData.class);
        if (quotaData == null)
        {
            toastMessage("领取失败，请重试");
        }
        else if ("3".equals(quotaData.cuscode))
        {
            // Code "3" shows the server text, and on OK adds num to the remainder from the last
            // list info: 40 left plus "10" shows 50. A non-numeric num leaves 40. Only the label
            // and stored preference change, not mPhoneNumber, so the next list reply's figures
            // replace them.
            showAlertDialog(msg, quotaData.txt
                    , getStringById(R.string.ok)
                    , new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            if (mPhoneNumber == null
                                    || mPhoneNumber.getInfo() == null) return;
                            WsFunsInfo.Info info = mPhoneNumber.getInfo();
                            int remaindCount = info.getCan_use()-info.getAdd_total();
                            try
                            {
                                remaindCount += Integer.parseInt(quotaData.num);
                            }
                            catch (Exception e)
                            {
                                LogUtil.d(TAG, "Exception e:"+e.toString());
                            }
                            refreshtvRemaindFuns(remaindCount);
                        }
                    }
            );
        }
        else if ("2".equals(quotaData.cuscode))
        {
            // Code "2" only shows the inherited msg as a toast.
            toastMessage(msg);
        }
        else
        {
            // Any other code, including a missing one, offers to open MemberActivity.
            showAlertDialog(msg, quotaData.txt
                    , "立即去开通会员"
                    , new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            Intent intent = new Intent(mActivity, MemberActivity.class);
                            startActivity(intent);
                        }
                    }
                    , getStringById(R.string.cancel)
                    , new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    }
            );
        }
    }

    @Override
    public void onDestroy()
    {
        // Pairs with the registration in initView, so the bus no longer delivers events here after
        // destruction.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        // The header and pinned bars have separate ids but open the same windows, anchored under
        // the tapped label. Account actions first pass isLogined, which starts the login screen
        // when needed.
        switch (v.getId())
        {
            case R.id.tvDeleteFuns:
                if (!isLogined()) return;
                // 删除所有加粉插入通讯录里的手机号码
                deleteFuns();
                break;
            case R.id.btnAddFuns:
                if (!isLogined()) return;
                // 添加选中的手机号
                getReallyPhoneNumber();
                break;
            case R.id.tvTrade2:
                showTreadeWindow(tvTrade2);
                break;
            case R.id.tvCity2:
                showCityWindow(tvCity2);
                break;
            case R.id.tvSex2:
                showGenderWindow(tvSex2);
                break;
            case R.id.tvUserStatus:
                if (!isLogined()) return;
                showOpenOrClosePassiveAddFunsConfirm();
                break;
            case R.id.llyUnBindNum:
                // This intent variable is reused by the llyIncreaseQuota case, since all switch
                // cases share one scope.
                Intent intent = new Intent(mActivity, LoginPhoneNumActivity.class);
                startActivity(intent);
                break;
            case R.id.llyIncreaseQuota:
                if (!isLogined()) return;
                // 赶紧邀请
                intent = new Intent(mActivity, MyTaskActivity.class);
                startActivity(intent);
                break;
            case R.id.llyGetQuota:
                if (!isLogined()) return;
                // 领取
                getQuota();
                break;
            case R.id.tvTrade:
                showTreadeWindow(tvTrade);
                break;
            case R.id.tvCity:
                showCityWindow(tvCity);
                break;
            case R.id.tvSex:
                showGenderWindow(tvSex);
                break;
            // Both panels reload directly; the no-network panel checks connectivity first.
            case R.id.lly_no_data:    // 无数据
            case R.id.lly_data_anomalies:   // 数据异常
                reloadData();
                break;
            case R.id.lly_no_network:  // 无网络
                if (NetUtil.isNetworkConnected(mActivity))
                    reloadData();
                else
                    toastMessage("请先链接网络");
                break;

            default:
                break;
        }
    }

    @Subscribe
    public void isBoundPhone(EventBoundData eventBoundData)
    {
        // Only an event reporting an update changes the view: the bound row replaces the unbound
        // one and shows the new number.
        if (eventBoundData.isHaveUpdate())
        {
            llyUnBindNum.setVisibility(View.GONE);
            llyHasBindNum.setVisibility(View.VISIBLE);
            String moblile = eventBoundData.getBoundMobile();
            tvUserNum.setText(moblile);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Taps are ignored during a pull refresh and for logged-out users, who are sent to login.
        if (mListView.isRefreshing()) return;
        if (!isLogined()) return;
        // List positions include header views, so the row index is position minus headerCount.
        // With 2 headers, position 5 maps to peoples index 3, and taps on the headers are ignored.
        int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
        LogUtil.d(TAG, "onItemClick, position="+position + ", headerCount="+headerCount);
        // 排除列表头部
        if (position >= headerCount)
        {
            WsFunsInfo.People people = peoples.get(position-headerCount);
            onChekBoxClicked(view, position-headerCount, people);
        }
    }

    @Override
    public void onChekBoxClicked(View view, int position, WsFunsInfo.People people)
    {
        // Rows already in contacts cannot be toggled.
        if (people.isAdded())
            return;
        if (people.isChecked())
        {
            people.setChecked(false);
            selectedCount--;
        }
        else
        {
            // Ticking is refused once selectedCount reaches the remaining quota or the quota is
            // below 1. With 3 left, going from 2 to 3 ticked rows is allowed but a fourth is
            // refused. The CheckBox is reset because it may already show as ticked.
            if (selectedCount>mInfo.getCan_use()-mInfo.getAdd_total()-1
                    || mInfo.getCan_use()-mInfo.getAdd_total()<1)
            {
                showNumberNotEnough();
                if (view instanceof CheckBox)
                    ((CheckBox)view).setChecked(false);
                return;
            }
            // A separate cap of 100 ticked rows per batch, checked after the quota.
            if (selectedCount >= 100)
            {
                toastMessage("一次最多只能选择 "+selectedCount+"个粉丝哦");
                return;
            }
            people.setChecked(true);
            selectedCount++;
        }

        refreshbtnAddFunsTxt(selectedCount);
        // 刷新数据
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Pull-down reloads page 1 and replaces the list.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        LogUtil.d(TAG, "Refresh data...");
        refreshData();
    }

    /**
     * Pull-up requests the next page to append, within MAX_PAGE_INDEX.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        LogUtil.d(TAG, "add data...");
        addData();
    }

    /**
     * Listener callback for the ADD task started in fillPhoneNumber; it closes the progress that
     * getReallyPhoneNumber opened.
     */
    @Override
    public void onAddCompleted(long count)
    {
        LogUtil.d(TAG, "onAddCompleted, refresh list state...");
        dismissProgress();
        // The count is either the number of written contacts or a failure code. 0, -1 to -3, and
        // -4 each get their own toast and leave the selection unchanged.
        if (count==0)
        {
            toastMessage("添加失败，未知错误");
        }
        else if (count == -1||count == -2||count == -3)
        {
            toastMessage("添加失败，请确保你赋予了汇微商APP读取联系人的权限");
        }
        else if (count == -4)
        {
            toastMessage("发生未知错误");
        }
        else
        {
            // On success, each row's added flag is re-read from contacts, so written rows become
            // added rows.
            for (int i = 0; i < peoples.size(); i++)
                peoples.get(i).setAdded(mContactHelper.isExist(peoples.get(i)));
            // add_total grows by selectedCount, the number requested, not by count. 150 used plus
            // 20 selected gives 170, and with can_use 200 the label shows 30.
            int addTotalCount = mPhoneNumber.getInfo().getAdd_total() + selectedCount;
            mPhoneNumber.getInfo().setAdd_total(addTotalCount);

            mAdapter.notifyDataSetChanged();

            // The dialog reads the updated totals. selectedCount is reset after it so the button
            // below shows "(0)".
            showResultDialog();
            selectedCount = 0;

            int remainCount = mPhoneNumber.getInfo().getCan_use()-addTotalCount;
            refreshtvRemaindFuns(remainCount);
            refreshbtnAddFunsTxt(selectedCount);

            // Recounts written contacts for the clear-data label.
            calcFunsCount();
        }
    }

    @Override
    public void onDeleteCompleted(long count)
    {
        dismissDialog();
        // Any negative count is a failure. Otherwise the clear-data label is set to 0 without
        // recounting.
        if (count < 0)
        {
            toastMessage("删除失败，请重试");
        }
        else
        {
            toastMessage("删除成功，共删除" + count + "个");
            tvDeleteFuns.setText("清除数据(" + 0 + ")");
        }
    }

    @Override
    public void onUpdateCompleted(long count)
    {
        // do nothing
    }

    @Override
    public void onCitySelectedListener(ProvinceEntiy province,
                                       CityEntiy cityEntiy)
    {
        // Missing ids fall back to "0" for both province and city, and a null city means the
        // province alone.
        String p_id = province.getId();
        String c_id = "0";
        if (p_id == null) p_id = "0";
        if (cityEntiy != null)
        {
            c_id = cityEntiy.getId();
            if (c_id == null)    c_id = "0";
        }

        // Picking the same province and city again does nothing.
        if (p_id.equals(provinceId) && c_id.equals(districtId))
        {
            LogUtil.d(TAG, "City is the same, return.");
            return;
        }

        provinceId = p_id;
        districtId = c_id;

        String title = province.getName();
        // The city name is appended only for a real city. The "all" entry with id "0" leaves just
        // the province name.
        if (cityEntiy != null && cityEntiy.getId() != null
                && !cityEntiy.getId().equals("0"))
        {
            title = title +" "+cityEntiy.getName();
        }
        tvCity.setText(title);
        tvCity2.setText(title);

        // 刷新数据
        showDialog("正在加载...", false);
        currentPageIndex = 1;
        getNumber(tradeId, provinceId, districtId, genderId, currentPageIndex, REQUEST_CODE_FILTER_DATA);
    }

    @Override
    public boolean isLogined()
    {
        // Returns false and starts the login screen as a side effect, so callers simply return.
        if (!Utils.isLogined(mActivity))
        {
            HwsHelper.getInstance(mActivity).StartLoginIntent();
            return false;
        }
        return true;
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode)
    {
        LogUtil.e(TAG, "handleErrorResponse, errorMsg=" + errorMsg);
        // Both dialog kinds are closed whatever failed. The cases then restore state: a failed
        // load-more steps the page back, and a failed first load shows the error view.
        dismissDialog();
        dismissProgress();
        switch (requestCode)
        {
            case REQUEST_CODE_GET_NUMBER:
                showErrorView();
                break;
            case REQUEST_CODE_ADD_DATA:
                currentPageIndex--;
                toastMessage("加载失败，请稍后再试");
                mListView.onRefreshComplete();
                break;
            case REQUEST_CODE_REFRESH_DATA:
                toastMessage("刷新失败，请稍后再试");
                mListView.onRefreshComplete();
                break;
            case REQUEST_CODE_ADD_FUNS:
                toastMessage("加粉失败，请稍后再试");
                break;
            case REQUEST_CODE_FILTER_DATA:
                toastMessage("筛选失败，请稍后再试");
                break;
            case REQUEST_CODE_PASSIVE_ADDFUNS:
                toastMessage("请求失败，请稍后再试");
                break;
            case REQUEST_CODE_GET_QUOTA:
                toastMessage("请求失败，请稍后再试");
                break;

            default:
                break;
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode)
    {
        // When the base class handles the response, a load-more page is stepped back and the
        // progress dialog is closed. This method always returns true.
        if (super.handleNetWorkData(jsonData, requestCode))
        {
            if (requestCode == REQUEST_CODE_ADD_DATA)
                currentPageIndex--;
            dismissProgress();
        }
        else
        {
            // Replacing requests pass needClear true; load-more passes false so its rows are
            // appended.
            switch (requestCode)
            {
                case REQUEST_CODE_GET_NUMBER:
                case REQUEST_CODE_REFRESH_DATA:
                case REQUEST_CODE_FILTER_DATA:
                    refreshPeopleList(jsonData, true, requestCode);
                    break;
                case REQUEST_CODE_ADD_DATA:
                    refreshPeopleList(jsonData, false, requestCode);
                    break;
                case REQUEST_CODE_ADD_FUNS:
                    fillPhoneNumber(jsonData);
                    break;
                case REQUEST_CODE_GET_TRADE:
                    resovleTradeData(jsonData);
                    break;
                case REQUEST_CODE_GET_PARTNER_DATA:
                    dismissDialog();
                    // resultCode and msg are not declared in this class and come from the
                    // superclass. With result code 0, the first ad is opened, and an empty list
                    // shows that there is no content.
                    if (resultCode == 0)
                    {
                        partnerAds = JsonUtils.getListData(jsonData, WsAdInfo.class);
                        if (partnerAds.size() < 1)
                        {
                            showToast("暂无内容");
                            break;
                        }
                        Utils.onAdViewClicked(mActivity, partnerAds.get(0));
                    }
                    else
                    {
                        showToast(msg);
                    }
                    break;
                case REQUEST_CODE_PASSIVE_ADDFUNS:
                    dismissDialog();
                    dismissProgress();
                    toastMessage(msg);
                    if (resultCode == 0)
                    {
                        // addedfans still holds the value from before the request, so the label,
                        // stored flag and info are all switched to its opposite.
                        if ("0".equals(mPhoneNumber.getInfo().getAddedfans()))
                        {
                            tvUserStatus.setTextColor(getColorById(R.color.txt_color_red));
                            tvUserStatus.setText(getStringById(R.string.add_funs_user_status_open));
                            Utils.setmobile_flag(mActivity, "1");
                            mPhoneNumber.getInfo().setAddedfans("1");
                        }
                        else
                        {
                            tvUserStatus.setTextColor(getColorById(R.color.white));
                            tvUserStatus.setText(getStringById(R.string.add_funs_user_status_close));
                            Utils.setmobile_flag(mActivity, "0");
                            mPhoneNumber.getInfo().setAddedfans("0");
                        }
                    }
                    break;
                case REQUEST_CODE_GET_QUOTA:
                    dismissDialog();
                    dismissProgress();
                    if (resultCode == 0)
                    {
                        resolveGetQuotaData(jsonData);
                    }
                    else
                    {
                        toastMessage(msg);
                    }
                    break;

                default:
                    break;
            }
        }

        return true;
    }

    private void showNoPermissionDialog()
    {
        // Shown when ContactHelper reports no write permission; the positive button opens
        // UseHelpActivity.
        showAlertDialog("无法读取联系人"
                , "请先开启读取联系人权限后，再尝试此功能"
                , "如何开启？"
                , new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent intent = new Intent(mActivity, UseHelpActivity.class);
                        AddFunsFragment.this.startActivity(intent);
                    }
                }
                , getStringById(R.string.cancel)
                , new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                }
        );
    }

    /**
     * 领取名额信息
     */
    private class QuotaData
    {
        /**
         * Filled from the quota reply. cuscode picks the branch in resolveGetQuotaData, and num is
         * parsed as an int there.
         */
        String cuscode; // 领取结果状态码
        String txt; // 提示用户对话框消息
        String num; // 获取名额数
    }
}
