/*
 * Runs a prize-draw screen: a grid of twelve prize cells lit one at a time, a cost or free-draw
 * label, and an auto-scrolling list of winners. initData pads the grid with blank prizes and
 * requests the prize list; resolveMainData then fills the cells, the label and the list. A start
 * click passes the network, data, login and cost checks, then postLotteryRequest starts a
 * minimum-time MyTimer, the draw request and a ChangeThread that posts cell indexes to the
 * handler. The thread keeps spinning until the timer has ended and a result has arrived, then
 * stops on the won cell and triggers showLotteryResultDialog. Whether llyStart is enabled tells
 * onClick and onBackKeyClicked if a draw is running.
 */
package module.lottery.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.belvinor.ws.basehws.HwsHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import common.server.Urls;
import common.utils.DisplayUtil;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.RandomUtils;
import common.utils.Utils;
import common.views.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.common.activity.IntroduceActivity;
import module.lottery.activity.LotteryRecordActivity;
import module.lottery.activity.ReceivePrizeActivity;
import module.lottery.adapter.WinlistAdapter;
import module.lottery.entity.LotteryResultEntity;
import module.lottery.entity.PrizeEntity;
import module.lottery.entity.PrizeListEntity;
import module.lottery.entity.Winlist;
import module.lottery.helper.MyTimer;
import module.my.fragment.PayKBeansFragment;

public class LotteryFragment extends HwsFragment implements
		View.OnClickListener, MyTimer.OnTimerListener{
	private final String TAG = "LotteryFragment";
	/**
	 * Request codes passed to addRequest and matched again in handleNetWorkData and
	 * handleErrorResponse to route each response.
	 */
	private final int REQUEST_CODE_GET_DATA = 0X008;
	private final int REQUEST_CODE_START_LOTTERY = 0X009;
	/**
	 * Handler message codes posted by ChangeThread; MGS_INTERRUPTED and MGS_CHANG_STARTBUT both
	 * end in the result dialog.
	 */
	private final int MSG_CHANG_IMAGE = 1;
	private final int MGS_CHANG_STARTBUT = 2;
	private final int MGS_INTERRUPTED = 3;
	private final int MGS_THREAD_STOPED = 4;
	private final int REQUEST_CODE_GET_PRIZE = 0X012;
	/**
	 * Number of grid cells; indexes into prizes and highlight positions are taken modulo this
	 * value.
	 */
	private final int MAX_PRIZE_COUNT = 12;
	/**
	 * Shortest time the grid keeps spinning at constant speed, even when the draw response comes
	 * back sooner.
	 */
	private final int MIN_REQUES_TIME_MILLIS = 5000;
	private final int RECORD_SCROLL_FREQUENCY = 3000;
	
	private RelativeLayout top_title;
	private Button top_title_back, top_title_btn2;
	private TextView top_title_name;
	private TextView tvInfo, tvRecord, tvDescription;
	private ListView lvRecord;
	private LinearLayout llyTurntable;
	private LinearLayout llyStart;
	private View itemView0, itemView1, itemView2, itemView3;
	private View itemView4, itemView5, itemView6, itemView7;
	private View itemView8, itemView9, itemView10, itemView11;
	private SoundPool soundPool;
	private HashMap<Object, Object> spMap;
	private List<PrizeEntity> prizes;
	private List<Winlist> winlists;
	/**
	 * Cell width in pixels, computed by layoutTurntable and reused on every highlight refresh.
	 */
	private int itemViewWidth;
	/**
	 * Ever-increasing step counter written by ChangeThread; the highlighted cell is indexPosition
	 * % MAX_PRIZE_COUNT.
	 */
	private int indexPosition = 0;
	/**
	 * True only after a prize list has parsed; startLottery refuses to draw while it is false.
	 */
	private boolean canStartDrawLottery = false;
	/**
	 * Set once the draw response (success or error) has been handled; ChangeThread reads it to
	 * leave the constant-speed loop.
	 */
	private volatile boolean hasRequstLotteryResult = false;
	private MyTimer myTimer, scrollTimer;
	private ChangeThread changeThread;
	/**
	 * True from the start of a draw until onTimerEnd; together with hasRequstLotteryResult it
	 * keeps ChangeThread spinning.
	 */
	private volatile boolean isTimerRunning = false;
	/**
	 * Becomes true once the user accepts the paid-draw prompt, so later paid draws in this
	 * fragment skip the prompt.
	 */
	private boolean isDoChargeNotice = false;
	private PrizeListEntity mPrizeListEntity;
	private LotteryResultEntity lotteryResult;
	//页面简单状态管理的控件
	private View normalView; 
	private View loadingView;
	private View loadErrorView;
	
	/**
	 * Runs on the main thread, so the worker thread never touches views itself; each step plays
	 * the tick sound and moves the highlight.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) { 
			switch(msg.what) {
			case MSG_CHANG_IMAGE:
				playSound(1, 0);
				// msg.arg1 carries the raw step count; resetItemViewsLayout reduces it modulo
				// MAX_PRIZE_COUNT.
				resetItemViewsLayout(msg.arg1, itemViewWidth);
				break;
			case MGS_THREAD_STOPED:
				llyStart.setEnabled(true);
				break;
			case MGS_INTERRUPTED:
			case MGS_CHANG_STARTBUT:
				showLotteryResultDialog();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// requestTag lets the base class tag this fragment's network requests.
		requestTag = TAG;
		return inflater.inflate(R.layout.lottery_fragment, container, false);
	}
	@Override
	public void initTitleBar(View view) {
		top_title = (RelativeLayout)view.findViewById(R.id.top_title);
		top_title_back = (Button)view.findViewById(R.id.top_title_back);
		top_title_btn2 = (Button)view.findViewById(R.id.top_title_btn2);
		top_title_name = (TextView)view.findViewById(R.id.top_title_name);
		top_title_name.setText("幸运转盘");
		top_title_back.setOnClickListener(this);
		top_title_btn2.setVisibility(View.INVISIBLE);
		top_title.setBackgroundColor(getColorById(R.color.txt_color_main));
		top_title_back.setBackgroundResource(R.drawable.ic_actionbar_whitereturn);
		top_title_name.setTextColor(getColorById(R.color.white));
	}
	@Override
	public void initView(View view) {
		tvInfo = (TextView)view.findViewById(R.id.tvInfo);
		tvRecord = (TextView)view.findViewById(R.id.tvRecord);
		tvDescription = (TextView)view.findViewById(R.id.tvDescription);
		lvRecord = (ListView)view.findViewById(R.id.lvRecord);
		llyTurntable = (LinearLayout)view.findViewById(R.id.llyTurntable);
		normalView = view.findViewById(R.id.normalView);
		loadingView = view.findViewById(R.id.loadingView);
		loadErrorView = view.findViewById(R.id.loadErrorView);
		tvRecord.setOnClickListener(this);
		tvDescription.setOnClickListener(this);
		
		llyStart = (LinearLayout)view.findViewById(R.id.llyStart);
		
		itemView0 = view.findViewById(R.id.itemView0);
		itemView1 = view.findViewById(R.id.itemView1);
		itemView2 = view.findViewById(R.id.itemView2);
		itemView3 = view.findViewById(R.id.itemView3);
		itemView4 = view.findViewById(R.id.itemView4);
		itemView5 = view.findViewById(R.id.itemView5);
		itemView6 = view.findViewById(R.id.itemView6);
		itemView7 = view.findViewById(R.id.itemView7);
		itemView8 = view.findViewById(R.id.itemView8);
		itemView9 = view.findViewById(R.id.itemView9);
		itemView10 = view.findViewById(R.id.itemView10);
		itemView11 = view.findViewById(R.id.itemView11);
		
		// llyStart is the start button; its enabled state doubles as the idle flag checked in
		// onClick.
		llyStart.setOnClickListener(this);
		tvRecord.setOnClickListener(this);
		tvDescription.setOnClickListener(this);
	}
	/**
	 * Fills the grid with twelve blank prizes first so layoutTurntable can index positions 0 to 11
	 * before any data arrives.
	 */
	@Override
	public void initData() {
		initSoundPool();
		prizes = new ArrayList<PrizeEntity>();
		winlists = new ArrayList<Winlist>();
		while(prizes.size() < MAX_PRIZE_COUNT) {
			prizes.add(getEmptyPrize());
		}
		layoutTurntable(prizes);
		// Random start so each spin begins from a different cell.
		indexPosition = RandomUtils.limitInt(MAX_PRIZE_COUNT - 1);
		showDialog("正在加载...", false);
		getData();
	}
	
	public void initSoundPool() {
		// At most 5 simultaneous streams on the music stream; the loaded sound id is kept under
		// key 1 for playSound.
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		spMap = new HashMap<Object, Object>();
		spMap.put(1, soundPool.load(mActivity, R.raw.ogg4956_2, 1));
	}

	/**
	 * Plays the sound stored under key sound at the device's current music volume ratio, e.g.
	 * volume 9 of max 15 plays at 0.6 on both channels; number is the SoundPool loop count, so 0
	 * plays it once.
	 */
	public void playSound(int sound, int number) {
		AudioManager am = (AudioManager)mActivity.getSystemService(Context.AUDIO_SERVICE);
		float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float audioCurrentVolumn = am.getStreamVolume(AudioManager.STREAM_MUSIC); 
		float volumnRatio = audioCurrentVolumn / audioMaxVolumn;
		soundPool.play((Integer) spMap.get(sound),// 播放的音乐Id
						volumnRatio, // 左声道
						volumnRatio, // 右声道
						1, // 优先级
						number, // 循环次数
						1);// 回放速度
	}
	
	/**
	 * Clears canStartDrawLottery before the request so no draw can start on stale data while
	 * reloading.
	 */
	private void getData() {
		canStartDrawLottery = false;
		String url = Urls.getUrl(Urls.TURNTABLE_INFO);
		Map<String, String> params = new HashMap<String, String>();
		addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_GET_DATA);
	}
	
	private void reloadData() {
		showLoadingView();
		getData();
	}
	
	/**
	 * On a parsed list, unhighlights all cells, replaces the prizes and pads them back to twelve,
	 * updates the label, rebuilds the winner list and restarts its scroll timer; otherwise it
	 * stops any draw and shows the error panel.
	 */
	private void resolveMainData(String jsonData) {
		mPrizeListEntity = JsonUtils.getObjectData(jsonData, PrizeListEntity.class);
		if (mPrizeListEntity != null && mPrizeListEntity.getPrizes() != null) {
			// -13 % 12 is -1 in Java, which matches no cell, so every cell is left unhighlighted.
			resetItemViewsLayout(-13, itemViewWidth);
			winlists = mPrizeListEntity.getWinlists();
			prizes.clear();
			prizes.addAll(mPrizeListEntity.getPrizes());
			while (prizes.size() < MAX_PRIZE_COUNT) {
				prizes.add(getEmptyPrize());
			}
			// A missing or non-numeric free count is logged and treated as 0, so the price label
			// is shown.
			int freeCount = 0;
			try {
				freeCount = Integer.parseInt(mPrizeListEntity.getFree());
			} catch (Exception e) {
				LogUtil.e(TAG, "Exception e:" + e.toString());
			}
			if (freeCount > 0) {
				tvInfo.setText("（剩" +  freeCount + "次免费机会）");
			} else {
				tvInfo.setText("（" + mPrizeListEntity.getPrice() + "知识豆/次）");
			}
			layoutTurntable(prizes);
			final WinlistAdapter winlistAdapter = new WinlistAdapter(mActivity, winlists);
			lvRecord.setAdapter(winlistAdapter);
			// The list is disabled so the user cannot scroll it against the timer-driven
			// scrolling.
			lvRecord.setEnabled(false);
			// Stops the previous timer so a reload does not leave two timers scrolling the same
			// list.
			if (scrollTimer != null) {
				scrollTimer.stop();
			}
			scrollTimer = new MyTimer(Integer.MAX_VALUE, RECORD_SCROLL_FREQUENCY);
			scrollTimer.setOnTimerListener(new MyTimer.OnTimerListener() {
				int scrollIndex = 0;
				@Override
				public void onTimerEnd() {
				}
				@Override
				public void onTimer(long residualTimeMillis) {
					// The list is changed through runOnUiThread so that views are only touched on
					// the main thread.
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LogUtil.d(TAG, "scrollIndex:" + scrollIndex);
							// With five or fewer winners nothing scrolls; with more, each tick
							// scrolls 30dp and after count-5 ticks it jumps back to the top, e.g.
							// 8 winners scroll three times and return on the fourth tick.
							if (winlistAdapter.getCount() > 5) {
								if (scrollIndex == (winlistAdapter.getCount() - 5) ) {
									lvRecord.smoothScrollToPosition(0);
									scrollIndex = 0;
								} else {
									lvRecord.smoothScrollBy(DisplayUtil.dip2px(mActivity, 30), 1000);
									scrollIndex ++ ;
								}
							}
						} 
					});
				}
			});
			scrollTimer.start();
			canStartDrawLottery = true;
			showNormalView();
		} else {
			stopLottery();
			showErrorView();
		}
	}
	
	/**
	 * Sizes the grid square to the screen width minus 32dp and each cell to a quarter of that
	 * width minus 32dp more. At density 3 on a 1080px screen: turntable 984px, cells (984-96)/4 =
	 * 222px, height 984 + 4*15 + 24 = 1068px. It then binds all twelve prizes, so prizes must hold
	 * at least twelve entries.
	 */
	private void layoutTurntable(List<PrizeEntity> prizes) {
		int row = 4;
		int column = 4;
		int tuntableWidth = DisplayUtil.getScreenWidth(mActivity) - DisplayUtil.dip2px(mActivity, 32);
		// Gap between cells is 0dp, so the space terms in the width and height formulas add
		// nothing.
		int space = DisplayUtil.dip2px(mActivity, 0);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llyTurntable.getLayoutParams();
		if (params == null) {
			params = new LinearLayout.LayoutParams(0, 0);
		}
		params.width = tuntableWidth;
		params.height = tuntableWidth + space * (row - 1) + row * DisplayUtil.dip2px(mActivity, 5) + DisplayUtil.dip2px(mActivity, 8);
		llyTurntable.setLayoutParams(params);
		itemViewWidth = (tuntableWidth - DisplayUtil.dip2px(mActivity, 32) - space * (row - 1)) / column;
		LogUtil.d(TAG, "tuntableWidth:" + tuntableWidth + ", itemViewWidth:" + itemViewWidth + ", space:" + space);
		resetItemViewParams(itemView0, itemViewWidth);
		resetItemViewParams(itemView1, itemViewWidth);
		resetItemViewParams(itemView2, itemViewWidth);
		resetItemViewParams(itemView3, itemViewWidth);
		resetItemViewParams(itemView4, itemViewWidth);
		resetItemViewParams(itemView5, itemViewWidth);
		resetItemViewParams(itemView6, itemViewWidth);
		resetItemViewParams(itemView7, itemViewWidth);
		resetItemViewParams(itemView8, itemViewWidth);
		resetItemViewParams(itemView9, itemViewWidth);
		resetItemViewParams(itemView10, itemViewWidth);
		resetItemViewParams(itemView11, itemViewWidth);
		
		llyTurntable.requestLayout();
		setDataToItem(itemView0, prizes.get(0));
		setDataToItem(itemView1, prizes.get(1));
		setDataToItem(itemView2, prizes.get(2));
		setDataToItem(itemView3, prizes.get(3));
		setDataToItem(itemView4, prizes.get(4));
		setDataToItem(itemView5, prizes.get(5));
		setDataToItem(itemView6, prizes.get(6));
		setDataToItem(itemView7, prizes.get(7));
		setDataToItem(itemView8, prizes.get(8));
		setDataToItem(itemView9, prizes.get(9));
		setDataToItem(itemView10, prizes.get(10));
		setDataToItem(itemView11, prizes.get(11));
	}
	
	/**
	 * A prize with an empty id, which setDataToItem treats as a blank cell with a null tag.
	 */
	private PrizeEntity getEmptyPrize() {
		PrizeEntity entity = new PrizeEntity();
		entity.setId("");
		entity.setName("");
		entity.setThumb("");
		return entity;
	}
	
	/**
	 * Sets the cell to width by width plus 5dp, creating wrap-content params when the view has
	 * none yet.
	 */
	private ViewGroup.LayoutParams resetItemViewParams(View view, int width) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		params.width = width;
		params.height = width + DisplayUtil.dip2px(mActivity, 5);
		view.setLayoutParams(params);
		return params;
	}
	
	/**
	 * Each cell holds a normal and a selected background; exactly one of them is visible.
	 */
	private void changeItemViewBg(View itemView, boolean checked) { 
		View viewSelected = itemView.findViewById(R.id.viewSelected);
		View viewNormal = itemView.findViewById(R.id.viewNormal);
		if (checked) {
			viewNormal.setVisibility(View.GONE);
			viewSelected.setVisibility(View.VISIBLE);
		} else {
			viewNormal.setVisibility(View.VISIBLE);
			viewSelected.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Blank prizes only clear the tag and leave the cell's previous name and image in place; real
	 * prizes store the entity as the tag and load the thumbnail.
	 */
	private void setDataToItem(View itemView, PrizeEntity entity) {
		if (Utils.isEmpty(entity.getId())) {
			itemView.setTag(null);
		} else {
			itemView.setTag(entity);
			TextView tvName = (TextView) itemView.findViewById(R.id.tvName);
			ImageView ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
			tvName.setText(entity.getName());
			ImageLoader.getInstance().displayImage(entity.getThumb(), ivImage, getOption());
		}
	}
	
	/**
	 * Caches thumbnails in memory and on disk, decodes as RGB_565 to save memory and shows no
	 * placeholder while loading, on empty URI or on failure.
	 */
	private DisplayImageOptions getOption() {
		DisplayImageOptions opt = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(null)
			.showImageForEmptyUri(null).showImageOnFail(null)
			.build();
		return opt;
	}
	
	/**
	 * Confirm dialog for a paid draw; the body text is the server-supplied txt, and OK records the
	 * consent and starts the draw while Cancel does nothing.
	 */
	private void showStartLottryDialog() {
		String s = "您今天的免费机会已用完，继续抽奖将消耗" + mPrizeListEntity.getPrice() + "知识豆/次~";
		String msg = mPrizeListEntity.getTxt();
		showAlertDialog("确定开始抽奖？", msg, getStringById(R.string.ok), 
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					isDoChargeNotice = true;
					postLotteryRequest();
				}
			}, getStringById(R.string.cancel), 
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
	}
	
	/**
	 * Check order matters: network first, then loaded data, then login (opening the login screen
	 * if needed), then cost; a free draw or earlier consent draws at once, otherwise the confirm
	 * dialog is shown.
	 */
	private void startLottery() {
		if (!NetUtil.isNetworkConnected(mActivity)) {
			showToast("网络不可用");
		} else if (canStartDrawLottery && mPrizeListEntity != null) {
			if (!Utils.isLogined(mActivity)) {
				HwsHelper.getInstance(mActivity).StartLoginIntent();
			} else {
				int freeCount = 0;
				try {
					freeCount = Integer.parseInt(mPrizeListEntity.getFree());
				} catch (Exception e) {
					LogUtil.e(TAG, "Exception e:" + e.toString());
				}
				if (freeCount > 0 || isDoChargeNotice) {
					postLotteryRequest();
				} else {
					showStartLottryDialog();
				}
			}
		} else {
			showToast("数据有误，请尝试重新进入后再抽奖");
		}
	}

	/**
	 * Ends the minimum-time timer and the spin thread and re-enables the start button; the thread
	 * exits after its current sleep without posting the result message.
	 */
	private void stopLottery() {
		if (myTimer != null) {
			myTimer.stop();
		}
		if (changeThread != null) {
			changeThread.stopThread();
		}
		llyStart.setEnabled(true);
	}
	
	/**
	 * Resets the per-draw state before anything starts, because ChangeThread reads lotteryResult,
	 * hasRequstLotteryResult and isTimerRunning as soon as it runs. Disabling llyStart blocks
	 * further clicks until the draw ends.
	 */
	private void postLotteryRequest() {
		lotteryResult = null;
		hasRequstLotteryResult = false;
		isTimerRunning = true;
		llyStart.setEnabled(false);
		if (myTimer != null) {
			myTimer.stop();
		}
		myTimer = new MyTimer(MIN_REQUES_TIME_MILLIS);
		myTimer.setOnTimerListener(LotteryFragment.this);
		myTimer.start();
		String url = Urls.getUrl(Urls.TURNTABLE_DRAW);
		Map<String, String> params = new HashMap<String, String>();
		addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_START_LOTTERY);
		changeThread = new ChangeThread();
		changeThread.start();
	}
	
	/**
	 * Stores the result for getUserPrizePosition and writes the new free count back into
	 * mPrizeListEntity, so the next startLottery decides again between a free draw and the paid
	 * prompt.
	 */
	private void resolveLotteryResultData(String jsonData) {
		lotteryResult = JsonUtils.getObjectData(jsonData, LotteryResultEntity.class);
		if (lotteryResult != null && lotteryResult.getInfo() != null) {
			int freeCount = 0;
			try {
				freeCount = Integer.parseInt(lotteryResult.getInfo().getIs_free());
			} catch (Exception e) {
				LogUtil.e(TAG, "Exception e:" + e.toString());
			}
			mPrizeListEntity.setFree(String.valueOf(freeCount));
			if (freeCount > 0) {
				tvInfo.setText("（剩" +  freeCount + "次免费机会）");
			} else {
				tvInfo.setText("（" + lotteryResult.getInfo().getPrice() + "知识豆/次）");
			}
			if (isTimerRunning) {
				LogUtil.d(TAG, "wait timer end...");
			}
		}
	}
	
	/**
	 * Unhighlights and resizes all cells, then highlights the one at sum % MAX_PRIZE_COUNT; e.g.
	 * sum 26 lights cell 2, while a negative sum such as -13 lights none.
	 */
	protected void resetItemViewsLayout(int sum, int itemWidth) {
		//重置所有样式
		changeItemViewBg(itemView0, false);
		changeItemViewBg(itemView1, false);
		changeItemViewBg(itemView2, false);
		changeItemViewBg(itemView3, false);
		changeItemViewBg(itemView4, false);
		changeItemViewBg(itemView5, false);
		changeItemViewBg(itemView6, false);
		changeItemViewBg(itemView7, false);
		changeItemViewBg(itemView8, false);
		changeItemViewBg(itemView9, false);
		changeItemViewBg(itemView10, false);
		changeItemViewBg(itemView11, false);
		resetItemViewParams(itemView0, itemWidth);
		resetItemViewParams(itemView1, itemWidth);
		resetItemViewParams(itemView2, itemWidth);
		resetItemViewParams(itemView3, itemWidth);
		resetItemViewParams(itemView4, itemWidth);
		resetItemViewParams(itemView5, itemWidth);
		resetItemViewParams(itemView6, itemWidth);
		resetItemViewParams(itemView7, itemWidth);
		resetItemViewParams(itemView8, itemWidth);
		resetItemViewParams(itemView9, itemWidth);
		resetItemViewParams(itemView10, itemWidth);
		resetItemViewParams(itemView11, itemWidth);
		
		int cellIndex = sum % MAX_PRIZE_COUNT;
		int itemAfterScanWidth = itemWidth;
		if (cellIndex == 0) {
			changeItemViewBg(itemView0, true);
			resetItemViewParams(itemView0, itemAfterScanWidth);
		} else if (cellIndex == 1) {
			changeItemViewBg(itemView1, true);
			resetItemViewParams(itemView1, itemAfterScanWidth);
		} else if (cellIndex == 2) {
			changeItemViewBg(itemView2, true);
			resetItemViewParams(itemView2, itemAfterScanWidth);
		} else if (cellIndex == 3) {
			changeItemViewBg(itemView3, true);
			resetItemViewParams(itemView3, itemAfterScanWidth);
		} else if (cellIndex == 4) {
			changeItemViewBg(itemView4, true);
			resetItemViewParams(itemView4, itemAfterScanWidth);
		} else if (cellIndex == 5) {
			changeItemViewBg(itemView5, true);
			resetItemViewParams(itemView5, itemAfterScanWidth);
		} else if (cellIndex == 6) {
			changeItemViewBg(itemView6, true);
			resetItemViewParams(itemView6, itemAfterScanWidth);
		} else if (cellIndex == 7) {
			changeItemViewBg(itemView7, true);
			resetItemViewParams(itemView7, itemAfterScanWidth);
		} else if (cellIndex == 8) {
			changeItemViewBg(itemView8, true);
			resetItemViewParams(itemView8, itemAfterScanWidth);
		} else if (cellIndex == 9) {
			changeItemViewBg(itemView9, true);
			resetItemViewParams(itemView9, itemAfterScanWidth);
		} else if (cellIndex == 10) {
			changeItemViewBg(itemView10, true);
			resetItemViewParams(itemView10, itemAfterScanWidth);
		} else if (cellIndex == 11) {
			changeItemViewBg(itemView11, true);
			resetItemViewParams(itemView11, itemAfterScanWidth);
		} 
	}
	
	/**
	 * Returns true and stays on screen while a draw runs (start button disabled); otherwise it
	 * finishes the activity and returns false.
	 */
	public boolean onBackKeyClicked() {
    	boolean click = false;
    	if (!llyStart.isEnabled()) {
    		showToast("正在抽奖，请勿退出");
    		click = true;
    	} else {
    		mActivity.finish();
    	}
    	return click;
	}

	/**
	 * Drives the spin on a background thread, posting each step to the handler so views change
	 * only on the main thread.
	 */
	private class ChangeThread extends Thread {
		private volatile boolean stopFlag = false;
		/**
		 * Delays in milliseconds for the six speed-up steps and the six slow-down steps; between
		 * them it moves one cell every normalSpeed ms.
		 */
		private int[] startUp = {500, 400, 300, 180, 120, 100};
		private int[] endUp = {100, 200, 350, 550, 800, 800};
		private int normalSpeed = 80;
		
		@Override
		public void run() {
			while (!stopFlag) {
				try {
					// Speed-up phase: six steps with shrinking delays from 500ms to 100ms.
					for (int i = 0; !stopFlag && i < startUp.length; i++) {
						indexPosition++; 
						Message message = new Message();
						message.what = MSG_CHANG_IMAGE;
						message.arg1 = indexPosition;
						handler.sendMessage(message);
						this.sleep(startUp[i]);
					}
					//匀速转动，直到计时结束并且拿到抽奖结果
					while(!stopFlag && (isTimerRunning || !hasRequstLotteryResult)) {
						indexPosition++;
						Message message = new Message();
						message.what = MSG_CHANG_IMAGE;
						message.arg1 = indexPosition;
						handler.sendMessage(message);
						this.sleep(normalSpeed);
					}
					// Skipped when stopLottery has set stopFlag, so a stopped spin never posts
					// MGS_CHANG_STARTBUT.
					if (!stopFlag) {
						int prizePosition = getUserPrizePosition();
						LogUtil.d(TAG, "prizePosition:" + prizePosition);
						// When the won cell is not found, the thread skips straight to the end
						// message and the dialog reports failure.
						if (prizePosition > -1 && prizePosition < MAX_PRIZE_COUNT) {
							// Brings the counter onto the won cell, then takes 6 normal steps and
							// 6 slow-down steps, twelve steps in all, so it stops on the same
							// cell; e.g. prize cell 4: reach 4, then 6 steps to 10, then 6 slower
							// steps back to 4.
							while(indexPosition % MAX_PRIZE_COUNT != prizePosition) {
								indexPosition++;
								Message message = new Message();
								message.what = MSG_CHANG_IMAGE;
								message.arg1 = indexPosition;
								handler.sendMessage(message);
								this.sleep(normalSpeed);
							}
							for (int i = 0; !stopFlag && i < (MAX_PRIZE_COUNT - endUp.length); i++) {
								indexPosition++;
								Message message = new Message();
								message.what = MSG_CHANG_IMAGE;
								message.arg1 = indexPosition;
								handler.sendMessage(message);
								this.sleep(normalSpeed);
							}
							for (int i = 0; !stopFlag && i < endUp.length; i++) {
								indexPosition++;
								Message message = new Message();
								message.what = MSG_CHANG_IMAGE;
								message.arg1 = indexPosition;
								handler.sendMessage(message);
								this.sleep(endUp[i]);
							}
						}
						//转动到中奖位置后通知结束并结束线程
						Message endMgs = new Message();
						endMgs.what = MGS_CHANG_STARTBUT;
						handler.sendMessage(endMgs);
						stopFlag = true;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					stopFlag = true;
					handler.sendEmptyMessage(MGS_INTERRUPTED);
				}
			}
		}
		/**
		 * Posts MGS_THREAD_STOPED to re-enable the start button; it does not interrupt the thread,
		 * which notices the flag after its current sleep.
		 */
		public void stopThread() {
			handler.sendEmptyMessage(MGS_THREAD_STOPED);
			stopFlag = true;
		}
	}
	
	/**
	 * Index of the first prize in the grid that equals the won prize by PrizeEntity.equals, or -1
	 * when there is no result, no won prize or no match.
	 */
	private int getUserPrizePosition() {
		int position = -1;
		if (lotteryResult != null && lotteryResult.getWin() != null) {
			PrizeEntity entity = lotteryResult.getWin();
			for (int i = 0; i < prizes.size(); i++) {
				PrizeEntity item = prizes.get(i);
				if (entity.equals(item)) {
					position = i;
					break;
				}
			}
		}
		return position;
	}
	/**
	 * Re-enables the start button, then lights the won cell and shows a non-cancelable prize
	 * dialog; with no valid result it clears the highlight and shows a failure alert.
	 */
	private void showLotteryResultDialog() {
		llyStart.setEnabled(true);
		final int prizePosition = getUserPrizePosition();
		if (lotteryResult != null && lotteryResult.getWin() != null 
			&& prizePosition >= 0 && prizePosition < MAX_PRIZE_COUNT) {
			resetItemViewsLayout(prizePosition, itemViewWidth);
			final PrizeEntity entity = prizes.get(prizePosition);
			final LotteryResultEntity.Record record = lotteryResult.getRecord();
			View view = LayoutInflater.from(mActivity).inflate(R.layout.lottery_dialog_view, null);
			ImageView ivClose = (ImageView)view.findViewById(R.id.ivClose);
			ImageView ivImage = (ImageView)view.findViewById(R.id.ivImage);
			TextView tvName = (TextView)view.findViewById(R.id.tvName);
			TextView tvDesc = (TextView)view.findViewById(R.id.tvDesc);
			Button btnGet = (Button)view.findViewById(R.id.btnGet);
			
			// Record entity "0" shows only an OK button; any other value shows the description and
			// an address button, and only "1" opens ReceivePrizeActivity with the prize id, type
			// and name.
			if (record.getEntity().equals("0")) {
				btnGet.setText("确定");
				tvDesc.setVisibility(View.GONE);
			} else {
				tvDesc.setVisibility(View.VISIBLE);
				btnGet.setText("填写收货地址");
			}
			int dialogWidth = DisplayUtil.px2dip(mActivity, DisplayUtil.getScreenWidth(mActivity));
			final MyDialog dialog = new MyDialog(mActivity, R.style.MyDialogStyle, 
				view, dialogWidth, ViewGroup.LayoutParams.MATCH_PARENT);
			ivClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			btnGet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (record.getEntity().equals("1")) {
						Intent intent = new Intent(mActivity, ReceivePrizeActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("prizeId", record.getId());
						bundle.putString("prizeType", record.getEntity());
						bundle.putString("prizeName", entity.getName());
						intent.putExtras(bundle);
						startActivityForResult(intent, REQUEST_CODE_GET_PRIZE);
					}
				}
			});
			tvName.setText("恭喜你，抽中" + entity.getName());
			ImageLoader.getInstance().displayImage(entity.getThumb(), ivImage, getOption());
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
		} else {
			resetItemViewsLayout(-13, itemViewWidth);
			showAlertDialog("提示", "抽奖失败", getStringById(R.string.ok), 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
		}
	}
	
	@Override
	public void showNormalView() {
		normalView.setVisibility(View.VISIBLE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the error container with only the no-data panel, which reloads when clicked.
	 */
	@Override
	public void showNoDataView() {
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		normalView.setVisibility(View.GONE);
		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
		lly_no_data.setVisibility(View.VISIBLE);
		lly_no_network.setVisibility(View.GONE);
		lly_data_anomalies.setVisibility(View.GONE);
		lly_no_data.setOnClickListener(this);
	}
	
	@Override
	public void showErrorView() {
		normalView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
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
	public void showLoadingView() {
		normalView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onTimer(long residualTimeMillis) {
		LogUtil.d(TAG, "onTimer, residualTimeMillis:" + residualTimeMillis);
	}

	/**
	 * Ends the minimum spin time; ChangeThread keeps spinning until hasRequstLotteryResult is also
	 * true.
	 */
	@Override
	public void onTimerEnd() {
		LogUtil.d(TAG, "onTimerEnd");
		isTimerRunning = false;
		if (!hasRequstLotteryResult) {
			LogUtil.d(TAG, "onTimerEnd, hasRequstLotteryResult = false, wait lottery result");
		}
	}
	
	/**
	 * Stops both timers, releases the sound pool and stops the spin thread so none of them keep
	 * running after the fragment is gone.
	 */
	@Override
	public void onDestroy() {
		if (myTimer != null) {
			myTimer.stop();
		}
		if (scrollTimer != null) {
			scrollTimer.stop();
		}
		if (soundPool != null) {
			soundPool.release();
		}
		if (changeThread != null) {
			changeThread.stopThread();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		/**
		 * while lottery running, click event is disable
		 */
		if (!llyStart.isEnabled()) {
			showToast("正在抽奖...");
		} else if (llyStart == v) {
			startLottery();
		} else if (v == tvRecord) {
			if (!Utils.isLogined(mActivity)) {
				HwsHelper.getInstance(mActivity).StartLoginIntent();
			} else {
				Intent intent = new Intent(mActivity, LotteryRecordActivity.class);
				startActivity(intent);
			}
		} else if (v == tvDescription) {
			Intent intent = new Intent(mActivity, IntroduceActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("type", "prizes");
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (top_title_back == v) {
			onBackKeyClicked();
		} else if (loadErrorView.findViewById(R.id.lly_no_network) == v) {
			if (!NetUtil.isNetworkConnected(mActivity)) {
				toastMessage("请先链接网络");
			} else {
				reloadData();
			}
		} else if (loadErrorView.findViewById(R.id.lly_no_data) == v
				|| loadErrorView.findViewById(R.id.lly_data_anomalies) == v) {
			reloadData();
		}
	}
	
	/**
	 * A successful return from ReceivePrizeActivity is consumed here; every other result goes to
	 * the superclass.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE_GET_PRIZE || resultCode != Activity.RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
		dismissDialog();
		dismissProgress();
		switch (requestCode) {
		case REQUEST_CODE_GET_DATA:
			canStartDrawLottery = false;
			showErrorView();
			break;
		case REQUEST_CODE_START_LOTTERY:
			hasRequstLotteryResult = true;
			stopLottery();
			showLotteryResultDialog();
			break;
		default:
			break;
		}
	}
	
	@Override
	public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
		boolean superHandled = super.handleNetWorkData(jsonData, requestCode);
		boolean handled = false;
		if (superHandled) {
			// handled in super method
			handled = true;
			dismissProgress();
			dismissDialog();
			if (requestCode == REQUEST_CODE_START_LOTTERY) {
				hasRequstLotteryResult = true;
				stopLottery();
			}
		} else {
			switch (requestCode) {
			case REQUEST_CODE_GET_DATA:
				dismissProgress();
				dismissDialog();
				resolveMainData(jsonData);
				break;
			case REQUEST_CODE_START_LOTTERY:
				if (resultCode == 3) {
					handled = true;
					PayKBeansFragment.showKBeansNotEnoughDialog(mActivity);
					stopLottery();
					resetItemViewsLayout(-13, itemViewWidth);
				} else {
					resolveLotteryResultData(jsonData);
					hasRequstLotteryResult = true;
				}
				break;
			default:
				break;
			}
		}
		return handled;
	}
}
