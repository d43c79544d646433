/*
 * Lists notification rows from the local notice_list SQLite table in a swipe-to-delete list and
 * opens a detail screen chosen by each row's notice_type when a row is tapped. initData creates
 * the shared mlist and its adapter, then get_NOTICE_LIST_FOLLOW refills mlist newest-first and
 * switches between the list and the no-data panel. Tapping a row marks it read, swiping deletes
 * it, and scrolling to the end raises the query limit by ten. Each of these reloads mlist and
 * notifies the adapter. Read-state changes and deletions send an in-package broadcast, and
 * onDestroy marks every row read.
 */
package module.my.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basedb.DBUtil;
import com.belvinor.ws.basehws.HwsFragment;

import common.ToastUtil;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.views.swipermenuview.SwipeMenu;
import common.views.swipermenuview.SwipeMenuCreator;
import common.views.swipermenuview.SwipeMenuItem;
import common.views.swipermenuview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import module.advertisement.AdActivity;
import module.driedFood.activity.DriedFoodDetailActivity;
import module.lesson.activity.CourseDetailActivity;
import module.my.activity.KBeansActivity;
import module.my.adpter.NoticeListAdapter;
import module.my.entiy.NoticeEntiy;
import module.tutor.activity.TutorDetailActivity;
import module.ws.activity.WsDetailActivity;

/**
 * 消息通知列表的Fragment实现
 * 
 */
public class NoticeListFragment extends HwsFragment implements View.OnClickListener {
    
	private static String TAG = "NoticeListFragment";
	
	/**
	 * Broadcast action sent after a row is marked read or deleted; the no-argument updataNoticeSQL
	 * sends the same action string written out literally.
	 */
	private static String ACTION_STRING = "com.belvinor.update.my.message";//更新我的界面信息的动作常量
	
	/** 请求错误的时的View */
    private View loadErrorView;
	/**
	 * 设置标题栏左侧返回按钮
	 */
	private Button mBackBtn;
	
	/**
	 * 设置titleTv的值
	 */
	private TextView mTitleTv;
	
	/**
	 * 数据源
	 */
	private List<NoticeEntiy> mlist;
	
	/** 消息的通知界面的listview控件 */
	private SwipeMenuListView mNoticeListView;
	private NoticeListAdapter mNoticeListAdapter;
	
	/** 未读消息的个数 */
	private TextView mUnreadTextView;

	/**
	 * Display width in pixels, set in initData; the swipe delete button takes a quarter of it,
	 * e.g. 1080 px gives a 270 px button.
	 */
	private int screenWidght;

	/**
	 * Current row limit for the database query. It starts at 10 and grows by 10 each time the user
	 * reaches the list end after a load that filled the limit.
	 */
	private int showlitnum =10;
	/**
	 * Rows returned by the last query, counting start_course rows that are read but not listed.
	 * Compared with showlitnum to decide whether older rows may remain.
	 */
	private int readnum =0;
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.notice_list_fragment, null);
	}

	@Override
	public void initView(View view) {
		mNoticeListView = (SwipeMenuListView) view.findViewById(R.id.notice_list);
		loadErrorView = view.findViewById(R.id.loadErrorView);
		
		// Builds one red delete item for each row's swipe menu. Its width is read from
		// screenWidght when the menu is created.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
            
            @Override
            public void create(SwipeMenu menu) {
                
                SwipeMenuItem openItem = new SwipeMenuItem(
                		getActivity().getApplicationContext());
                
                // 创建item的背景Drawable
                openItem.setBackground(new ColorDrawable(Color.rgb(249, 63,37)));
                
            	// 设置item的宽
            	openItem.setWidth((screenWidght)/4);
            	
            	// 创建item的文字
            	openItem.setTitle(getActivity().getResources().getString(R.string.delete));
            	
                // 设置文字大小
            	openItem.setTitleSize(16);
            	
            	// 设置文字的颜色
            	openItem.setTitleColor(Color.WHITE);
            	
            	// 设置menu item到menu
            	menu.addMenuItem(openItem);
            }
        };
        
        mNoticeListView.setMenuCreator(creator);
        mNoticeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Index 0 is the only item the creator adds, the delete button. position indexes
				// mlist, the same list the adapter shows.
				switch (index) {
					case 0:
						// The delete itself only touches the local database, but it runs only
						// while a network is connected; otherwise a short toast is shown and the
						// row stays.
						if (NetUtil.isNetworkConnected(getActivity())) {
							detel_NoticeByMsgId(mlist.get(position).getMsgid());
						} else {
							ToastUtil.showShortToast(getActivity(),
									getActivity().getResources().getString(
											R.string.sv_error));
						}
					break;
				}
			}
		});
        
        mNoticeListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			
            @Override
            public void onSwipeStart(int position) {
            }
            
            @Override
            public void onSwipeEnd(int position) {
            }
        });
		
		mNoticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//消息通知条目的点击事件，跳转到相对应的详情界面中。
				updataNoticeSQL(mlist.get(position).getMsgid());
				// updataNoticeSQL has already reloaded mlist by this point. Marking a row read
				// removes no rows, so the same position still holds the same entry.
				disposeNotice(mlist.get(position));
			}
		});
		
		mNoticeListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					System.out.println(view.getLastVisiblePosition()+"==="+view.getCount());
					// Fires only when the final item is visible, e.g. with 10 items the last
					// visible position must be 9.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						// 1.查看ListView 的数据源有没有改变。10 20
						if (readnum >= showlitnum) {
							// 2.让全局变量 自增10
							showlitnum += 10;
							LogUtil.i(TAG, showlitnum+"");
							// Example: limit 10 and the last query returned 10 rows, so the limit
							// becomes 20 and the top 20 rows are reloaded. If only 7 rows came
							// back, the table holds no more and nothing reloads.
							get_NOTICE_LIST_FOLLOW(showlitnum);
							mNoticeListAdapter.notifyDataSetChanged();
						}
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * 根据消息类型，跳转到对应的详情界面
	 * @param noticeEntiy 消息通知
	 */
	private void disposeNotice(NoticeEntiy noticeEntiy) {

		// Each branch passes getNotice_id() under the extra key that its target screen reads. A
		// type that matches no branch opens nothing, though the row has already been marked read.
		if (noticeEntiy.getNotice_type().equals("page")) {
			LogUtil.i(TAG, noticeEntiy.getNotice_id());
			Intent i = new Intent(mActivity, WsDetailActivity.class);
			i.putExtra("UID", noticeEntiy.getNotice_id());
			i.putExtra("push", "ispush");
			// CLEAR_TOP removes any activities above an existing instance of the target in its
			// task, and NEW_TASK allows the start from a push-style entry.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mActivity.startActivity(i);
        }else if(noticeEntiy.getNotice_type().equals("teacher_page")){
    		String uid = "";
    		String tab = "";
    		String notice_id = noticeEntiy.getNotice_id();
    		try {
    			// notice_id is expected as "uid-tab". With no "-", parts[1] throws and the empty
    			// catch leaves tab as "". With a null id, both uid and tab stay "".
    			String []parts = notice_id.split("-");
				uid = parts[0];
				tab = parts[1];
			} catch (Exception e) {
			}
            // uid and tab come from the split above; the raw notice id is only logged.
            LogUtil.i(TAG, noticeEntiy.getNotice_id());
            Intent i = new Intent(mActivity, TutorDetailActivity.class);
            i.putExtra("UID",uid);
            i.putExtra("tab",tab);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mActivity.startActivity(i);
            
            
        }else if(noticeEntiy.getNotice_type().equals("msg_url")){
        	String id =noticeEntiy.getNotice_id();
    		Intent msendIntent = new Intent(mActivity, AdActivity.class);
    		// For msg_url the notice id itself is the address handed to AdActivity. This branch
    		// calls the fragment's startActivity rather than mActivity's.
    		msendIntent.putExtra("url", id);   				
    		msendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(msendIntent);
       }else if(noticeEntiy.getNotice_type().equals("start_course")){
    	   String id=noticeEntiy.getNotice_id();
    		Intent courseintent = new Intent(mActivity, CourseDetailActivity.class);
    		courseintent.putExtra("cid", id);
    		courseintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	    mActivity.startActivity(courseintent);
       }else if (noticeEntiy.getNotice_type().equals("article")) {
    	   String id = noticeEntiy.getNotice_id();
    	   Intent courseintent = new Intent(mActivity, DriedFoodDetailActivity.class);
    	   courseintent.putExtra("id", id);
    	   courseintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	   mActivity.startActivity(courseintent);
       } else if (noticeEntiy.getNotice_type().equals("moment_copy")) {
    	   // Opens KBeansActivity with no extras and no flags; the notice id is not used.
    	   Intent pageIntent = new Intent(mActivity, KBeansActivity.class);
           mActivity.startActivity(pageIntent);
           
       }    
	}

	@Override
	public void showErrorView() {
        // Hides the list and shows the one error panel that matches the network state. Taps on the
        // registered panels go to onClick.
        mNoticeListView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
        View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
        View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
        //没有网络
        if (!NetUtil.isNetworkConnected(mActivity)) {
			lly_no_data.setVisibility(View.GONE);
			lly_no_network.setVisibility(View.VISIBLE);
			lly_data_anomalies.setVisibility(View.GONE);
		} 
        //有网络但数据异常的情况
		else { 
			lly_no_data.setVisibility(View.GONE);
			lly_no_network.setVisibility(View.GONE);
			lly_data_anomalies.setVisibility(View.VISIBLE);
		}
        //点击刷新事件的监听。
		lly_no_network.setOnClickListener(this);
		lly_data_anomalies.setOnClickListener(this);
    }
	
	@Override
	public void showNoDataView() {
        // Reached from get_NOTICE_LIST_FOLLOW when mlist is empty, which includes the case where
        // every row read was start_course.
        loadErrorView.setVisibility(View.VISIBLE);
        mNoticeListView.setVisibility(View.GONE);
        View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
        View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
        View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
        TextView view = (TextView) loadErrorView.findViewById(R.id.notic_text);
        lly_no_data.setVisibility(View.VISIBLE);
        lly_no_network.setVisibility(View.GONE);
        lly_data_anomalies.setVisibility(View.GONE);
		lly_no_data.setOnClickListener(this);
    }
	
	@Override
	public void initTitleBar(View view) {
		mBackBtn = (Button) view.findViewById(R.id.top_title_back);
		mBackBtn.setOnClickListener(this);
		
		mTitleTv = (TextView) view.findViewById(R.id.top_title_name);
		mTitleTv.setText("消息通知");
	}

	@Override
	public void initData() {
		WindowManager wm = (WindowManager) getActivity().getSystemService(Activity.WINDOW_SERVICE);
		screenWidght = wm.getDefaultDisplay().getWidth();
		mlist = new ArrayList<NoticeEntiy>();
		mNoticeListAdapter = new NoticeListAdapter(mActivity, mlist);
		mNoticeListView.setAdapter(mNoticeListAdapter);
		// The first load uses the starting limit of 10.
		get_NOTICE_LIST_FOLLOW(showlitnum);
		mNoticeListAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Runs after super.onDestroy and marks every row read, including rows never opened and
		// start_course rows that are never listed.
		updataNoticeSQL();
	}
	
	/**
	 * 执行数据库语句，按倒序查询最多num条消息的数据（不含start_course类型）
	 * @return 消息集合数据
	 */
	private List<NoticeEntiy> get_NOTICE_LIST_FOLLOW(int num) {
		// Cleared in place so the list object that initData passed to the adapter is the one
		// refilled.
		mlist.clear();

		SQLiteDatabase db = DBUtil.getReadableDB(getActivity());
		// Newest rows first by _id; num caps the count, e.g. num 20 returns the 20 highest _id
		// rows.
		Cursor cursor = db.rawQuery("select * from notice_list"+"  order by " +" _id desc limit "+num, null);
		// start_course rows are read but not listed, so paging goes by the rows read.
		readnum = cursor.getCount();
		while (cursor.moveToNext()) {
			NoticeEntiy mNoticeEntiy = new NoticeEntiy();
			mNoticeEntiy.setMsgid(cursor.getString(cursor
					.getColumnIndex("notice_msg_id")));
			mNoticeEntiy.setNotice_title(cursor.getString(cursor
					.getColumnIndex("notice_title")));
			mNoticeEntiy.setNotice_id(cursor.getString(cursor
					.getColumnIndex("notice_content_id")));
			mNoticeEntiy.setNotice_type(cursor.getString(cursor
					.getColumnIndex("notice_type")));
			mNoticeEntiy.setIsread(cursor.getString(cursor
					.getColumnIndex("notice_isread")));
			mNoticeEntiy.setNotice_time(cursor.getString(cursor
					.getColumnIndex("notice_time")));
			// start_course rows are skipped here. Because equals is called on the stored type, a
			// row with a null notice_type throws at this line.
			if (!(mNoticeEntiy.getNotice_type().equals("start_course"))) 
			{
			mlist.add(mNoticeEntiy);
		}
		}
		// Cursor and database are closed on every load, and the callers reopen them as needed.
		cursor.close();
		db.close();
		// 执行完数据库语句之后，判断界面的运行状态
		if (mlist.size()<1) {
			showNoDataView();
		} else {
			mNoticeListView.setVisibility(View.VISIBLE);
			loadErrorView.setVisibility(View.GONE);
		}
		return mlist;
	}
	
	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		
	}
	
	/**
	 * 全部按钮的监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.top_title_back://标题栏的返回按钮
			mActivity.finish();
			break;
		//没有数据或数据异常时点击刷新
		case R.id.lly_no_data:
		case R.id.lly_data_anomalies:
	        // Retry reloads with the current limit, so rows already paged in stay loaded.
	        get_NOTICE_LIST_FOLLOW(showlitnum);
	        mNoticeListAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}
	
    /**
     * 更新数据中的已读信息，并重新载入数据库中消息的来发送广播接收的方法
     * @param msgid 消息id
     */
    private void updataNoticeSQL(String msgid){
    	SQLiteDatabase db = DBUtil.getWritableDB(mActivity);
    	ContentValues cv = new ContentValues();
        cv.put("notice_isread", "1");
        String[] args = { msgid };
        // Only rows whose notice_msg_id equals msgid become read. An id that matches nothing
        // updates no row, but the list still reloads and the broadcast is still sent.
        db.update("notice_list", cv, "notice_msg_id=?", args);
        db.close();
        // The reload lets the adapter show the new read state; the limit is unchanged.
        get_NOTICE_LIST_FOLLOW(showlitnum);
        mNoticeListAdapter.notifyDataSetChanged();
    	// 发送广播  
        Intent noticeIntent = new Intent();
		noticeIntent.setAction(ACTION_STRING);
        // setPackage limits delivery to receivers in that one package.
        noticeIntent.setPackage("com.belvinor.ws");
        LogUtil.d(TAG, "sendBroadcast, intent: " + noticeIntent.toString());
        mActivity.sendBroadcast(noticeIntent);
    }
    /**
     * 根据msgid删除该项
     * @param msgid 消息id
     */
    private void detel_NoticeByMsgId(String msgid){
    	SQLiteDatabase db = DBUtil.getWritableDB(mActivity);
        // 删除该记录
        String[] args = { msgid };
        // After the delete, the reload with the same limit pulls in the next older row when one
        // exists. Example: limit 10 with 15 rows stored still shows 10 rows.
        db.delete("notice_list", "notice_msg_id=?", args);
        db.close();
        get_NOTICE_LIST_FOLLOW(showlitnum);
        mNoticeListAdapter.notifyDataSetChanged();
    	// 发送广播 ACTION_STRING给我的界面，更新未读的消息提醒框
        Intent noticeIntent = new Intent();
		noticeIntent.setAction(ACTION_STRING);
        noticeIntent.setPackage("com.belvinor.ws");
        LogUtil.d(TAG, "sendBroadcast, intent: " + noticeIntent.toString());
        mActivity.sendBroadcast(noticeIntent);
    }
    /**
     * 将全部消息标记为已读，并发送广播
     */
    private void updataNoticeSQL(){
        SQLiteDatabase db = DBUtil.getWritableDB(mActivity);
        ContentValues cv = new ContentValues();
        cv.put("notice_isread", "1");
        // A null where clause updates every row. No reload follows, because this runs while the
        // fragment is being destroyed.
        db.update("notice_list", cv, null, null);
        db.close();
    	// 更改了数据库的读取
		Intent noticeIntent = new Intent();
		noticeIntent.setAction("com.belvinor.update.my.message");
        noticeIntent.setPackage("com.belvinor.ws");
		mActivity.sendBroadcast(noticeIntent);
    }
}
