/*
 * Shows the paged question list of one live course, identified by the "cid" extra of the host
 * activity's intent, and lets the user ask, delete or "up wall" questions. Every server call goes
 * through addRequest with one of the request codes below, and the reply comes back to
 * handleNetWorkData or handleErrorResponse, which switch on that code. resolveData parses each
 * list page, switches between the teacher and student layouts, and fills questionListBeanList,
 * which the adapter shares. Row actions come back from the adapter through the QuestioOnclick
 * callbacks. Successful ask, delete and up-wall calls post events on BusProvider.
 */
package module.live.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import common.server.Urls;
import common.utils.DisplayUtil;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.hwsotto.BusProvider;
import module.live.adapter.QuestionListAdapter;
import module.live.entity.AskOrDetelQuestion;
import module.live.entity.AskQuestion;
import module.live.entity.QuestionBean;
import module.live.inter.QuestioOnclick;
import module.live.view.SetVerMarginDecoration;
import module.my.activity.EarnBeansActivity;
import module.my.activity.PayKBeansActivity;
import module.tutor.activity.TutorDetailActivity;
import module.ws.activity.WsDetailActivity;

/**
 * Acts as the list's pull-to-refresh and load-more listener, the click handler for the ask and
 * back buttons, and the adapter's callback for row actions.
 */
public class LiveQuestionFragment extends HwsFragment implements XRecyclerView.LoadingListener, View.OnClickListener, QuestioOnclick {

	private String TAG = "LiveQuestionFragment";

	/**
	 * The four show*View methods switch loadingView, loadErrorView, llyNoDataView and
	 * xRecyclerView. llyQuestion holds the ask bar, and endLesson takes the place of the ask
	 * controls for a student once the lesson has ended.
	 */
	private View loadingView, loadErrorView, llyNoDataView, llyQuestion, endLesson;
	private XRecyclerView xRecyclerView;

	private EditText edtAsk;
	private Button btnAsk;

	/**
	 * Assigned each time showPopupWindow runs, and read in the up-wall success branch, so that
	 * branch needs a popup to have been shown first.
	 */
	EditText edtContent;

	/**
	 * Read once in onCreate and sent with every list and ask request; it stays null when the
	 * intent carries no extras.
	 */
	private String cid;

	/**
	 * Last parsed list page; askQuestionDialog reads the ask price from it, so it must be set
	 * before the ask button is used.
	 */
	private QuestionBean questionBean;

	/**
	 * Request codes that send each reply to its own branch in handleNetWorkData and
	 * handleErrorResponse.
	 */
	private final int GET_LIVEQUESTIONLIST_CODE = 400;// 获取提问列表
	private final int REFRESH_LIVEQUESTIONLIST_CODE = 401;// 刷新提问列表
	private final int ADD_LIVEQUESTIONLIST_CODE = 402;// 获取更多提问列表
	private final int COURSE_QUESTION_ADD_CODE = 403;// 提问
	private final int COURSE_QUESTION_DETEL_CODE = 404;// 删除问题
	private final int COURSE_QUESTION_UPWALL_CODE = 405;// 上墙

	/**
	 * Owned by this fragment but shared with the adapter, so resolveData changes it in place and
	 * then calls notifyDataSetChanged.
	 */
	private List<QuestionBean.ListsBean> questionListBeanList;
	private QuestionListAdapter questionListAdapter;
	/**
	 * Page number of the last list request: 1 after a first load or a refresh, raised by each
	 * load-more.
	 */
	private int currentP = 1;

	/**
	 * Captured by upwallQuestion so that the AskQuestion event can be built once the server
	 * confirms the up-wall.
	 */
	private String curruntAskName;
	private String curruntAskContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both checks keep a missing intent or missing extras from throwing; in those cases cid
		// stays null.
		if (mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null) {
			cid = mActivity.getIntent().getExtras().getString("cid");
		}
		LogUtil.d(TAG, "onCreate, cid:" + cid);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_live_question, container, false);
	}

	@Override
	public void initView(View rootView) {
		loadingView = rootView.findViewById(R.id.loadingView);
		loadErrorView = rootView.findViewById(R.id.loadErrorView);
		llyNoDataView = rootView.findViewById(R.id.llyNoDataView);
		llyQuestion = rootView.findViewById(R.id.llyQuestion);
		endLesson = rootView.findViewById(R.id.EndLesson);
		edtAsk = (EditText) rootView.findViewById(R.id.edtAsk);
		btnAsk = (Button) rootView.findViewById(R.id.btnAsk);
		btnAsk.setOnClickListener(this);
		xRecyclerView = (XRecyclerView) rootView.findViewById(R.id.xRecyclerView);
	}

	@Override
	public void initTitleBar(View fragmentView) {
		fragmentView.findViewById(R.id.top_title_back).setOnClickListener(this);
		((TextView) fragmentView.findViewById(R.id.top_title_name)).setText("提问区");
	}

	@Override
	public void initData() {
		questionListBeanList = new ArrayList<QuestionBean.ListsBean>();
		// The fragment passes itself as the QuestioOnclick callback, so row clicks arrive at
		// detelQuestion, upwallQuestion and toUserCenter.
		questionListAdapter = new QuestionListAdapter(mActivity, questionListBeanList, this);
		xRecyclerView.setAdapter(questionListAdapter);
		LinearLayoutManager linlayoutManager = new LinearLayoutManager(mActivity);
		linlayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		xRecyclerView.setLayoutManager(linlayoutManager);
		// Load-more starts enabled; resolveData then turns it on or off from the size of each
		// returned page.
		xRecyclerView.setLoadingMoreEnabled(true);
		xRecyclerView.setLoadingListener(this);
		xRecyclerView.addItemDecoration(new SetVerMarginDecoration(mActivity));
		getData();
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// Same request as refreshData, but it shows the full loading view, and a failure replaces
		// the list with the error view instead of a toast.
		currentP = 1;
		showLoadingView();
		String url = Urls.getUrl(Urls.COURSE_QUESTION);
		Map<String, String> params = new HashMap<String, String>();
		params.put("cid", cid);
		params.put("p", String.valueOf(currentP));
		addRequest(url, params, Request.Method.POST, false, GET_LIVEQUESTIONLIST_CODE);
	}

	/**
	 * 刷新数据
	 */
	private void refreshData() {
		// Leaves the current list on screen; on success resolveData clears it and fills it again
		// from page 1.
		currentP = 1;
		String url = Urls.getUrl(Urls.COURSE_QUESTION);
		Map<String, String> params = new HashMap<String, String>();
		params.put("cid", cid);
		params.put("p", String.valueOf(currentP));
		addRequest(url, params, Request.Method.POST, false, REFRESH_LIVEQUESTIONLIST_CODE);
	}

	/**
	 * 加载更多数据
	 */
	private void addData() {
		// The page is raised before the request, and every failure path lowers it again: if page 2
		// fails, currentP goes back to 1 and the next load-more asks for 2 again.
		currentP++;
		String url = Urls.getUrl(Urls.COURSE_QUESTION);
		Map<String, String> params = new HashMap<String, String>();
		params.put("cid", cid);
		params.put("p", String.valueOf(currentP));
		addRequest(url, params, Request.Method.POST, false, ADD_LIVEQUESTIONLIST_CODE);
	}

	/**
	 * 提问
	 * 
	 * @param content
	 */
	private void addQuestionData(String content) {
		showDialog("发布提问..", false);
		String url = Urls.getUrl(Urls.COURSE_QUESTION_ADD);
		Map<String, String> params = new HashMap<String, String>();
		params.put("cid", cid);
		params.put("content", content);
		addRequest(url, params, Request.Method.POST, false, COURSE_QUESTION_ADD_CODE, false);
	}

	/**
	 * 删除问题
	 * 
	 */
	private void detelQuestionData(String qid) {
		showDialog("删除提问", false);
		final String url = Urls.getUrl(Urls.DETEL_QUESTION);
		Map<String, String> params = new HashMap<String, String>();
		params.put("qid", qid);
		addRequest(url, params, Request.Method.POST, true, COURSE_QUESTION_DETEL_CODE, false);
	}

	/**
	 * 上墙
	 * 
	 */
	private void upWallQuestionData(String qid, String content) {
		showDialog("上墙..", false);
		final String url = Urls.getUrl(Urls.UPWALL_QUESTION);
		Map<String, String> params = new HashMap<String, String>();
		params.put("qid", qid);
		// The reply text is sent only when the user typed something.
		if (!TextUtils.isEmpty(content))
			params.put("content", content);
		addRequest(url, params, Request.Method.POST, false, COURSE_QUESTION_UPWALL_CODE, false);
	}

	@Override
	public void showLoadingView() {
		loadingView.setVisibility(View.VISIBLE);
		loadErrorView.setVisibility(View.GONE);
		llyNoDataView.setVisibility(View.GONE);
		xRecyclerView.setVisibility(View.GONE);
	}

	@Override
	public void showNormalView() {
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		llyNoDataView.setVisibility(View.GONE);
		xRecyclerView.setVisibility(View.VISIBLE);
	}

	@Override
	public void showErrorView() {
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		llyNoDataView.setVisibility(View.GONE);
		xRecyclerView.setVisibility(View.GONE);
		// Picks a panel inside the error view from connectivity: "no network" when offline, "data
		// anomalies" when online; lly_no_data is always hidden.
		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
		lly_no_data.setVisibility(View.GONE);
		lly_no_network.setVisibility(View.GONE);
		if (NetUtil.isNetworkConnected(mActivity)) {
			lly_no_network.setVisibility(View.GONE);
			lly_data_anomalies.setVisibility(View.VISIBLE);
		} else {
			lly_no_network.setVisibility(View.VISIBLE);
			lly_data_anomalies.setVisibility(View.GONE);
		}
	}

	@Override
	public void showNoDataView() {
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		llyNoDataView.setVisibility(View.VISIBLE);
		xRecyclerView.setVisibility(View.GONE);
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		// Runs first so that the progress dialog opened by the ask, delete or up-wall calls closes
		// on every error.
		dismissDialog();
		switch (requestCode) {
			case GET_LIVEQUESTIONLIST_CODE:
				showErrorView();
				break;
			case REFRESH_LIVEQUESTIONLIST_CODE:
				// Stops the pull-to-refresh indicator; without this it would keep spinning after a
				// failed refresh.
				xRecyclerView.refreshComplete();
				showToast("刷新失败，请稍后重试");
				break;
			case ADD_LIVEQUESTIONLIST_CODE:
				xRecyclerView.loadMoreComplete();
				// Undoes the raise made in addData, so that a retry requests the same page.
				currentP--;
				showToast("加载失败，请稍后重试");
				break;
			case COURSE_QUESTION_ADD_CODE:
				showToast("提问失败，请稍后重试");
				break;
			case COURSE_QUESTION_DETEL_CODE:
				showToast("删除失败，请稍后重试");
				break;
			case COURSE_QUESTION_UPWALL_CODE:
				showToast("上墙失败，请稍后重试");
				break;

			default:
				break;
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String resultJson, int requestCode) {
		dismissDialog();
		// When the base class handles the reply it returns true and nothing below runs; otherwise
		// the inherited resultCode and msg fields are read below.
		if (super.handleNetWorkData(resultJson, requestCode)) {
			return true;
		}
		switch (requestCode) {
			// Falls through on purpose: a refresh reply stops the indicator and is then handled
			// exactly like a first load.
			case REFRESH_LIVEQUESTIONLIST_CODE:
				xRecyclerView.refreshComplete();
				// 继续按首次加载处理
			case GET_LIVEQUESTIONLIST_CODE:
				// A resultCode of 0 means success; any other code shows the error view, even
				// during a refresh.
				if (resultCode == 0) {
					showNormalView();
					resolveData(resultJson, true);
				} else {
					showErrorView();
				}
				break;
			case ADD_LIVEQUESTIONLIST_CODE:
				xRecyclerView.loadMoreComplete();
				if (resultCode == 0) {
					resolveData(resultJson, false);
				}else {
					currentP--;
					showToast(msg);
				}
				break;
			case COURSE_QUESTION_ADD_CODE:
				// On success the input is cleared, page 1 is reloaded and an AskOrDetelQuestion
				// event goes out on the bus. Code 3 opens the recharge dialog; any other code
				// shows nothing.
				if (resultCode == 0) {
					showToast(msg);
					edtAsk.setText("");
					refreshData();//刷新
					AskOrDetelQuestion askOrDetelQuestion = new AskOrDetelQuestion();
					BusProvider.getInstance().post(askOrDetelQuestion);
				} else if (resultCode == 3) {// 知识豆不足
					reSolveNoBeans();
				}
				break;
			case COURSE_QUESTION_DETEL_CODE:
				// The server message is shown whatever the result, and the list reloads only on
				// success.
				showToast(msg);
				if (resultCode == 0) {
					refreshData();//刷新
					AskOrDetelQuestion askOrDetelQuestion = new AskOrDetelQuestion();
					BusProvider.getInstance().post(askOrDetelQuestion);
				}
				break;
			case COURSE_QUESTION_UPWALL_CODE:
				showToast(msg);
				if (resultCode == 0) {
					// The event carries the captured question and the reply typed in the popup.
					// Dismissing the popup restores the window alpha through its dismiss listener,
					// and the activity then finishes.
					AskQuestion askQuestion = new AskQuestion();
					askQuestion.setAskedName(curruntAskName);
					askQuestion.setAskedContent(curruntAskContent);
					askQuestion.setReplyContent(edtContent.getText().toString());
					BusProvider.getInstance().post(askQuestion);
					popupWindow.dismiss();
					mActivity.finish();
				}
				break;

			default:
				break;
		}
		return false;
	}

	/**
	 * Two-choice dialog for a balance too low to ask: one button opens the recharge screen, the
	 * other opens the screen for earning beans for free.
	 */
	private void reSolveNoBeans() {
		showAlertDialog(mActivity, null, "呜呜，您的知识豆余额不足啦~", "去充值", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(mActivity, PayKBeansActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}, "免费赚取知识豆", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(mActivity, EarnBeansActivity.class);
				startActivity(intent);
			}
		}, false, true, true);
	}

	private void resolveData(String resultJson, boolean isFirstPage) {
		// A parse result of null shows the error view and leaves the list as it was.
		questionBean = JsonUtils.getObjectData(resultJson, QuestionBean.class);
		if (questionBean == null) {
			showErrorView();
		} else {
			// Expects getCommon, getIs_teacher and getEnd to return non-null values. When
			// is_teacher is "1" the ask bar is hidden and the adapter is told whether the lesson
			// has ended.
			if (questionBean.getCommon().getIs_teacher().equals("1")) {// 当前用户是老师
				questionListAdapter.setIsTeacher(true);
				llyQuestion.setVisibility(View.GONE);
				if (questionBean.getCommon().getEnd().equals("1")) {
					questionListAdapter.setIsEnd(true);
				} else {
					questionListAdapter.setIsEnd(false);
				}
			} else {// 当前用户请求学生版
				questionListAdapter.setIsTeacher(false);
				llyQuestion.setVisibility(View.VISIBLE);
				if (questionBean.getCommon().getEnd().equals("1")) {
					endLesson.setVisibility(View.VISIBLE);
					btnAsk.setVisibility(View.GONE);
					edtAsk.setVisibility(View.GONE);
				} else {
					endLesson.setVisibility(View.GONE);
					btnAsk.setVisibility(View.VISIBLE);
					edtAsk.setVisibility(View.VISIBLE);
					// The hint names the per-question price taken from the same page.
					edtAsk.setHint("为保证提问质量，每次提问消耗" + questionBean.getCommon().getPrice() + "知识豆");
				}
			}
			List<QuestionBean.ListsBean> lists = questionBean.getLists();
			// Clearing only for page 1 makes a refresh replace the list, while load-more pages are
			// appended.
			if (isFirstPage) {
				questionListBeanList.clear();
			}
			if (lists != null && lists.size() > 0) {
				questionListBeanList.addAll(lists);
			}
			// The list is never null at this point, so only emptiness leads to the no-data view.
			if (questionListBeanList == null || questionListBeanList.size() < 1) {
				showNoDataView();
			} else {
				// Fewer than 19 items on the page (for example 10) turns load-more off, and more
				// than 19 (for example 20) turns it on; a page of exactly 19 leaves the current
				// setting unchanged.
				if (questionListBeanList != null && questionListBeanList.size() > 0
						&& (lists == null || lists.size() < 19)) {
					xRecyclerView.setLoadingMoreEnabled(false);
				}
				if (questionListBeanList != null && questionListBeanList.size() > 0 && lists != null
						&& lists.size() > 19) {
					xRecyclerView.setLoadingMoreEnabled(true);
				}
				questionListAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onRefresh() {
		refreshData();
	}

	@Override
	public void onLoadMore() {
		// The Handler binds to the calling thread's looper, so addData runs on that thread 1900 ms
		// after the load-more gesture.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				addData();
			}
		}, 1900);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnAsk:
				askQuestionDialog();
				break;
			case R.id.top_title_back:
				mActivity.finish();
				break;

			default:
				break;
		}
	}

	private void askQuestionDialog() {
		// Empty input gives a toast. Otherwise a confirmation dialog shows the price, and only its
		// positive button sends the question.
		if (!TextUtils.isEmpty(edtAsk.getText().toString())) {
			showAlertDialog("确定提问?", "为保证提问质量，每次提问需要消耗" + questionBean.getCommon().getPrice() + "知识豆", "确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							addQuestionData(edtAsk.getText().toString());
						}
					}, "取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		} else {
			showToast("问题不能为空");
		}
	}

	PopupWindow popupWindow;

	private void showPopupWindow(final String qid) {

		// A new popup is built on every call; the true focusable flag lets edtContent take
		// keyboard input.
		View contentView = LayoutInflater.from(mActivity).inflate(R.layout.askquestion_window, null);

		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		contentView.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		edtContent = (EditText) contentView.findViewById(R.id.edtContent);
		contentView.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				upWallQuestionData(qid, edtContent.getText().toString());
			}
		});

		popupWindow.setTouchable(true); // 设置PopupWindow可触摸
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
				Log.i("qtouch", "onTouch : ");

				// Returning false lets the touch through, so a tap outside can still close the
				// popup.
				return false;
				// 这里如果返回false的话，touch事件将被传递到下一个window，
				// 由于外边区域还是属于FullScreen的Window，所以还轮不到Home呢，
				// 即使轮到了，因为不是FLAG_WATCH_OUTSIDE_TOUCH也不会传递event进来。
			}
		});
		// 在外部区域可以dismiss
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transpace_bg));
		// The host window stays dimmed until the dismiss listener sets the alpha back to 1.
		backgroundAlpha(0.5f); // 背景变暗

		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		// Shown near the top of the activity's decor view, 120 dp down after DisplayUtil converts
		// it to pixels.
		popupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.TOP, 0, DisplayUtil.dip2px(mActivity, 120));

		// Every way of closing the popup (cancel, outside tap, or up-wall success) passes through
		// this listener and undims the window.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// 在dismiss中恢复透明度
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
	}

	/**
	 * 设置背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the host activity's whole window, not just the popup.
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		mActivity.getWindow().setAttributes(lp);
	}

	@Override
	public void detelQuestion(final String qid) {
		// Delete runs only after confirmation; the empty cancel listener just lets the dialog
		// close.
		showAlertDialog(null, "确定删除？", "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				detelQuestionData(qid);
			}
		}, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
	}

	@Override
	public void upwallQuestion(String askName, String askContent, final String qid) {
		// Kept until the up-wall reply arrives, when handleNetWorkData builds the event from them.
		curruntAskName = askName;
		curruntAskContent = askContent;
		showPopupWindow(qid);
	}

	@Override
	public void toUserCenter(String uid, String isTeacher) {
		Bundle bundle = new Bundle();
		bundle.putString("UID", uid);
		// Both screens get the user id under "UID": "1" opens TutorDetailActivity, while null or
		// any other value opens WsDetailActivity.
		if (isTeacher==null) {
			Intent intent = new Intent(mActivity, WsDetailActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (isTeacher.equals("1")) {
			Intent intent = new Intent(mActivity, TutorDetailActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			Intent intent = new Intent(mActivity, WsDetailActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

}
