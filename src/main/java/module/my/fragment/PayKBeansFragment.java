/*
 * Shows a grid of knowledge-bean recharge packages loaded from the server, lets the user pick one
 * or type a custom amount, then creates an order and hands it to the payment screen. initData
 * requests the package list and an ad, and handleNetWorkData routes each reply by request code to
 * resovleMainData, showAdContent or resovleOrderData. The parsed list kBeanInfoEntities is shared
 * by the adapter, the item click handler, the amount watcher and order creation. Its last entry is
 * the custom-amount row added after parsing, and the entry whose is_default is "1" is the current
 * selection. Static helpers show an "insufficient beans" dialog for other screens.
 */
package module.my.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.Utils;
import common.views.HwsCustomDialog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.community.cmutils.NoScrollGridView;
import module.my.activity.EarnBeansActivity;
import module.my.activity.MyTaskActivity;
import module.my.entiy.KBeanInfoEntity;
import module.pay.activity.PayKBeansActivity;
import module.pay.entity.PayEntity;
import module.ws.entity.WsAdInfo;

/**
 * 充值知识豆
 */
public class PayKBeansFragment extends HwsFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/** Log打印TAG */
	private final String TAG = "PayKBeansFragment";

	/** 支持充值的最大知识豆数量1000万 */
	private final int MAX_PAY_KBEANS = 10000000;
	/** 创建充值订单请求码 */
	private final int REQUEST_CODE_CREATE_ORDER = 9;
	/** 获取套餐数据列表请求码 */
	private final int REQUEST_CODE_GET_PAY_INFO = 16;
	/** 获取广告请求码 */
	private final int REQUEST_CODE_GET_AD = 17;

	/** 标题栏 */
	private Button top_title_back, top_title_btn2;
	/** 标题 */
	private TextView top_title_name;
	/** 套餐数据列表 */
	private NoScrollGridView gvMeal;
	/**
	 * Created in resovleMainData once the package list parses, and refreshed by onItemClick after
	 * each selection change.
	 */
	private MealAdapter adapter;

	/** 应付款 */
	private TextView tvMoney;
	/** 单价 */
	private TextView tvUnitPrice;
	/** 如何赚取知识豆 */
	private TextView tvEarnBeans;
	/** 其他套餐数量输入框 */
	private EditText etMoney;
	/** 立即充值按钮 */
	private Button btnPayBeans;
	/** 广告布局 */
	private LinearLayout llyAd;
	/** 广告文案 */
	private TextView tvAd;
	/** 关闭广告栏按钮 */
	private ImageView ivCloseAd;

	/**
	 * Parsed reply of the package request; createOrder reads its common.lowest as the minimum bean
	 * count.
	 */
	private MealEntity mealEntity;
	/**
	 * The packages plus one trailing custom-amount entry; onItemClick leaves exactly one entry
	 * with is_default "1", and edits in the amount box rewrite the trailing entry in place.
	 */
	private List<KBeanInfoEntity> kBeanInfoEntities;
	/**
	 * Beans per yuan, taken from common.unit: with 100, a custom amount of 5000 beans costs 50.0.
	 */
	private int unitPrice;
	/**
	 * First entry of the ad reply, opened when the ad bar is tapped.
	 */
	private WsAdInfo wsAdInfo;

	/** 普通状态视图 */
	private View normalView;
	/** 加载状态视图 */
	private View loadingView;
	/** 错误状态视图 */
	private View loadErrorView;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so layout params on the layout's root are not resolved
		// against the container.
		return inflater.inflate(R.layout.pay_kbeans_fragment, null);
	}

	@Override
	public void initView(View view) {
		gvMeal = (NoScrollGridView) view.findViewById(R.id.gvMeal);
		btnPayBeans = (Button) view.findViewById(R.id.btnPayBeans);
		tvMoney = (TextView) view.findViewById(R.id.tvMoney);
		tvUnitPrice = (TextView) view.findViewById(R.id.tvUnitPrice);
		tvEarnBeans = (TextView) view.findViewById(R.id.tvEarnBeans);
		etMoney = (EditText) view.findViewById(R.id.etMoney);
		
		llyAd = (LinearLayout) view.findViewById(R.id.llyAd);
		tvAd = (TextView) view.findViewById(R.id.tvAd);
		ivCloseAd = (ImageView) view.findViewById(R.id.ivCloseAd);

		normalView = view.findViewById(R.id.normalView);
		loadingView = view.findViewById(R.id.loadingView);
		loadErrorView = view.findViewById(R.id.loadErrorView);

		gvMeal.setOnItemClickListener(this);
		btnPayBeans.setOnClickListener(this);
		llyAd.setOnClickListener(this);
		ivCloseAd.setOnClickListener(this);
		tvEarnBeans.setOnClickListener(this);

		// The ad bar stays hidden until showAdContent gets a non-empty list, and the amount box
		// appears only when the custom-amount row is chosen.
		llyAd.setVisibility(View.GONE);
		etMoney.setVisibility(View.GONE);
	}

	@Override
	public void initTitleBar(View view) {
		top_title_back = (Button) view.findViewById(R.id.top_title_back);
		top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
		top_title_name = (TextView) view.findViewById(R.id.top_title_name);

		top_title_name.setText("充值");
		top_title_back.setOnClickListener(this);
		top_title_btn2.setVisibility(View.INVISIBLE);
	}

	@Override
	public void initData() {
		// Recomputes the trailing entry's credits and price on each edit, so it relies on
		// resovleMainData having built the list first.
		etMoney.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void afterTextChanged(Editable s) {
				if (s != null) {
					try {
						// Blank text or a count beyond the int range throws here. The catch then
						// shows 0 and resets the last entry's credits and price to 0.
						int beansCount = Integer.parseInt(s.toString());

						// Clamping calls setText, which fires this watcher again; that inner pass
						// reads 10000000, which is not above the cap, so it does not clamp again,
						// and the outer pass continues with the capped count.
						if (beansCount > MAX_PAY_KBEANS) {
							etMoney.setText(String.valueOf(MAX_PAY_KBEANS));
							beansCount = MAX_PAY_KBEANS;
							etMoney.setSelection(etMoney.getText().length());
							showToast("最大充值1000万");
						}

						// Custom amounts always live in the last entry, the same cell the adapter
						// labels as other quantity.
						KBeanInfoEntity entity = kBeanInfoEntities
								.get(kBeanInfoEntities.size() - 1);
						entity.setCreditsStr(beansCount + "知识豆");
						entity.setCredits(String.valueOf(beansCount));

						// The float cast keeps the fraction: with unitPrice 100, 150 beans give
						// 1.5 rather than 1, and the quotient goes through Utils.getFloat with a
						// scale of 2.
						float price = Utils.getFloat((float) beansCount
								/ unitPrice, 2);
						entity.setPriceStr("￥" + price);
						entity.setPrice(String.valueOf(price));

						// 设置金额
						String momey = entity.getPrice();
						if (Utils.isEmpty(momey)) {
							momey = "0";
						}
						tvMoney.setText(momey);
					} catch (Exception e) {
						KBeanInfoEntity entity = kBeanInfoEntities
								.get(kBeanInfoEntities.size() - 1);
						entity.setCreditsStr("0知识豆");
						entity.setCredits("0");
						entity.setPriceStr("￥0.0");
						entity.setPrice("0.0");
						tvMoney.setText("0");
					}
				}
			}
		});

		// Both requests are issued from here, and each reply is matched by its request code in
		// handleNetWorkData rather than by arrival order.
		getData();

		// The ad id comes from the config_pay_kbeans_ad_id integer resource, not from the server.
		int id = mActivity.getResources().getInteger(R.integer.config_pay_kbeans_ad_id);
		getAdData(id);
	}

	/** 获取套餐数据列表 */
	private void getData() {
		// Switches to the loading view first; the reply or handleErrorResponse later moves it to
		// the normal or error view.
		showLoadingView();

		String url = Urls.getUrl(Urls.BUY_CREDIT_INFO);

		addRequest(url, null, REQUEST_CODE_GET_PAY_INFO);
	}

	/** 获取广告文案 */
	private void getAdData(int id){
		LogUtil.d(TAG, "getAd, ad id=" + id + ", requestCode="
				+ REQUEST_CODE_GET_AD);
		String url = Urls.getUrl(Urls.AD_URL);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(id));

		// Posted with the ad id as the only parameter; a failed request only hides the ad bar in
		// handleErrorResponse.
		addRequest(url, params, Request.Method.POST, REQUEST_CODE_GET_AD);
	}
	
	/** 重新加载数据 */
	private void reloadData() {
		// Same request as getData, used by the retry taps on the error panels.
		showLoadingView();

		String url = Urls.getUrl(Urls.BUY_CREDIT_INFO);
		addRequest(url, null, REQUEST_CODE_GET_PAY_INFO);
	}

	/**
	 * 创建订单
	 * 
	 * @param requestCode
	 *            网络请求码
	 */
	private void createOrder(int requestCode) {
		KBeanInfoEntity entity = null;
		// The loop has no break, so if several entries carry is_default "1" the last one wins.
		for (int i = 0; i < kBeanInfoEntities.size(); i++) {
			if ("1".equals(kBeanInfoEntities.get(i).getIs_default())) {
				entity = kBeanInfoEntities.get(i);
			}
		}

		if (entity == null) {
			toastMessage("请选择知识豆充值数量");
		} else if (Utils.isEmpty(entity.getCredits())) {
			toastMessage("请填写充值数量");
		} else {
			try {
				int beansCount = Integer.parseInt(entity.getCredits());
				// Only whole thousands pass, e.g. 2500 is rejected while 3000 goes on to the
				// minimum check against common.lowest.
				if (beansCount % 1000 != 0) {
					toastMessage("知识豆数量必须是1000的整数倍");
					return;
				}
				int lowest = Integer.parseInt(mealEntity.getCommon().getLowest());
				if(beansCount < lowest){
					toastMessage("知识豆不能少于" + lowest);
					return;
				}
			} catch (Exception e) {
				// A non-numeric credit count or minimum ends the attempt here with only a log
				// entry and no message to the user.
				LogUtil.e(TAG, "Exception e:" + e.toString());
				return;
			}

			// A price under 0.01, such as the "0.0" of an empty custom entry, stops the order
			// before any request is sent.
			float price = Utils.getFloat(entity.getPrice(), 2);
			if (price < 0.01f) {
				toastMessage("价格有误，请重试");
			} else {
				showProgress(null, "正在提交订单", false);

				LogUtil.d(TAG, "createOrder, requestCode=" + requestCode);
				String url = Urls.getUrl(Urls.BUY_CREDIT_URL);
				Map<String, String> params = new HashMap<String, String>();
				// Only the user id and the bean count are posted; the price computed here is not
				// part of the request.
				params.put("id", Utils.getLocalUid(mActivity));
				params.put("type", "create");
				params.put("credit", entity.getCredits());

				// The progress dialog stays up until handleNetWorkData or handleErrorResponse
				// dismisses it.
				addRequest(url, params, Request.Method.POST, requestCode);
			}
		}
	}

	/**
	 * 解析创建订单返回的数据
	 * 
	 * @param jsonData
	 *            订单数据
	 */
	private void resovleOrderData(String jsonData) {
		OrderId orderId = (OrderId) JsonUtils.getObjectData(jsonData,
				OrderId.class);

		// A missing reply object or an empty order_id keeps the user on this screen with a retry
		// hint.
		if (orderId == null || Utils.isEmpty(orderId.order_id)) {
			toastMessage("无效的订单号，请重试");
		} else {
			payImmediately(orderId.order_id);
		}
	}

	/**
	 * 解析主数据
	 * 
	 * @param jsonData
	 *            主数据
	 */
	private void resovleMainData(String jsonData) {
		mealEntity = (MealEntity) JsonUtils.getObjectData(jsonData,
				MealEntity.class);
		// Each parse problem, whether a null object, an empty list, or a non-numeric unit or
		// credit count, shows the error view and returns before the adapter is set.
		if (mealEntity == null) {
			showErrorView();
		} else {
			kBeanInfoEntities = mealEntity.getLists();
			if (kBeanInfoEntities == null || kBeanInfoEntities.size() < 1) {
				showErrorView();
			} else {
				// common.unit must parse as an integer; it becomes unitPrice for the amount
				// watcher and the unit-price label.
				String uPrice = mealEntity.getCommon().getUnit();
				try {
					unitPrice = Integer.parseInt(uPrice);
					// 设置单价
					tvUnitPrice.setText("（" + unitPrice + "知识豆=1元）");
				} catch (Exception e) {
					LogUtil.e(TAG, "Exception e:" + e.toString());
					showErrorView();
					return;
				}

				String momey = "0";

				for (int i = 0; i < kBeanInfoEntities.size(); i++) {
					KBeanInfoEntity entity = kBeanInfoEntities.get(i);

					String credits = entity.getCredits();
					int intCredits;
					try {
						intCredits = Integer.parseInt(credits);
					} catch (Exception e) {
						LogUtil.e(TAG, "Exception e:" + e.toString());
						showErrorView();
						return;
					}

					String creditStr;

					// Ten thousand and above are shown in units of 万 with integer division, e.g.
					// 25000 becomes "2万知识豆" while 9000 stays "9000知识豆".
					if (intCredits >= 10000) {
						creditStr = String.valueOf(intCredits / 10000)
								+ "万知识豆";
					} else {
						creditStr = intCredits + "知识豆";
					}

					// 拼接展示数据
					entity.setCreditsStr(creditStr);
					entity.setPriceStr("￥" + entity.getPrice());

					// The shown amount starts as the price of the server's default package, or "0"
					// if none is marked.
					if ("1".equals(entity.getIs_default())) {
						momey = entity.getPrice();
					}
				}

				// 添加底部自定义充值数量项
				KBeanInfoEntity entity = new KBeanInfoEntity();
				// The custom row starts at zero credits and price and is neither hot nor selected;
				// the watcher fills it in as the user types.
				entity.setCredits("0");
				entity.setCreditsStr("0知识豆");
				entity.setPrice("0.0");
				entity.setPriceStr("￥0.0");
				entity.setHot("0");
				entity.setIs_default("0");

				// Appended to the list taken from the freshly parsed mealEntity, so a reload does
				// not duplicate the row and it is always the last element.
				kBeanInfoEntities.add(entity);

				adapter = new MealAdapter();
				gvMeal.setAdapter(adapter);

				// 设置金额
				tvMoney.setText(momey);

				showNormalView();
			}
		}
	};

	/**
	 * 根据充值订单号进入到充值页面
	 * 
	 * @param orderId
	 *            充值订单号
	 */
	private void payImmediately(String orderId) {
		// The selection is looked up again when the order reply arrives, so the payment screen
		// shows whatever entry is selected at that moment.
		KBeanInfoEntity entity = null;
		for (int i = 0; i < kBeanInfoEntities.size(); i++) {
			if ("1".equals(kBeanInfoEntities.get(i).getIs_default())) {
				entity = kBeanInfoEntities.get(i);
			}
		}

		if (entity == null) {
			toastMessage("请选择知识豆充值数量");
		} else {
			PayEntity payEntity = new PayEntity();
			// For 5000 custom beans at 100 per yuan, the body is "5000知识豆 ￥50.0" and the subject
			// "5000知识豆".
			payEntity.setBody(entity.getCreditsStr() + " "
					+ entity.getPriceStr());
			payEntity.setPrice(entity.getPrice());
			payEntity.setSubject(entity.getCreditsStr());
			payEntity.setOrderId(orderId);

			Intent intent = new Intent(mActivity, PayKBeansActivity.class);// 进入到充值页面
			Bundle bundle = new Bundle();
			bundle.putSerializable("pay_entity",
					payEntity);
			intent.putExtras(bundle);
			// Request code 153 is matched in onActivityResult to close this screen after a
			// successful payment.
			startActivityForResult(intent,
					153);
		}
	}

	private void showAdContent(String jsonData) {
		List<WsAdInfo> ads = JsonUtils.getListData(jsonData,
				WsAdInfo.class);
		// An empty or unparsable ad list hides the bar; otherwise only the first ad is used, and
		// the bar is left as it was when mActivity is null.
		if (ads == null || ads.size() < 1) {
			llyAd.setVisibility(View.GONE);
		} else {
			LogUtil.d(TAG, "ads.size=" + ads.size());

			if (mActivity != null) {
				wsAdInfo = ads.get(0);

				if (wsAdInfo != null) {
					tvAd.setText(wsAdInfo.getTitle());
					llyAd.setVisibility(View.VISIBLE);
				} else {
					llyAd.setVisibility(View.GONE);
				}
			}
		}
	}

	
	
	/** 显示普通状态的视图 */
	public void showNormalView() {
		// Each of these state methods leaves exactly one of the three state views visible.
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		normalView.setVisibility(View.VISIBLE);
	}

	/** 显示无数据视图 */
	public void showNoDataView() {
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		normalView.setVisibility(View.GONE);

		// The empty-data panel doubles as a retry button through onClick.
		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView
				.findViewById(R.id.lly_data_anomalies);

		lly_no_data.setVisibility(View.VISIBLE);
		lly_no_network.setVisibility(View.GONE);
		lly_data_anomalies.setVisibility(View.GONE);

		lly_no_data.setOnClickListener(this);
	}

	/** 显示异常状态的视图 */
	public void showErrorView() {
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		normalView.setVisibility(View.GONE);

		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView
				.findViewById(R.id.lly_data_anomalies);

		// Connectivity picks the panel: no network when offline, data anomaly otherwise; both
		// retry through onClick.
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

	/** 显示加载状态视图 */
	public void showLoadingView() {
		// Besides showing the loading view, this wires click listeners on the no_data, no_network
		// and data_anomalies children of the error view.
		loadingView.setVisibility(View.VISIBLE);
		loadErrorView.setVisibility(View.GONE);
		normalView.setVisibility(View.GONE);

		View no_data = loadErrorView.findViewById(R.id.no_data);
		View no_network = loadErrorView.findViewById(R.id.no_network);
		View data_anomalies = loadErrorView.findViewById(R.id.data_anomalies);

		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView
				.findViewById(R.id.lly_data_anomalies);

		if (!NetUtil.isNetworkConnected(mActivity)) {
			lly_no_data.setVisibility(View.GONE);
			lly_no_network.setVisibility(View.VISIBLE);
			lly_data_anomalies.setVisibility(View.GONE);
		} else {
			lly_no_data.setVisibility(View.GONE);
			lly_no_network.setVisibility(View.VISIBLE);
			lly_data_anomalies.setVisibility(View.VISIBLE);
		}
		no_data.setOnClickListener(this);
		no_network.setOnClickListener(this);
		data_anomalies.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clears every entry before marking the tapped one, so createOrder and payImmediately find
		// a single selection.
		for (int i = 0; i < kBeanInfoEntities.size(); i++) {
			kBeanInfoEntities.get(i).setIs_default("0");
		}
		KBeanInfoEntity entity = kBeanInfoEntities.get(position);
		entity.setIs_default("1");

		// 设置金额
		String momey = entity.getPrice();
		if (Utils.isEmpty(momey)) {
			momey = "0";
		}
		tvMoney.setText(momey);

		// The last position is the custom row: it reveals and focuses the amount box, while any
		// other package hides it and closes the keyboard; hiding does not clear its text.
		if (position == kBeanInfoEntities.size() - 1) {
			etMoney.setVisibility(View.VISIBLE);
			if ("0".equals(entity.getPrice())) {
				etMoney.setText("");
			}
			etMoney.requestFocus();
		} else {
			etMoney.setVisibility(View.GONE);
			etMoney.clearFocus();
			Utils.hideInput(mActivity, etMoney);
		}

		// Redraws all cells so backgrounds and text colors follow the new is_default values.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.llyAd:
			if(wsAdInfo != null){
				Utils.onAdViewClicked(mActivity, wsAdInfo);
			}
			break;
		case R.id.ivCloseAd:
			llyAd.setVisibility(View.GONE);
			break;
		case R.id.top_title_back:
			mActivity.finish();
			break;
		case R.id.tvEarnBeans:
			intent = new Intent(mActivity, MyTaskActivity.class);
			startActivity(intent);
			break;
		case R.id.lly_no_data: // 无数据
		case R.id.lly_data_anomalies: // 数据异常
			reloadData();
			break;
		case R.id.lly_no_network: // 手机无网络
			// The no-network panel retries only once a connection exists; otherwise it just asks
			// the user to connect.
			if (NetUtil.isNetworkConnected(mActivity)) {
				reloadData();
			} else {
				toastMessage("请先链接网络");
			}
			break;

		case R.id.btnPayBeans:
			// The create-order code routes the reply to resovleOrderData.
			createOrder(REQUEST_CODE_CREATE_ORDER);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the payment screen closes this one, passing RESULT_OK on
		// to the screen that started it; other results go to the base class.
		if (requestCode == 153
				&& resultCode == Activity.RESULT_OK) {
			mActivity.setResult(Activity.RESULT_OK);
			mActivity.finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		// Progress and dialog are dismissed for any failed request before each request code gets
		// its own fallback.
		dismissProgress();
		dismissDialog();
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
		switch (requestCode) {
		case REQUEST_CODE_CREATE_ORDER:
			toastMessage("创建订单失败，请稍后再试");
			break;
		case REQUEST_CODE_GET_PAY_INFO:
			showErrorView();
			break;
		case REQUEST_CODE_GET_AD:
			llyAd.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData,
			int requestCode) {
		// Returns false only when the reply was dispatched here; true means the base class or a
		// nonzero inherited resultCode already consumed it.
		boolean result = true;

		if (super.handleNetWorkData(jsonData, requestCode)) {
			dismissProgress();
		} else if (resultCode != 0) {
			dismissProgress();
			toastMessage(msg);
		} else {
			switch (requestCode) {
			case REQUEST_CODE_CREATE_ORDER:
				dismissProgress();
				resovleOrderData(jsonData);
				break;
			case REQUEST_CODE_GET_PAY_INFO:
				// No progress dismissal here, because the package load uses the loading view, not
				// the progress dialog.
				resovleMainData(jsonData);
				break;
			case REQUEST_CODE_GET_AD:
				showAdContent(jsonData);
				break;
			default:
				break;
			}
			result = false;
		}

		return result;
	}

	/** 创建订单返回的订单号 */
	private class OrderId {
		/**
		 * Filled from the create-order reply and read directly as orderId.order_id.
		 */
		private String order_id;
	}

	/**
	 * 显示知识豆不足对话框，<br>
	 * 注意：请在当前Activity中调用本方法后，通过onActivityResult(int, int, Intent)方法处理充值成功后的业务逻辑
	 * 
	 * @param activity
	 *            当前Activity
	 */
	public static void showKBeansNotEnoughDialog(final Activity activity) {
		// Delegates with a null dismiss listener.
		showKBeansNotEnoughDialog(activity, null);
	}
	
	/**
	 * 显示知识豆不足对话框，<br>
	 * 注意：请在当前Activity中调用本方法后，通过onActivityResult(int, int, Intent)方法处理充值成功后的业务逻辑
	 * 
	 * @param activity
	 *            当前Activity
	 */
	public static void showKBeansNotEnoughDialog(final Activity activity, DialogInterface.OnDismissListener listener) {
		// Back cannot close the dialog; the close button and the two choices are the ways out.
		HwsCustomDialog.Builder builder = new HwsCustomDialog.Builder(activity);

		builder.setTitle("");
		builder.setMessage("呜呜，您的知识豆余额不足啦~");
		builder.setPositiveButton("立即去充值",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(activity,
								module.my.activity.PayKBeansActivity.class);// 进入到充值页面
						// Opens module.my.activity.PayKBeansActivity, not the module.pay one used
						// by payImmediately; request code 546 comes back to this activity's
						// onActivityResult.
						activity.startActivityForResult(intent,
								546);
					}
				});
		builder.setNegativeButton("免费赚取知识豆",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(activity,
								EarnBeansActivity.class);// 进入到赚取知识豆页面
						activity.startActivity(intent);
					}
				});
		builder.setShowCloseBtn(true);
		// 点击返回弹框不消失
		builder.setCancelable(false);
		HwsCustomDialog dialog = builder.create();
		// The listener is attached to the dialog, so the caller hears of every dismissal,
		// whichever button caused it.
		dialog.setOnDismissListener(listener);
		dialog.show();
	}

	/**
	 * 显示知识豆不足对话框，<br>
	 * 注意：请在当前Activity中调用本方法后，通过onActivityResult(int, int, Intent)方法处理充值成功后的业务逻辑
	 * 
	 * @param fragment
	 *            当前Fragment
	 */
	public static void showKBeansNotEnoughDialog(final Fragment fragment) {
		// Does nothing when the fragment is null or has no activity; starting for result from the
		// fragment delivers code 546 to that fragment's onActivityResult.
		if (fragment != null && fragment.getActivity() != null) {
			HwsCustomDialog.Builder builder = new HwsCustomDialog.Builder(
					fragment.getActivity());

			builder.setTitle("");
			builder.setMessage("呜呜，您的知识豆余额不足啦~");
			builder.setPositiveButton("立即去充值",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(fragment.getActivity(),
									module.my.activity.PayKBeansActivity.class);// 进入到充值页面
							fragment.startActivityForResult(intent,
									546);
						}
					});
			builder.setNegativeButton("免费赚取知识豆",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(fragment.getActivity(),
									EarnBeansActivity.class);// 进入到赚取知识豆页面
							fragment.startActivity(intent);
						}
					});
			builder.setShowCloseBtn(true);
			// 点击返回弹框不消失
			builder.setCancelable(false);
			// Unlike the Activity variant, this one offers no dismiss listener.
			builder.create().show();
		}
	}

	/** 知识豆信息列表 */
	private class MealEntity implements Serializable {
		/**
		 * common carries the unit price and minimum, lists the packages; both come from the
		 * package reply.
		 */
		private KBeanCommon common;
		private List<KBeanInfoEntity> lists;

		public KBeanCommon getCommon() {
			return common;
		}

		public void setCommon(KBeanCommon common) {
			this.common = common;
		}

		public List<KBeanInfoEntity> getLists() {
			return lists;
		}

		public void setLists(List<KBeanInfoEntity> lists) {
			this.lists = lists;
		}
	}

	/** 知识豆套餐数据通用部分 */
	private class KBeanCommon implements Serializable {
		/** 价格<br>
		 * 例如：211 to 1 表示 211知识豆等于1元 */
		private String unit;
		/** 最小充值知识豆数量 */
		private String lowest;

		public String getUnit() {
			return unit;
		}

		public void setUnit(String unit) {
			this.unit = unit;
		}

		public String getLowest() {
			return lowest;
		}

		public void setLowest(String lowest) {
			this.lowest = lowest;
		}

		@Override
		public String toString() {
			return "KBeanCommon{" + "unit='" + unit + '\'' + ", lowest='"
					+ lowest + '\'' + '}';
		}
	}

	/** 知识豆套餐数据列表适配器 */
	private class MealAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MealAdapter() {
			inflater = LayoutInflater.from(mActivity);
		}

		@Override
		public int getCount() {
			// The count includes the custom row, so the grid shows one more cell than the server
			// sent.
			return kBeanInfoEntities == null ? 0 : kBeanInfoEntities.size();
		}

		@Override
		public Object getItem(int position) {
			return kBeanInfoEntities == null ? null : kBeanInfoEntities
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh item view is inflated on every call.
			View view = inflater.inflate(R.layout.pay_kbeans_item, null);

			ImageView ivHot = (ImageView) view.findViewById(R.id.ivHot);
			TextView tvBeansCount = (TextView) view
					.findViewById(R.id.tvBeansCount);
			TextView tvMoneyStr = (TextView) view.findViewById(R.id.tvMoneyStr);
			LinearLayout llyMeal = (LinearLayout) view
					.findViewById(R.id.llyMeal);

			KBeanInfoEntity entity = kBeanInfoEntities.get(position);

			// The last cell shows a fixed "其他数量" label with no price, whatever the custom entry
			// holds.
			if (position == kBeanInfoEntities.size() - 1) {
				tvBeansCount.setText("其他数量");
				// 底部自定义充值数量项
				tvMoneyStr.setVisibility(View.GONE);
			} else {
				tvBeansCount.setText(entity.getCreditsStr());
				tvMoneyStr.setText(entity.getPriceStr());
				tvMoneyStr.setVisibility(View.VISIBLE);
			}

			if ("1".equals(entity.getHot())) {
				ivHot.setVisibility(View.VISIBLE);
			} else {
				ivHot.setVisibility(View.GONE);
			}

			// Selected cells use the selected background with white text; others use the normal
			// background with txt_color3 and txt_color9.
			if ("1".equals(entity.getIs_default())) {
				llyMeal.setBackgroundResource(R.drawable.lly_pay_kbeans_selected_selector);
				tvBeansCount.setTextColor(PayKBeansFragment.this.getResources()
						.getColor(R.color.white));
				tvMoneyStr.setTextColor(PayKBeansFragment.this.getResources()
						.getColor(R.color.white));
			} else {
				llyMeal.setBackgroundResource(R.drawable.lly_pay_kbeans_normal_selector);
				tvBeansCount.setTextColor(PayKBeansFragment.this.getResources()
						.getColor(R.color.txt_color3));
				tvMoneyStr.setTextColor(PayKBeansFragment.this.getResources()
						.getColor(R.color.txt_color9));
			}

			return view;
		}
	}
}
