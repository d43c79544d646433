/*
 * Shows the user's list of followed people, first from the local SQLite table s_myfollow and then,
 * when online with a stored session id, from the server, whose answer replaces the list and
 * rewrites that table. The shared followList feeds the adapter and is indexed by row taps, which
 * open a chat, and by the swipe menu, which sends a cancel-follow request. The base class routes
 * that request's reply back to handleNetWorkData, which drops the row and refetches. A broadcast
 * receiver also refetches on follow changes elsewhere. createView must run before initView, which
 * needs headView, and initView before initData, which needs mSwipeMenuListView.
 */
package module.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvinor.ws.R;
import com.belvinor.ws.basedb.DBUtil;
import com.belvinor.ws.basehws.HwsFragment;

import common.ToastUtil;
import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.Utils;
import common.views.swipermenuview.SwipeMenu;
import common.views.swipermenuview.SwipeMenuCreator;
import common.views.swipermenuview.SwipeMenuItem;
import common.views.swipermenuview.SwipeMenuListView;
import common.volleybase.HwsSingleton;
import common.volleybase.HwsStringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.message.adpter.MyFollowAdapter;
import module.message.entity.FollowList;
import module.message.entity.MyFollowList;
import module.my.activity.FunsActivity;
import module.product.activity.EnsureChatActivity;

public class MyFollowFragment extends HwsFragment implements View.OnClickListener {
    private MyFollowAdapter mFollowAdapter;// 关注已有的
    private View headView;

    SwipeMenuListView mSwipeMenuListView;// 关注列表
    private EditText query;                                                                    //搜索编辑文本输入框
    private ImageButton clearSearch;                                                        //清除搜索按钮

    private InputMethodManager inputMethodManager;
    private FollowReceiver mFollowReceiver;//监听广播
    private RelativeLayout my_funs_relativeLayout;//我的粉丝
    private int screenWidght;
    private String TAG = "MyFollowFragment";


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and kept in a field, because initView looks up the fans row
        // inside it and then adds it to the list as a header.
        headView = inflater.inflate(R.layout.myfollow_headlayout, null);
        return inflater.inflate(R.layout.fragment_follow, container, false);
    }

    @Override
    public void initTitleBar(View view) {

    }

    @Override
    public void initView(View view) {
        my_funs_relativeLayout = (RelativeLayout) headView.findViewById(R.id.my_funs_relativeLayout);
        my_funs_relativeLayout.setOnClickListener(this);

        inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        // Screen width in pixels, used only to size the swipe item to a quarter of the screen; for
        // example 1080 gives a 270-pixel "cancel follow" button.
        screenWidght = wm.getDefaultDisplay().getWidth();

        mSwipeMenuListView = (SwipeMenuListView) view.findViewById(R.id.list_gz);
        //添加头
        mSwipeMenuListView.addHeaderView(headView);
        //初始化侧滑菜单
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(mActivity.getApplicationContext());
                openItem.setBackground(new ColorDrawable(Color.rgb(0xf9, 0x3f, 0x25)));
                openItem.setWidth(screenWidght / 4);
                openItem.setTitle(mActivity.getResources().getString(R.string.canclefollow));
                openItem.setTitleSize(16);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);
            }
        };
        mSwipeMenuListView.setMenuCreator(creator);
        mSwipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            // The creator above adds a single item, so index 0 is the only case that can occur.
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:// 取消关注
                        if (NetUtil.isNetworkConnected(mActivity)) {
                            cancle_follow(position);
                        } else
                            ToastUtil.showShortToast(mActivity, mActivity.getResources().getString(R.string.sv_error));
                        break;
                }
            }
        });
        mSwipeMenuListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
            }

            @Override
            public void onSwipeEnd(int position) {

            }
        });


        /************************输入框搜索监听**********************/
        query = (EditText) view.findViewById(R.id.query);
        String strSearch = getResources().getString(R.string.search);
        query.setHint(strSearch);
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Relies on mFollowAdapter, which initData creates; each keystroke re-filters the
                // adapter's rows by the current text.
                mFollowAdapter.getFilter().filter(s);
                // clearSearch is assigned further down, but this callback only runs on later text
                // edits, after initView has finished.
                if (s.length() > 0)
                    clearSearch.setVisibility(View.VISIBLE);
                else
                    clearSearch.setVisibility(View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //搜索下面的小叉号
        clearSearch = (ImageButton) view.findViewById(R.id.search_clear);
        clearSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty string, which resets the
                // filter and hides this button.
                query.getText().clear();
                hideSoftKeyboard();
            }
        });

    }

    @Override
    public void initData() {
        // The cached rows are always shown first so the list is never empty while waiting; the
        // server fetch is added only when a network is present, and its reply arrives later and
        // replaces the adapter.
        if (NetUtil.isNetworkConnected(mActivity)) {
            get_location_myFollow();
            get_MyFollow();
        } else {
            get_location_myFollow();
        }

        // Registered here and unregistered in onDestroy; either action triggers a full refetch
        // rather than a local edit.
        mFollowReceiver = new FollowReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("add.follow");
        filter.addAction("cancel.follow");
        mActivity.registerReceiver(mFollowReceiver, filter);

        /************************监听**********************/
        mSwipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions include the header; for example, tapping the first followed
                // person gives 1, and 1 minus 1 header is 0, while tapping the header gives -1 and
                // is ignored.
                position = position - mSwipeMenuListView.getHeaderViewsCount();
                if (position >= 0) {
                    if (NetUtil.isNetworkConnected(mActivity)) {
                        goToChatActiviy(position);
                    } else {
                        ToastUtil.showShortToast(mActivity, mActivity.getResources().getString(R.string.the_current_network));
                    }

                }

            }
        });
    }

    /**
     * 参数：选中的条目位置
     */
    private void goToChatActiviy(int position) {
        Intent intent = new Intent(mActivity, EnsureChatActivity.class);
        // All four extras are read from followList at the given index, so the index must refer to
        // that list's current order.
        intent.putExtra("nick_name", followList.get(position).nick_name);
        intent.putExtra("userId", followList.get(position).page_uid);
        intent.putExtra("avatar", followList.get(position).avatar);
        intent.putExtra("levelimg", followList.get(position).levelimg);
        startActivity(intent);
    }


    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {

    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        if (super.handleNetWorkData(jsonData, requestCode)) {
            return true;
        } else {
            switch (requestCode) {
                case REQUEST_CANCELFOLLOW_URL_CODE://取消关注
                    // resultCode and msg are inherited members, not set in this method.
                    if (resultCode == 0) {
                        ToastUtil.showShortToast(mActivity, msg);
                        //取消关注后刷新列表
                        followList.remove(nowPostion);
                        mFollowAdapter.notifyDataSetChanged();
                        // The search filter and the saved copy still hold the row, so the list is
                        // fetched again.
                        get_MyFollow();
                    }
                    break;
            }
        }
        // Returns false whether or not the request code was handled here.
        return false;

    }


    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in initData.
        mActivity.unregisterReceiver(mFollowReceiver);
        super.onDestroy();
    }


    class FollowReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.i(TAG, "收到");
            // No network check is made before refetching; get_MyFollow itself only requires a
            // stored session id.
            get_MyFollow();
        }
    }

    /**
     * Replaced wholesale by both the cache load and the server reply; the row-click and
     * cancel-follow handlers index into it.
     */
    List<MyFollowList.followPerson> followList = null;

    /**
     * 从数据库读取关注数据
     */
    private void get_location_myFollow() {
        // Each call builds a fresh list and a fresh adapter, so any earlier filter state on the
        // old adapter is dropped.
        followList = new ArrayList<MyFollowList.followPerson>();
        SQLiteDatabase db = DBUtil.getReadableDB(mActivity);

        Cursor cursor = db.rawQuery("select * from s_myfollow", null);
        while (cursor.moveToNext()) {
            LogUtil.i(TAG, "BBB");
            MyFollowList.followPerson mPerson = new MyFollowList.followPerson();
            // Columns are read by position, so this depends on the column order of s_myfollow;
            // index 0 is not read.
            mPerson.page_uid = cursor.getString(1);
            mPerson.nick_name = cursor.getString(2);
            mPerson.avatar = cursor.getString(3);
            mPerson.is_teacher = cursor.getString(4);
            mPerson.levelimg = cursor.getString(5);

            LogUtil.i(TAG, mPerson.page_uid);
            followList.add(mPerson);
        }
        cursor.close();
        db.close();


        mFollowAdapter = new MyFollowAdapter(mActivity, 1, followList);
        mSwipeMenuListView.setAdapter(mFollowAdapter);

        LogUtil.copyDB2SD(mActivity);
    }

    /**
     * 从服务器获取关注列表，更新列表并存入数据库
     */
    private void get_MyFollow() {

        HwsStringRequest getfollows = new HwsStringRequest(Request.Method.POST, Urls.getUrl(Urls.FOLLOW_URL), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The reply is parsed twice: once into FollowList only to read its code, then
                // below into the row list.
                LogUtil.i("AA", response);
                int mcode;
                try {
                    Gson mGson = new Gson();
                    new TypeToken<FollowList>() {
                    }.getType();

                    FollowList mFollowList = mGson.fromJson(response, FollowList.class);
                    // Any parse failure, null object or non-numeric code leaves mcode at -1, which
                    // matches no case, so the screen and the cache are left unchanged; a code of
                    // "0" gives 0 and takes the update path.
                    mcode = Integer.parseInt(mFollowList.getCode());
                    mFollowList.getMsg();
                } catch (Exception e) {
                    mcode = -1;
                }
                switch (mcode) {
                    case 0:
                        try {
                            // If getListData throws, followList keeps its earlier contents instead
                            // of becoming null, so the steps below rebuild the adapter and re-save
                            // those same rows.
                            followList = JsonUtils.getListData(response, MyFollowList.followPerson.class);
                        } catch (Exception e) {
                        }

                        if (followList != null) {
                            // The adapter is only replaced when the fragment still has an
                            // activity.
                            if (mActivity != null) {
                                mFollowAdapter = new MyFollowAdapter(mActivity, 1, followList);
                                mSwipeMenuListView.setAdapter(mFollowAdapter);
                            }
                        } else {
                            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.server_data_error), Toast.LENGTH_SHORT).show();
                            break;
                        }

                        SQLiteDatabase db = DBUtil.getWritableDB(mActivity);
                        try {
                            // The table is emptied and then refilled from the server rows so it
                            // mirrors the latest list; an exception in either step is logged, and
                            // the finally block closes the database.
                            db.execSQL("delete from s_myfollow ");
                            for (int i = 0; i < followList.size(); i++) {
                                String page_uid = followList.get(i).page_uid;
                                String nick_name = followList.get(i).nick_name;
                                String avatar = followList.get(i).avatar;
                                String level_img = followList.get(i).levelimg;
                                String is_teacher = followList.get(i).is_teacher;


                                // Values are bound as arguments, so nicknames or URLs containing
                                // quotes cannot break the statement.
                                db.execSQL("insert into s_myfollow(page_uid,nick_name,avatar,is_teacher,level_img) values(?,?,?,?,?)",
                                        new Object[]{page_uid, nick_name, avatar, is_teacher, level_img});
                            }

                        } catch (Exception e) {
                            LogUtil.d(TAG, "Exception e:" + e.toString());
                        } finally {
                            if (db != null && db.isOpen()) {
                                db.close();
                            }
                        }

                        break;
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        }) {

        };

        // With no stored session id the request is never queued and the list stays as loaded from
        // the cache.
        String localSid = Utils.getLocalSid(mActivity);
        if (!localSid.equals("")) {
            getfollows.setSendCookie(Urls.RSID + localSid);
            HwsSingleton.getInstance(mActivity).getRequestQueue().add(getfollows);
        }
    }


    void hideSoftKeyboard() {
        // The keyboard is hidden only when the window is not already set to hide it and some view
        // currently holds focus.
        if (mActivity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (mActivity.getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    public final int REQUEST_ISTEACHER_URL_CODE = 1025;
    /**
     * Request code passed to addRequest by cancle_follow and matched in handleNetWorkData to pick
     * out the cancel-follow reply.
     */
    public final int REQUEST_CANCELFOLLOW_URL_CODE = 0x101;

    // 当前取消关注的条目位置
    public int nowPostion = 0;

    /**
     * 取消关注
     *
     * @param postion
     */
    private void cancle_follow(int postion) {
        // Saved so the reply handler knows which row to remove; a second cancel sent before the
        // first reply arrives overwrites it.
        nowPostion = postion;
        Map<String, String> params = new HashMap<String, String>();
        // The server identifies the followed person by page_uid.
        params.put("id", followList.get(postion).page_uid);
        addRequest(Urls.getUrl(Urls.ADD_REMOVE_ATTENTION_URL), params, REQUEST_CANCELFOLLOW_URL_CODE);
    }

    @Override
    public void onClick(View v) {
        Intent mIntent_funs;

        switch (v.getId()) {
            case R.id.my_funs_relativeLayout:// 我的粉丝
                mIntent_funs = new Intent(mActivity, FunsActivity.class);
                // The fans screen is opened for the current user's own uid.
                mIntent_funs.putExtra("UID", Utils.getLocalUid(mActivity));
                startActivity(mIntent_funs);
                break;
        }
    }
}
