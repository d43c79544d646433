/*
 * Shows a paged, pull-to-refresh list of the members of one class, whose id comes from the hosting
 * activity's intent extras. Full loads, page appends and member deletions each go through
 * addRequest with their own request code. The results come back through handleNetWorkData or
 * handleErrorResponse, which branch on that code to rebuild mList, extend it or drop one member. A
 * title-bar popup picks the sort key sent with each list request, and its last entry also switches
 * the adapter into delete mode. Deletions are confirmed in a dialog and queued in delList so the
 * response can tell which member to remove.
 */
package module.teach.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;
import common.utils.DisplayUtil;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.views.pullandswiper.RefreshTime;
import common.views.pullandswiper.pullandswip.SwipeMenu;
import common.views.pullandswiper.pullandswip.SwipeMenuCreator;
import common.views.pullandswiper.pullandswip.SwipeMenuItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import module.teach.activity.SearchClassMembersActivity;
import module.teach.adapter.ClassMemberListAdapter;
import module.teach.entiy.ClassMembersEntity;
import module.tutor.adapter.POPAdapter;
import module.tutor.entity.POPItem;
import module.ws.activity.WsDetailActivity;

/**
 * 班级成员列表
 */
public class ClassMembersListFr extends HwsFragment implements  View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,ClassMemberListAdapter.OnDelClickListener {

    /**
     * Pull-to-refresh wrapper whose item-click positions count the header views of the inner
     * ListView, so they must be offset before indexing mList.
     */
    private PullToRefreshListView mListView;
    private String TAG = "ClassMembersListFr";

    private Handler mHandler;
    private View loadingView;
    private View loadErrorView;

    /**
     * Backing list shared with the adapter; it is cleared, appended to and removed from in place,
     * each change followed by notifyDataSetChanged, so the field must keep the same instance.
     */
    private List<ClassMembersEntity> mList = new ArrayList<ClassMembersEntity>();
    private ClassMemberListAdapter mClassMemberListAdapter;
    /**
     * Number of the next page to request: reset to 1 for a fresh load and incremented after each
     * successful load or append; after page 1 arrives it is 2, so the next pull-up asks for page 2
     * and then moves it to 3.
     */
    private int currentPageIndex = 1;

    /**
     * The three request codes let the shared response callbacks tell a full load, an appended page
     * and a deletion apart.
     */
    private final int REQUEST_CLASSMEMBERSLISTFR_CODE=17;
    private final int REQUEST_ADD_CLASSMEMBERSLISTFR_CODE=18;
    private final int REQUEST_DEL_CLASSMEMBERSLISTFR_CODE=19;

    private PopupWindow mSortWindow;
    private List<POPItem> scortList;

    /**
     * Queue of members whose delete request is in flight; each delete response, successful or not,
     * takes the head, so matching depends on responses arriving in the order the requests were
     * sent.
     */
    private List<ClassMembersEntity> delList = new ArrayList<ClassMembersEntity>();

    /**
     * Stays empty when the activity passes no classId extra, and list requests then carry an empty
     * classid.
     */
    private String classId="";
    /**
     * Title-bar button that opens the sort popup and serves as its anchor.
     */
    View manager;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both the intent and its extras are checked, since getExtras returns null when no extras
        // were put.
        if(mActivity.getIntent()!=null&&mActivity.getIntent().getExtras()!=null) {
            classId = mActivity.getIntent().getExtras().getString("classId","");
        }
        return inflater.inflate(R.layout.fr_classmembers_layout, null);
    }

    @Override
    public void initView(View view) {
        mHandler = new Handler();
        mListView =  (PullToRefreshListView) view.findViewById(R.id.pullandsmlistView);
        loadingView = view.findViewById(R.id.loadingView);
        loadErrorView = view.findViewById(R.id.loadErrorView);

        mClassMemberListAdapter = new ClassMemberListAdapter(mActivity,mList,this);
        mListView.setAdapter(mClassMemberListAdapter);
        // BOTH enables pull-down refresh and pull-up paging; resoleData narrows this to
        // pull-from-start once a page comes back empty.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int headerCount = (mListView.getRefreshableView()).getHeaderViewsCount();
                LogUtil.d(TAG, "onItemClick, position=" + position  + ", headerCount=" + headerCount);

                // Position 0 is treated as a banner and ignored; other positions are shifted by
                // the header count to index mList, so with one header position 3 opens
                // mList.get(2).
                if(position==0){
                    LogUtil.d(TAG, "onItemClick, clicked the ad banner.");

                }else if(position-headerCount>=0) {
                    String uid =   mList.get(position-headerCount).getUid();

                    Intent intent = new Intent(mActivity,
                            WsDetailActivity.class);
                    intent.putExtra("UID", uid);
                    mActivity.startActivity(intent);
                }
            }
        });

        // Built here, after the adapter exists, because the popup's item listener calls into
        // mClassMemberListAdapter.
        initSortWindow();

        }


    @Override
    public void initTitleBar(View view) {
        Button backBtn = (Button) view.findViewById(R.id.top_title_back);
        TextView TitleTextView = (TextView) view.findViewById(R.id.top_title_name);
        manager = view.findViewById(R.id.top_title_btn2);
        manager.setBackgroundResource(R.drawable.ic_chat_meun);
        manager.setOnClickListener(this);
        manager.setVisibility(View.VISIBLE);
        TitleTextView.setText("班级成员");
        Button top_title_search = (Button) view.findViewById(R.id.top_title_search);
        top_title_search.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Also used by the retry panels, so each retry restarts at page 1 behind the full loading
        // view.
        currentPageIndex = 1;
        showLoadingView();
        getClassListData(classId,keyword,sortBy,currentPageIndex,REQUEST_CLASSMEMBERSLISTFR_CODE);
    }

    /**
     * sortName and sortKey are parallel arrays: index i is shown by name and sent by key as
     * "sort". The last pair is detected by position, not by key, to turn on delete mode, so it has
     * to stay last.
     */
    private String[] sortName = new String[]{"默认排序","按最近活跃时间从近到远排序", "按最近活跃时间从远到近排序","清除僵尸成员"};
    private String[] sortKey = new String[]{"default", "desc", "asc","del"};
    /**
     * Starts empty, so requests before any popup choice send an empty sort even though the popup
     * shows the first entry as selected.
     */
    private String sortBy="";


    /**
     * Builds a single swipe action: a red 70dp-wide item titled with the delete label in 14-size
     * white text.
     */
    SwipeMenuCreator creator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem openItem = new SwipeMenuItem(
                    mActivity.getApplicationContext());

            openItem.setBackground(new ColorDrawable(Color.rgb(0xF9,0x3F,
                    0x25)));

            openItem.setWidth(DisplayUtil.dip2px(mActivity, 70));

            openItem.setTitle("删除");

            openItem.setTitleSize(14);

            openItem.setTitleColor(Color.WHITE);

            menu.addMenuItem(openItem);
        }
    };

    private void initSortWindow() {
        scortList = new ArrayList<POPItem>();

        // One POPItem per pair, with the key as id and the label as name.
        for (int i = 0; i < sortName.length; i++) {
            POPItem item = new POPItem();
            item.setId(sortKey[i]);
            item.setName(sortName[i]);
            scortList.add(item);
        }

        View view = LayoutInflater.from(mActivity).inflate(R.layout.tutor_list_pop,null);
        ListView lvPop = (ListView) view.findViewById(R.id.lvPop);
        scortList.get(0).setIsSelected(true); // 默认第一项
        POPAdapter adater = new POPAdapter(mActivity, scortList);
        lvPop.setAdapter(adater);

        mSortWindow = new PopupWindow();
        // Outside touch plus focus let a tap elsewhere dismiss the popup; on older Android
        // versions that dismissal also needs the background drawable set below.
        mSortWindow.setOutsideTouchable(true);
        mSortWindow.setFocusable(true);
        mSortWindow.setContentView(view);
        mSortWindow.setWidth(DisplayUtil.dip2px(mActivity, 200));
        mSortWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(
                getResources().getColor(R.color.transparent));
        mSortWindow.setBackgroundDrawable(dw);

        // 选择排序
        lvPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int pos, long l) {
                // Guards against positions past the items, such as footer views of the popup list.
                if (pos < scortList.size()) {
                    // 更新UI
                    for (int i = 0; i < scortList.size(); i++) {
                        scortList.get(i).setIsSelected(false);
                    }
                    POPItem item = scortList.get(pos);
                    item.setIsSelected(true);


                    // Choosing the last entry turns on the adapter's delete mode and any other
                    // entry turns it off; in both cases the list is reloaded with that entry's key
                    // as the sort.
                    if(pos==scortList.size()-1){
                        // 清除僵尸成员
                        mClassMemberListAdapter.setIsDelEdit(true);
                    }else{
                        mClassMemberListAdapter.setIsDelEdit(false);
                    }

                    // Choosing the current key again only logs; the reload below still runs.
                    if (sortBy.equals(item.getId())) {
                        LogUtil.d(TAG, "sortBy is same, sortBy:" + sortBy);
                    }
                    mSortWindow.dismiss();

                    sortBy = item.getId();
                    // A blocking dialog is used instead of the loading view, so the current list
                    // stays visible while page 1 loads with the new sort.
                    showDialog("正在加载...", false);
                    currentPageIndex = 1;
                    getClassListData(classId,keyword,sortBy,currentPageIndex,REQUEST_CLASSMEMBERSLISTFR_CODE);

                }
            }
        });
    }

    // 显示排序
    private void showSortWindow() {
        if (mSortWindow != null) {
            // Drops the popup below the title button, shifted 10dp to the right.
            mSortWindow.showAsDropDown(manager, DisplayUtil.dip2px(mActivity, 10), 0);
        }
    }

    @Override
    public void showErrorView() {

        mListView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);

        View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
        View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
        View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);

        // Tells a missing connection apart from a failure with the network up; each panel's click
        // goes back to onClick to retry.
        if (!NetUtil.isNetworkConnected(mActivity)) {
            lly_no_data.setVisibility(View.GONE);
            lly_no_network.setVisibility(View.VISIBLE);
            lly_data_anomalies.setVisibility(View.GONE);
        } else {
            lly_no_data.setVisibility(View.GONE);
            lly_no_network.setVisibility(View.GONE);
            lly_data_anomalies.setVisibility(View.VISIBLE);
        }

        lly_no_network.setOnClickListener(this);
        lly_data_anomalies.setOnClickListener(this);
    }

    @Override
    public void showNoDataView() {
        loadingView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);

        View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
        View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
        View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);

        lly_no_data.setVisibility(View.VISIBLE);
        lly_no_network.setVisibility(View.GONE);
        lly_data_anomalies.setVisibility(View.GONE);

        // Only the no-data panel gets a click listener here, and in onClick it reloads page 1.
        lly_no_data.setOnClickListener(this);
    }

    @Override
    public void showLoadingView() {
        mListView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNormalView() {
        mListView.setVisibility(View.VISIBLE);
        loadErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 班级成员列表
     * */
    private void getClassListData(String classid,String kw,String sort,int p,int requestcode) {
        String url = Urls.getUrl(Urls.NUMBERS_LIST_URL);
        HashMap<String, String> params = new HashMap<>();
        params.put("classid", classid);
        params.put("kw", kw);
        params.put("sort", sort);
        params.put("p", String.valueOf(p));
        // addRequest sends the request; the outcome arrives in handleNetWorkData or
        // handleErrorResponse carrying this requestcode.
        addRequest(url, params, requestcode);
    }
    private String keyword="";
    /**
     * Deletion is keyed by the member's sid, not by its uid.
     */
    private void DelClassMembersData(String sid) {
        String url = Urls.getUrl(Urls.NUMBERS_DEL_URL);
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", sid);
        addRequest(url,params,REQUEST_DEL_CLASSMEMBERSLISTFR_CODE);
    }




    /**
     * 网络请求异常, 弹出提示信息
     *
     * @param errorMsg 网络请求返回消息
     * */
    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        LogUtil.e(TAG, " " + errorMsg);
        // The refresh indicator is stopped for every failed request, whatever its code.
        mListView.onRefreshComplete();
        switch (requestCode) {
            // A failed full load also closes the sort dialog and replaces the list with the error
            // view.
            case REQUEST_CLASSMEMBERSLISTFR_CODE:
                dismissDialog();
                showErrorView();
                break;
            // A failed append keeps the list on screen and only shows a toast.
            case REQUEST_ADD_CLASSMEMBERSLISTFR_CODE:
                showToast("获取失败");
                break;
            case REQUEST_DEL_CLASSMEMBERSLISTFR_CODE:
                // Dropping the head keeps the queue aligned, so the next delete response is
                // matched with the next queued member.
                if (!delList.isEmpty()) {
                    delList.remove(0);
                }
                showToast("删除失败");
                break;
            default:
                break;
        }
    }

    @Override
    public synchronized  boolean handleNetWorkData(String jsonData, int requestCode) {
        // The head is taken before the superclass sees the response, so even a response it handles
        // itself consumes its queue entry.
        ClassMembersEntity deleted = null;
        if (requestCode == REQUEST_DEL_CLASSMEMBERSLISTFR_CODE && !delList.isEmpty()) {
            deleted = delList.remove(0);
        }

        // For full loads the refresh indicator and dialog are closed up front, whatever the
        // result.
        if(requestCode==REQUEST_CLASSMEMBERSLISTFR_CODE) {
            mListView.onRefreshComplete();
            dismissDialog();
        }
        // A true return from the superclass means it handled the response itself; the switch is
        // skipped and true is returned. Otherwise the inherited resultCode and msg, read after
        // this call, drive the branches below.
        if(!super.handleNetWorkData(jsonData,requestCode)) {
            switch (requestCode) {
                case REQUEST_CLASSMEMBERSLISTFR_CODE:
                    // resultCode 0 counts as success: the page number advances and the refresh
                    // time is stored as month-day hour:minute.
                    if(resultCode == 0) {
                        currentPageIndex++;
                        SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                        RefreshTime.setRefreshTime(mActivity, df.format(new Date()));

                        showNormalView();
                        // true replaces mList with page 1 rather than appending to it.
                        resoleData(jsonData, true);
                    }else{
                        showErrorView();
                    }
                    break;
                case REQUEST_ADD_CLASSMEMBERSLISTFR_CODE:
                    if (resultCode==0) {
                        currentPageIndex++;
                        showNormalView();
                        // false appends the page to mList.
                        resoleData(jsonData,false);
                    } else {
                        mListView.onRefreshComplete();
                        showErrorView();

                    }
                    break;
                case REQUEST_DEL_CLASSMEMBERSLISTFR_CODE:
                    if (resultCode==0) {
                        // Removes the member queued in onDelClicked; if mList was reloaded
                        // meanwhile and no longer holds it, nothing is removed.
                        mList.remove(deleted);
                        // Deleting the last member swaps in the no-data view.
                        if(mList.size()<1){
                            showNoDataView();
                        }
                        mClassMemberListAdapter.notifyDataSetChanged();
                    } else {
                        showErrorView();
                    }
                    // The server's message is shown after both a successful and a failed delete.
                    showToast(msg);
                    break;
                default:
                    break;
            }
            return false;
        }else{
            return true;
        }
    }

    /**
     * Parses the page, then replaces or appends to mList. An empty page shows a toast and switches
     * to pull-from-start, which turns off pull-up paging until a page with items restores BOTH.
     * Example: page 3 returns 0 items, so the mode becomes PULL_FROM_START and currentPageIndex
     * has already moved to 4.
     */
    private void resoleData(String jsonData,boolean isclear){
        List<ClassMembersEntity> list = JsonUtils.getListData(jsonData, ClassMembersEntity.class);


        if(isclear) {
            mList.clear();
        }
        mList.addAll(list);

        // Runs after the caller's showNormalView, so an empty result ends on the no-data view.
        if(mList.size()==0){
            showNoDataView();
        }
        if(list.size()==0){
            showToast("没有更多了");
            mListView.onRefreshComplete();
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }else{
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        mClassMemberListAdapter.notifyDataSetChanged();
        mListView.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_back:
                mActivity.finish();
                break;
            case R.id.top_title_btn2:

                showSortWindow();
                break;

            case R.id.top_title_search:
                // The search screen gets the class id and the current sort key, so it can search
                // with the same ordering.
                Intent intent =new Intent(mActivity, SearchClassMembersActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("classId", classId);
                bundle.putString("sortBy", sortBy);

                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.lly_no_data:
            case R.id.lly_data_anomalies:
                initData();
                break;
            case R.id.lly_no_network:
                // 判断网络--重新加载
                if (NetUtil.isNetworkConnected(mActivity)) {
                    initData();
                } else {
                    toastMessage("请先链接网络");
                }
                break;



            default:
                break;
        }
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down restarts at page 1 with the current sort, and the full-load response clears
        // mList.
        currentPageIndex = 1;
        getClassListData(classId,keyword,sortBy,currentPageIndex,REQUEST_CLASSMEMBERSLISTFR_CODE);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // currentPageIndex already names the next page, so it is sent as it stands and advanced
        // only when the append succeeds.
        getClassListData(classId,keyword,sortBy,currentPageIndex,REQUEST_ADD_CLASSMEMBERSLISTFR_CODE);
    }


    /**
     * position indexes mList directly, with no header offset; the entity is captured before the
     * dialog opens.
     */
    @Override
    public void onDelClicked(final int position) {
        // The member is queued only when the user confirms, and the member's sid is sent as the
        // delete key.
        final ClassMembersEntity entity = mList.get(position);
        showAlertDialog(null, "确定删除该班级成员吗?", getResources().getColor(R.color.progress_red), "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Queued before the request is sent, so the entity is already in delList when the
                // response takes the head.
                delList.add(entity);
                DelClassMembersData(entity.getSid());
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

    }
}
