/*
 * Drives a single-category search screen. The user types a keyword in the title bar, picks one of
 * four result categories from a popup, and pages through results in a pull-to-refresh list. Every
 * search, reload, refresh and next-page action goes through getData, which posts the keyword, a
 * tab name and a page number, and tags the request with one of three request codes.
 * handleNetWorkData and handleErrorResponse route each reply by that code into one of four
 * refresh*List methods, which parse the rows and merge them into the list behind the current
 * adapter. currentPageIndex, searchedKeyword and requestSearchType are shared across these paths
 * and keep paging and late replies consistent.
 */
package module.search.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;
import common.utils.DisplayUtil;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.driedFood.activity.DriedFoodDetailActivity;
import module.lesson.activity.CourseDetailActivity;
import module.lesson.entity.CourseEntity;
import module.search.adpter.SArticleAdapter;
import module.search.adpter.SCourseAdapter;
import module.search.adpter.SPageAdapter;
import module.search.adpter.STeacherAdapter;
import module.search.entity.ArticleEntity;
import module.tutor.activity.TutorDetailActivity;
import module.tutor.entity.TutorInfoEntity;
import module.ws.activity.WsDetailActivity;
import module.ws.entity.WsListInfo;

/**
 * Acts as its own listener for list pulls, row taps, and clicks on the title-bar buttons and error
 * panels; onClick dispatches these clicks by view id.
 */
public class SearchSingleFragment extends HwsFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
			AdapterView.OnItemClickListener, View.OnClickListener{
	private final static String TAG="SearchSingleFragment";
	/**
	 * The four category codes are only compared with each other and with the int passed under
	 * KEY_SEARCH_TYPE. Each switch in this class maps a code to an adapter, a label index and a
	 * tab name.
	 */
	public static final int SEARCH_TYPE_TUTOR=769;
	public static final int SEARCH_TYPE_LESSON=770;
	public static final int SEARCH_TYPE_WS=771;
	public static final int SEARCH_TYPE_ARTICLE=772;
	/**
	 * Intent extra keys read in createView. They choose the starting category, whether the
	 * category switch is shown, and an initial keyword that starts a search at once.
	 */
	public static final String KEY_SEARCH_TYPE="search_type";
	public static final String KEY_CAN_SWITCH="can_switch";
	public static final String KEY_SEARCH_WS_TYPE="search_ws_type";
	public static final String KEY_KEY_WORD="key_word";
	private int searchType=SEARCH_TYPE_TUTOR;
	private boolean canSwitch=true;
	private String search_ws_type="index";
	/**
	 * Live text of the query field, updated by the text watcher on every edit. An empty value
	 * makes the title-bar button close the screen instead of searching.
	 */
	private String keyword = "";
	private String tradeId="0";
	/**
	 * One-based number of the last requested page. It is reset to 1 by each new search, reload or
	 * refresh and raised by addData. It is lowered again when a next-page request fails, so the
	 * same page is requested on the next pull.
	 */
	private int currentPageIndex=1;
	/**
	 * Keyword captured when searchData runs. Refresh, next-page and reload keep querying for the
	 * results on screen even after the field text is edited.
	 */
	private String searchedKeyword="";
	/**
	 * Category at the time the last request was sent. handleNetWorkData skips a reply whose
	 * category no longer matches searchType, for example when the user switches from tutors to
	 * articles while a tutor page is loading.
	 */
	private int requestSearchType=SEARCH_TYPE_TUTOR;

	private PullToRefreshListView mListView;
	private View loadingView; 
	private View loadErrorView;
	/**
	 * Header row inflated in createView and added to the list in initView. It shows the current
	 * category label and shifts every row position by the header count.
	 */
	private View headView;

	/**
	 * There is one adapter and backing list per category, and all four live as long as the
	 * fragment. Switching category swaps the adapter without dropping rows already loaded for the
	 * other categories.
	 */
	private SPageAdapter mWSAdapter;
	private List<WsListInfo> mWSList;
	private STeacherAdapter mTutorAdapter;
	private List<TutorInfoEntity> mTutorList;
	private SCourseAdapter mCourseAdapter;
	private List<CourseEntity> mLessonList;
	private SArticleAdapter mArticleAdapter;
	private List<ArticleEntity> mArticleList;
	/**
	 * Popup entries follow the order of searchTypeArr1: index 0 is tutor, 1 lesson, 2 WS and 3
	 * article. switchSearchType and the popup click handler both rely on this order.
	 */
	private List<POPItem> popItems;
	
	private View rlySearchView;
	private EditText queryET;
	private Button cancelBtn;
	private Button top_title_back;
	private ImageButton clearBtn;
	
	private View llySwitchView;
	private TextView tvSwitchName;
	private TextView tvSearchImg;
	private TextView tvName;
	
	/**
	 * Request codes tag each getData call. They tell the reply handlers whether to replace the
	 * list after a new search or reload, replace it after a pull-down, or append to it after a
	 * pull-up.
	 */
	private final int REQUEST_CODE_GET_LIST=9;
	private final int REQUEST_CODE_REFRESH_LIST=16;
	private final int REQUEST_CODE_ADD_LIST=17;
	
	private final String[] searchTypeArr1 = {"导师", "课程", "微商","文章"};
	/**
	 * Tab names sent as the tab parameter, in a different order from searchTypeArr1. tabs[0] goes
	 * with SEARCH_TYPE_WS, tabs[1] with tutor, tabs[2] with lesson and tabs[3] with article.
	 */
	private String[]  tabs={"page","teacher","course","article"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no extras the field defaults stay, so the tutor category is used. With extras but
		// no type, the default is SEARCH_TYPE_WS instead.
		Intent intent=mActivity.getIntent();
		if(intent!=null&&intent.getExtras()!=null){
			Bundle bundle=intent.getExtras();
			searchType=bundle.getInt(KEY_SEARCH_TYPE, SEARCH_TYPE_WS);
			canSwitch=bundle.getBoolean(KEY_CAN_SWITCH, true);
			search_ws_type=bundle.getString(KEY_SEARCH_WS_TYPE, "index");
			keyword=bundle.getString(KEY_KEY_WORD, "");
			LogUtil.d(TAG,"searchType:"+searchType
					+", canSwitch:"+canSwitch
					+", search_ws_type:"+search_ws_type);
		}
		requestTag=TAG;
		// Inflated without a parent so that initView can attach it to the list as a header.
		headView = inflater.inflate(R.layout.search_result_item_top, null, false);
		return inflater.inflate(R.layout.search_single_fragment, container, false);
	}
	
	@Override
	public void initTitleBar(View view) {
		rlySearchView=view.findViewById(R.id.rlySearchView);
		queryET =(EditText)view.findViewById(R.id.sc_query);
		cancelBtn=(Button)view.findViewById(R.id.sc_cancel);
		clearBtn=(ImageButton)view.findViewById(R.id.sc_clear);
		llySwitchView=view.findViewById(R.id.llySwitchView);
		tvSwitchName=(TextView)view.findViewById(R.id.tvSwitchName);
		tvSearchImg=(TextView)view.findViewById(R.id.tvSearchImg);
		top_title_back=(Button)view.findViewById(R.id.top_title_back);
		
		clearBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		top_title_back.setOnClickListener(this);
		llySwitchView.setOnClickListener(this);
		
		queryET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			// Besides tracking keyword, this flips the title-bar button between its search and
			// cancel labels. The label matches what onClick does for sc_cancel with a non-empty or
			// empty keyword.
			@Override
			public void afterTextChanged(Editable s) {
				if(s!=null&&s.toString().length()>0){
					clearBtn.setVisibility(View.VISIBLE);
					cancelBtn.setText(getStringById(R.string.search));
					keyword=s.toString();
				}else{
					clearBtn.setVisibility(View.INVISIBLE);
					cancelBtn.setText(getStringById(R.string.cancel));
					keyword="";
				}
			}
		});

		// When switching is not allowed, the category picker is hidden and a plain search icon
		// takes its place, so the category from the intent stays fixed.
		if(canSwitch){
			llySwitchView.setVisibility(View.VISIBLE);
			tvSearchImg.setVisibility(View.GONE);
		}else{
			llySwitchView.setVisibility(View.GONE);
			tvSearchImg.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void initView(View view) {
		mListView=(PullToRefreshListView)view.findViewById(R.id.wsListView);
		loadingView = view.findViewById(R.id.loadingView);
		loadErrorView=view.findViewById(R.id.loadErrorView);

		tvName=(TextView)headView.findViewById(R.id.tvName);
		// Header rows count toward list positions, so onItemClick subtracts them again.
		mListView.getRefreshableView().addHeaderView(headView);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		mWSList=new ArrayList<WsListInfo>();
		mWSAdapter=new SPageAdapter(mActivity, mWSList);
		mWSAdapter.setKeyword(keyword);
		
		mTutorList=new ArrayList<TutorInfoEntity>();
		mTutorAdapter= new STeacherAdapter(mActivity, mTutorList);
		mTutorAdapter.setKeyword(keyword);
		
		mLessonList=new ArrayList<CourseEntity>();
		mCourseAdapter= new SCourseAdapter(mActivity, mLessonList);
		mCourseAdapter.setKeyword(keyword);
		
		mArticleList=new ArrayList<ArticleEntity>();
		mArticleAdapter=new SArticleAdapter(mActivity, mArticleList);
		mArticleAdapter.setKeyword(keyword);

		// popItems must be filled before switchSearchType runs, because that method reads the
		// labels by index.
		popItems= new ArrayList<POPItem>();
		for (int i = 0; i < searchTypeArr1.length; i++) {
			POPItem item = new POPItem();
			item.name = searchTypeArr1[i];
			popItems.add(item);
        }
		switchSearchType(searchType);
		// Setting the field text makes the text watcher store the keyword. The button click then
		// runs searchData(true), as if the user had pressed search.
		if(!Utils.isEmpty(keyword)){
			queryET.setText(keyword);
			cancelBtn.performClick();
		}
	}

	/**
	 * Only swaps the adapter and the two labels. No request is sent, so the list shows whatever
	 * this category last loaded. An unknown code leaves everything unchanged.
	 */
	private void switchSearchType(int searchType){
		switch (searchType){
		case SEARCH_TYPE_TUTOR:
			LogUtil.d(TAG, "switchSearchType, searchType:turor");
			mListView.setAdapter(mTutorAdapter);
			tvSwitchName.setText(popItems.get(0).name);
			tvName.setText(popItems.get(0).name);
			break;
		case SEARCH_TYPE_LESSON:
			LogUtil.d(TAG, "switchSearchType, searchType:lesson");
			mListView.setAdapter(mCourseAdapter);
			tvSwitchName.setText(popItems.get(1).name);
			tvName.setText(popItems.get(1).name);
			break;
		case SEARCH_TYPE_WS:
			LogUtil.d(TAG, "switchSearchType, searchType:WS");
			mListView.setAdapter(mWSAdapter);
			tvSwitchName.setText(popItems.get(2).name);
			tvName.setText(popItems.get(2).name);
			break;
		case SEARCH_TYPE_ARTICLE:
			LogUtil.d(TAG, "switchSearchType, searchType:article");
			mListView.setAdapter(mArticleAdapter);
			tvSwitchName.setText(popItems.get(3).name);
			tvName.setText(popItems.get(3).name);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Posts kw, tab and p to the search URL through addRequest. Recording requestSearchType here
	 * lets the reply handler ignore answers for a category the user has since left.
	 */
	private void getData(String keyword,String tab, int index, int requestCode){
		String url = Urls.getUrl(Urls.INDEX_SEARCH);
		LogUtil.d(TAG, "getData, keyword="+keyword
				+", tab="+tab
				+", index="+index
				+", requestCode="+requestCode);
		Map<String,String> params=new HashMap<String,String>();
		params.put("kw", keyword);
		params.put("tab", tab);
		params.put("p", String.valueOf(index));
		requestSearchType=searchType;
		addRequest(url, params, Request.Method.POST,requestCode);
	}
	
	/**
	 * Starts a new search for page 1 with the current field text, optionally behind a progress
	 * dialog. The adapter of the active category also receives the new keyword. The default branch
	 * closes the dialog because no request goes out whose reply would close it later.
	 */
	private void searchData(boolean needShowDiloag) {
		if(needShowDiloag){
			showDialog("正在搜索...", false);
		}
		currentPageIndex=1;
		searchedKeyword=keyword;
		switch (searchType){
		case SEARCH_TYPE_TUTOR:
			getData(keyword, tabs[1], currentPageIndex, REQUEST_CODE_GET_LIST);
			mTutorAdapter.setKeyword(keyword);
			break;
		case SEARCH_TYPE_LESSON:
			getData(keyword, tabs[2], currentPageIndex, REQUEST_CODE_GET_LIST);
			mCourseAdapter.setKeyword(keyword);
			break;
		case SEARCH_TYPE_WS:
			getData(keyword, tabs[0], currentPageIndex, REQUEST_CODE_GET_LIST);
			mWSAdapter.setKeyword(keyword);
			break;
		case SEARCH_TYPE_ARTICLE:
			getData(keyword, tabs[3], currentPageIndex, REQUEST_CODE_GET_LIST);
			mArticleAdapter.setKeyword(keyword);
			break;
		default:
			dismissDialog();
			break;
		}
	}
	
	/**
	 * Pull-down path: requests page 1 for searchedKeyword with REQUEST_CODE_REFRESH_LIST, so a
	 * success replaces the list. Mode BOTH turns on pulling in both directions.
	 */
	private void refreshData() {
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		String keyword=searchedKeyword;
		currentPageIndex=1;
		switch (searchType){
		case SEARCH_TYPE_TUTOR:
			getData(keyword, tabs[1], currentPageIndex, REQUEST_CODE_REFRESH_LIST);
			break;
		case SEARCH_TYPE_LESSON:
			getData(keyword, tabs[2], currentPageIndex, REQUEST_CODE_REFRESH_LIST);
			break;
		case SEARCH_TYPE_WS:
			getData(keyword, tabs[0], currentPageIndex, REQUEST_CODE_REFRESH_LIST);
			break;
		case SEARCH_TYPE_ARTICLE:
			getData(keyword, tabs[3], currentPageIndex, REQUEST_CODE_REFRESH_LIST);
			break;
		default:
			break;
		}
	}

	/**
	 * Pull-up path: requests the page after currentPageIndex, for example 3 after 2, with
	 * REQUEST_CODE_ADD_LIST so the reply is appended. If it fails, both failure handlers step the
	 * index back to 2.
	 */
	private void addData() {
		String keyword=searchedKeyword;
		currentPageIndex++;
		switch (searchType){
		case SEARCH_TYPE_TUTOR:
			getData(keyword, tabs[1], currentPageIndex, REQUEST_CODE_ADD_LIST);
			break;
		case SEARCH_TYPE_LESSON:
			getData(keyword, tabs[2], currentPageIndex, REQUEST_CODE_ADD_LIST);
			break;
		case SEARCH_TYPE_WS:
			getData(keyword, tabs[0], currentPageIndex, REQUEST_CODE_ADD_LIST);
			break;
		case SEARCH_TYPE_ARTICLE:
			getData(keyword, tabs[3], currentPageIndex, REQUEST_CODE_ADD_LIST);
			break;
		default:
			break;
		}
	}

	/**
	 * A null list means the response could not be parsed. A first page shows the error view; a
	 * later page steps the page back and shows a toast, so the rows already loaded stay. An empty
	 * later page means the end was reached. The no-data view appears only when the merged list ends
	 * up with zero rows.
	 */
	private void refreshWSList(String jsonData, boolean needClear){
		 List<WsListInfo> list=JsonUtils.getListData(jsonData, WsListInfo.class);
		 if(list==null){
			 if(needClear){
				 showErrorView();
			 }else{
				 currentPageIndex--;
				 toastMessage(R.string.load_data_error);
			 }
		 }else{
			 if (needClear) {
				 mWSList.clear();
			 }else{
				 if(list!=null&&list.size()<1){
					 toastMessage("没有更多了");
				 }
			 }
			 for (int i=0;i<list.size();i++) {
				 mWSList.add(list.get(i));
			 }
			 if (mWSList.size()==0) {
				 showNoDataView();
			 }
			 mWSAdapter.notifyDataSetChanged();
		 }
	}
	
	/**
	 * Same parse and merge rules as refreshWSList, applied to mTutorList and its adapter.
	 */
	private void refreshTutorList(String jsonData, boolean needClear){
		 List<TutorInfoEntity> list=JsonUtils.getListData(jsonData, TutorInfoEntity.class);
		 if(list==null){
			 if (needClear) {
				 showErrorView();
			 }else{
				 currentPageIndex--;
				 toastMessage(R.string.load_data_error);
			 }
		 }else{
			 if (needClear) {
				 mTutorList.clear();
			 }else{
				 if(list!=null&&list.size()<1){
					 toastMessage("没有更多了");
				 }
			 }
			 for (int i=0;i<list.size();i++) {
				 mTutorList.add(list.get(i));
			 }
			 if (mTutorList.size()==0) {
				 showNoDataView();
			 }
			 mTutorAdapter.notifyDataSetChanged();
		 }
	}
	
	/**
	 * Same parse and merge rules as refreshWSList, applied to mLessonList and mCourseAdapter.
	 */
	private void refreshLessonList(String jsonData, boolean needClear){
		 List<CourseEntity> list=JsonUtils.getListData(jsonData, CourseEntity.class);
		 if(list==null){
			 if (needClear) {
				 showErrorView();
			 }else{
				 currentPageIndex--;
				 toastMessage(R.string.load_data_error);
			 }
		 }else{
			 if (needClear) {
				 mLessonList.clear();
			 }else{
				 if(list!=null&&list.size()<1){
					 toastMessage("没有更多了");
				 }
			 }
			 for (int i=0;i<list.size();i++) {
				 mLessonList.add(list.get(i));
			 }
			 if (mLessonList.size()==0) {
				 showNoDataView();
			 }
			 mCourseAdapter.notifyDataSetChanged();
		 }
	}
	
	/**
	 * Same parse and merge rules as refreshWSList, applied to mArticleList and mArticleAdapter.
	 */
	private void refreshArticleList(String jsonData, boolean needClear){
		 List<ArticleEntity> list=JsonUtils.getListData(jsonData, ArticleEntity.class);
		 if(list==null){
			 if (needClear) {
				 showErrorView();
			 }else{
				 currentPageIndex--;
				 toastMessage(R.string.load_data_error);
			 }
		 }else{
			 if (needClear) {
				 mArticleList.clear();
			 }else{
				 if(list!=null&&list.size()<1){
					 toastMessage("没有更多了");
				 }
			 }
			 for (int i=0;i<list.size();i++) {
				 mArticleList.add(list.get(i));
			 }
			 if (mArticleList.size()==0) {
				 showNoDataView();
			 }
			 mArticleAdapter.notifyDataSetChanged();
		 }
	}
	
	/**
	 * Retry path from the no-data and error panels. It shows the loading view and requests page 1
	 * for searchedKeyword with REQUEST_CODE_GET_LIST; a successful reply calls showNormalView,
	 * which brings the list back.
	 */
	private void reloadData() {
		showLoadingView();
		String keyword=searchedKeyword;
		currentPageIndex=1;
		switch (searchType) {
		case SEARCH_TYPE_TUTOR:
			getData(keyword, tabs[1], currentPageIndex, REQUEST_CODE_GET_LIST);
			break;
		case SEARCH_TYPE_LESSON:
			getData(keyword, tabs[2], currentPageIndex, REQUEST_CODE_GET_LIST);
			break;
		case SEARCH_TYPE_WS:
			getData(keyword, tabs[0], currentPageIndex, REQUEST_CODE_GET_LIST);
			break;
		case SEARCH_TYPE_ARTICLE:
			getData(keyword, tabs[3], currentPageIndex, REQUEST_CODE_GET_LIST);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a new dropdown of the four categories under the switch control each time it opens.
	 * Because it is focusable and outside-touchable, a tap elsewhere closes it.
	 */
	private void showChoosePop(){
		final PopupWindow pop = new PopupWindow(mActivity);
		View view = LayoutInflater.from(mActivity).inflate(R.layout.search_fragment_pop, null);
		ListView lsSearchPop = (ListView) view.findViewById(R.id.lsSearchPop);
		SpinnerAdapter spAdapter = new SpinnerAdapter();
		lsSearchPop.setAdapter(spAdapter);
		lsSearchPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				pop.dismiss();
				// Only the picked entry stays marked as selected. SpinnerAdapter shows this by
				// text color the next time the popup is built.
				for (int i=0;i<popItems.size();i++) {
					popItems.get(i).isSelected=false;
				}
				popItems.get(position).isSelected = true;
				int tempSearchType = searchType;
				if (position==0) {
					tempSearchType = SEARCH_TYPE_TUTOR;
				}else if (position==1) {
					tempSearchType = SEARCH_TYPE_LESSON;
				}else if (position==2) {
					tempSearchType = SEARCH_TYPE_WS;
				}else if(position==3){
					tempSearchType = SEARCH_TYPE_ARTICLE;
				}
				// Picking the current category does nothing. A different one only swaps the
				// adapter and labels, without starting a new search.
				if (tempSearchType!=searchType) {
					searchType= tempSearchType;
					switchSearchType(searchType);
				}
			}
		});
		// The popup is 78 dp wide, converted to pixels by DisplayUtil, and shifted 20 pixels left
		// of the switch control's left edge.
		pop.setWidth(DisplayUtil.dip2px(mActivity,78));
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.transparent));
		pop.setBackgroundDrawable(dw);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		pop.showAsDropDown(llySwitchView, -20, 0);
	}
	
	/**
	 * Label and selection flag for one popup row. No row is selected until the user picks one, so
	 * all rows start in the unselected color.
	 */
	private class POPItem{
		String name;
		boolean isSelected=false;
	}

	/**
	 * Supplies popItems to the popup list. getView inflates a fresh row on every call and colors
	 * the selected label with txt_color_main and the others with color9.
	 */
	private class SpinnerAdapter extends BaseAdapter {

		private LayoutInflater inflater = LayoutInflater.from(mActivity);

		@Override
		public int getCount() {
			return popItems.size();
		}

		@Override
		public Object getItem(int position) {
			return popItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup viewGroup) {
			View view = inflater.inflate(R.layout.search_fragment_pop_item, null);
			POPItem item = popItems.get(position);
			TextView tvName = (TextView)view.findViewById(R.id.tvName);
			tvName.setText(item.name);
			view.setBackgroundResource(R.drawable.pop_item_selector_center);
			if (item.isSelected) {
				tvName.setTextColor(getResources().getColor(R.color.txt_color_main));
			}else{
				tvName.setTextColor(getResources().getColor(R.color.color9));
			}
			return view;
		}
	}

	@Override
	public void showNormalView() {
		mListView.setVisibility(View.VISIBLE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * Shows the error container with only its no-data panel visible; clicking that panel runs
	 * reloadData through onClick.
	 */
	@Override
	public void showNoDataView() {
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		View lly_no_data=loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network=loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies=loadErrorView.findViewById(R.id.lly_data_anomalies);
		lly_no_data.setVisibility(View.VISIBLE);
		lly_no_network.setVisibility(View.GONE);
		lly_data_anomalies.setVisibility(View.GONE);
		lly_no_data.setOnClickListener(this);
	}

	/**
	 * Chooses between the no-network and data-anomaly panels by checking connectivity when the
	 * failure is shown. Both panels are wired to onClick so the user can retry.
	 */
	@Override
	public void showErrorView() {
		mListView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		View lly_no_data=loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network=loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies=loadErrorView.findViewById(R.id.lly_data_anomalies);
		if(!NetUtil.isNetworkConnected(mActivity)){
			lly_no_data.setVisibility(View.GONE);
			lly_no_network.setVisibility(View.VISIBLE);
			lly_data_anomalies.setVisibility(View.GONE);
		}else{
			lly_no_data.setVisibility(View.GONE);
			lly_no_network.setVisibility(View.GONE);
			lly_data_anomalies.setVisibility(View.VISIBLE);
		}
		lly_no_network.setOnClickListener(this);
		lly_data_anomalies.setOnClickListener(this);
	}

	@Override
	public void showLoadingView() {
		mListView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back://返回
			mActivity.finish();
			break;
		case R.id.lly_no_data://没有数据
		case R.id.lly_data_anomalies://数据异常
			reloadData();
			break;
		// A retry is sent only if the device now reports a connection; otherwise a toast asks the
		// user to connect first.
		case R.id.lly_no_network://没有网络
			if(NetUtil.isNetworkConnected(mActivity)){
				reloadData();
			}else{
				toastMessage("请先链接网络");
			}
			break;
		// The same button serves as search and cancel. Its label follows the text watcher, and an
		// empty keyword closes the screen.
		case R.id.sc_cancel:
			if(Utils.isEmpty(keyword)){
				mActivity.finish();
			}else{
				searchData(true);
			}
			break;
		case R.id.sc_clear:
			// Clearing the text fires the watcher, which empties keyword, hides this button and
			// resets the other button to cancel.
			queryET.setText("");
			break;
		case R.id.llySwitchView:
			showChoosePop();
			break;
		default:
			break;
		}
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:"+errorMsg);
		if(requestCode==REQUEST_CODE_REFRESH_LIST
				||requestCode==REQUEST_CODE_ADD_LIST){
			mListView.onRefreshComplete();
		}
		// A failed first-page request replaces the list with the error view. A failed pull-down
		// keeps the current rows and shows a toast. A failed pull-up also steps currentPageIndex
		// back so the same page is retried.
		switch (requestCode) {
		case REQUEST_CODE_GET_LIST:
			dismissDialog();
			showErrorView();
			break;
		case REQUEST_CODE_REFRESH_LIST:
			toastMessage("刷新失败，请稍后再试");
			mListView.onRefreshComplete();
			break;
		case REQUEST_CODE_ADD_LIST:
			currentPageIndex--;
			toastMessage("加载失败，请稍后再试");
			mListView.onRefreshComplete();
			break;
		default:
			break;
		}
	}
	
	@Override
	public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
		// The dialog and the pull indicator are closed before the reply is checked, so they are
		// dismissed on both success and error.
		if(requestCode==REQUEST_CODE_GET_LIST){
			dismissDialog();
		}
		if(requestCode==REQUEST_CODE_REFRESH_LIST
				||requestCode==REQUEST_CODE_ADD_LIST){
			mListView.onRefreshComplete();
		}
		// The base class reports an error by returning true. This method returns false only when
		// the base found no error, resultCode is 0 and the response belongs to the current type.
		// Every other path falls through to return true.
		boolean isError=super.handleNetWorkData(jsonData, requestCode);
		// A failed next page steps the index back, for example from 3 to 2, so the next pull-up
		// requests page 3 again.
		if(isError&&requestCode==REQUEST_CODE_ADD_LIST){
			currentPageIndex--;
		}
		if(!isError&&requestSearchType==searchType){
			// A nonzero resultCode shows the error view and skips parsing, even though the request
			// itself succeeded.
			if(resultCode!=0){
				showErrorView();
			}else{
				// GET_LIST and REFRESH_LIST both replace the active list; GET_LIST also brings the
				// list back from the loading or error view. ADD_LIST appends to the active list.
				switch (requestCode) {
				case REQUEST_CODE_GET_LIST:
					showNormalView();
					switch(searchType){
					case SEARCH_TYPE_TUTOR:
						refreshTutorList(jsonData, true);
						break;
					case SEARCH_TYPE_LESSON:
						refreshLessonList(jsonData, true);
						break;
					case SEARCH_TYPE_WS:
						refreshWSList(jsonData, true);
						break;
					case SEARCH_TYPE_ARTICLE:
						refreshArticleList(jsonData, true);
						break;
					default:
						break;
					} 
					break;
				case REQUEST_CODE_REFRESH_LIST:
					switch(searchType){
					case SEARCH_TYPE_TUTOR:
						refreshTutorList(jsonData, true);
						break;
					case SEARCH_TYPE_LESSON:
						refreshLessonList(jsonData, true);
						break;
					case SEARCH_TYPE_WS:
						refreshWSList(jsonData, true);
						break;
					case SEARCH_TYPE_ARTICLE:
						refreshArticleList(jsonData, true);
						break;
					default:
						break;
					} 
					break;
				case REQUEST_CODE_ADD_LIST:
					switch(searchType){
					case SEARCH_TYPE_TUTOR:
						refreshTutorList(jsonData, false);
						break;
					case SEARCH_TYPE_LESSON:
						refreshLessonList(jsonData, false);
						break;
					case SEARCH_TYPE_WS:
						refreshWSList(jsonData, false);
						break;
					case SEARCH_TYPE_ARTICLE:
						refreshArticleList(jsonData, false);
						break;
					default:
						break;
					} 
					break;
				default:
					break;
				}
				return false;
			}
		}
		return true;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		LogUtil.d(TAG, "Refresh data...");
		refreshData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		LogUtil.d(TAG, "Add data...");
		addData();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row positions include header rows such as headView, so the data index is position minus
		// the header count. For example, with 2 headers, position 2 opens the first row and taps
		// at positions 0 and 1 are ignored.
		int headerCount=mListView.getRefreshableView().getHeaderViewsCount();
		LogUtil.d(TAG, "onItemClick, position="+position
				+", headerCount="+headerCount);
		if(position-headerCount>=0){
			// Entries in the WS list open the tutor detail screen when is_teacher equals "1" and
			// the WS detail screen otherwise; both screens receive the id under the UID extra.
			if(searchType==SEARCH_TYPE_WS){
				WsListInfo wsListInfo=mWSList.get(position-headerCount);
				String uid=String.valueOf(wsListInfo.getUid());
				LogUtil.d(TAG, "onItemClick, uid= "+uid);
				if("1".equals(wsListInfo.getIs_teacher())){
					Intent intent = new Intent(mActivity,TutorDetailActivity.class);
					intent.putExtra("UID", uid);
					startActivity(intent);
				}else{
					Intent intent = new Intent(mActivity,WsDetailActivity.class);
					intent.putExtra("UID", uid);
					startActivity(intent);
				}
			}else if(searchType==SEARCH_TYPE_TUTOR){
				TutorInfoEntity tutorListInfo=mTutorList.get(position-headerCount);
				String uid=tutorListInfo.getUid();
				Intent intent=new Intent(mActivity,TutorDetailActivity.class);
				intent.putExtra("UID", String.valueOf(uid));
				LogUtil.d(TAG, "onItemClick, uid= "+uid+", intent="+intent);
				mActivity.startActivity(intent);
			}else if(searchType==SEARCH_TYPE_LESSON){
				// Courses pass their id under cid. Articles, below, pass theirs under id, together
				// with an empty source.
				CourseEntity entity=mLessonList.get(position-headerCount);
				String cid=entity.getId();
				Bundle bundle=new Bundle();
				bundle.putString("cid", cid);
				Intent intent=new Intent(mActivity, CourseDetailActivity.class);
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
			}else if(searchType==SEARCH_TYPE_ARTICLE){
				ArticleEntity entity=mArticleList.get(position-headerCount);
				String aid=entity.getId();
				Intent intent=new Intent(mActivity,DriedFoodDetailActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("id", String.valueOf(aid));
				bundle.putString("source", "");
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
			}
		}
	}
}
