/*
 * Shows a QR code built from a fixed string beside the user's avatar and nickname, and offers a
 * grid of share targets below it. Item clicks share the code as an image: the first click renders
 * the card layout into a PNG at the temporary path, and later clicks reuse that file. The file is
 * sent through ShareSDK to the platform for the clicked position, or copied into the camera
 * folder. Share callbacks post result codes to mHandler, which closes the progress dialog and
 * shows a toast. initView must run before initData, because initData draws into qcode_img and
 * creates the handler that the callbacks use.
 */
package module.my.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.google.zxing.WriterException;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.utils.DisplayUtil;
import common.utils.Utils;
import common.views.HomeGridView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import module.home.biz.GridViewBiz;
import module.home.entiy.SHARE_INFO;
import module.my.adpter.ShareImgAdapter;
import module.my.zxing.EncodingHandler;

/**
 * The Class QcodeFragment.
 */
public class QcodeFragment extends HwsFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/** The qcode_img. */
	private ImageView qcode_img;

	/** The share grid view. */
	private HomeGridView shareGridView;

	/** The m List. */
	private List<GridViewBiz> mList;

	/** The qcode_img_rl. */
	private LinearLayout qcode_img_rl;

	/** The avatar_img. */
	private ImageView avatar_img;

	/** The name_tv. */
	private TextView name_tv;

	/** The qrcode_avater_img. */
	private ImageView qrcode_avater_img;

	/** The finish_btn. */
	private LinearLayout finish_btn;

	/**
	 * Created in initData; handles what codes 0 (error), 1 (complete) and 2 (cancel) sent by the
	 * share listener in initShareParams.
	 */
	private Handler mHandler;

	/** The share info. */
	SHARE_INFO mShare_info = new SHARE_INFO();

	/** The qrcpde string. */
	private String qrcpdeString = "sdcard/DCIM/Camera/temporaryImg.png";

	/** The xc string. */
	private String xcString = "";

	/** The is save img. */
	private boolean isSaveImg = false;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_qcode, null);
	}

	@Override
	public void initView(View view) {
		qcode_img = (ImageView) view.findViewById(R.id.qcode_img);

		ViewGroup.LayoutParams lp = qcode_img.getLayoutParams();
		lp.height = DisplayUtil.getScreenWidth(mActivity) - DisplayUtil.dip2px(mActivity, 80);// 高度为屏幕宽度减去80dp
		qcode_img.setLayoutParams(lp);
		shareGridView = (HomeGridView) view.findViewById(R.id.shareGridView);
		qcode_img_rl = (LinearLayout) view.findViewById(R.id.qcode_img_rl);

		avatar_img = (ImageView) view.findViewById(R.id.avatar_img);
		name_tv = (TextView) view.findViewById(R.id.avatar_name);
		qrcode_avater_img = (ImageView) view.findViewById(R.id.qrcode_avater_img);

		finish_btn = (LinearLayout) view.findViewById(R.id.finish_btn);
		finish_btn.setOnClickListener(this);

	}

	@Override
	public void initTitleBar(View view) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		File file = new File(qrcpdeString);
		if (file.exists()) {

			file.delete();
		}
	}

	@Override
	public void initData() {

		encodeQRcode("地址");
		ImageLoader.getInstance().displayImage(Utils.getLocalAvatar(mActivity), avatar_img);
		ImageLoader.getInstance().displayImage(Utils.getLocalAvatar(mActivity), qrcode_avater_img);

		name_tv.setText(Utils.getLocalNickName(mActivity));
		// Embedding the uid gives each account its own gallery file instead of overwriting a
		// shared one.
		xcString = "sdcard/DCIM/Camera/0a" + Utils.getLocalUid(mActivity) + ".png";

		ShareSDK.initSDK(mActivity);
		initGridView();
		// The handler is built on the thread running initData, so its messages are handled there.
		// That is where the dialog is dismissed and the result toast is shown.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				dismissDialog();
				switch (msg.what) {
				case 0:
					showToast("分享失败");
					break;
				case 1:
					showToast("分享成功");
					break;
				case 2:
					showToast("取消分享");
					break;
				}
			}
		};
	}

	/**
	 * Inits the grid view.
	 */
	private void initGridView() {

		// Index order must match getPlatform and the branches in onItemClick: 0 moments, 1 QZone,
		// 2 chat, 3 QQ, 4 Weibo, 5 save photo.
		int shareItem[] = {R.drawable.fx_wxpyq_icon, R.drawable.fx_qqkj_icon, R.drawable.fx_wx_icon,
				R.drawable.fx_qq_icon, R.drawable.fx_xlwb_icon, R.drawable.fx_fztglj_icon };
		String shareName[] = {mActivity.getResources().getString(R.string.wxcircle), mActivity.getResources().getString(R.string.qqcircle),
				mActivity.getResources().getString(R.string.wxfriend), mActivity.getResources().getString(cn.sharesdk.R.string.qq),
				mActivity.getResources().getString(R.string.sina), mActivity.getResources().getString(R.string.save_photo) };
		mList = new ArrayList<GridViewBiz>();
		// The loop stops at the shorter array, so arrays of unequal length cannot overflow. With
		// six entries in each, the grid gets six items.
		for (int i = 0; i < shareName.length && i < shareItem.length; i++) {
			GridViewBiz mGridView = new GridViewBiz();
			mGridView.setGv_name(shareName[i]);
			mGridView.setGv_icon(shareItem[i]);
			// The item id reuses the drawable id, so each id is distinct as long as the icons
			// differ.
			mGridView.setId(shareItem[i]);
			mList.add(mGridView);
		}
		shareGridView.setAdapter(new ShareImgAdapter(getActivity(), mList));
		shareGridView.setOnItemClickListener(this);
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
	}

	private void encodeQRcodeAddAvater(String contentString, String title_name, String vataver) {

		Resources r = mActivity.getResources();
		try {
			if (!contentString.equals("")) {

				// 根据字符串生成二维码图片并显示在界面上，第二个参数为图片的大小（600*600）
				Bitmap qrCodeBitmap = EncodingHandler.createQRCode(contentString, 600);
				// The logo is scaled to 64x64 so it covers only the centre of the 600px code, at
				// (268, 268).
				Bitmap logoBmp = BitmapFactory.decodeResource(r, R.drawable.ic_logo);
				logoBmp = Bitmap.createScaledBitmap(logoBmp, 64, 64, true);

				Bitmap bitmap = Bitmap.createBitmap(qrCodeBitmap.getWidth(), qrCodeBitmap.getHeight(),
						qrCodeBitmap.getConfig());

				Canvas canvas = new Canvas(bitmap);
				canvas.drawBitmap(qrCodeBitmap, 0, 0, null);
				// 在二维码中央绘制logo
				canvas.drawBitmap(logoBmp, qrCodeBitmap.getWidth() / 2 - logoBmp.getWidth() / 2,
						qrCodeBitmap.getHeight() / 2 - logoBmp.getHeight() / 2, null);

				// A zero-height band at y=32 (top equals bottom). Its fill is empty, so only the
				// title text shows.
				Rect topRect = new Rect(0, 32, qrCodeBitmap.getWidth(), 32);

				Paint painttop = new Paint(Paint.ANTI_ALIAS_FLAG);

				painttop.setStrokeWidth(3);
				painttop.setTextSize(24);

				String topString = title_name + "的惠店";
				// 画笔绘制矩形画布填充区域
				painttop.setColor(Color.CYAN);
				canvas.drawRect(topRect, painttop);

				// 画笔绘制文字位置与颜色
				painttop.setColor(Color.BLACK);
				Paint.FontMetricsInt top_fontMetrics = painttop.getFontMetricsInt();
				// Centres the text vertically on the rect: baseline = (top + bottom − fm.bottom −
				// fm.top) / 2. For example, with top = bottom = 32, fm.top = −23 and fm.bottom =
				// 6: (64 − 6 + 23) / 2 = 40.
				int top_baseline = (topRect.bottom + topRect.top - top_fontMetrics.bottom - top_fontMetrics.top) / 2;
				painttop.setTextAlign(Paint.Align.CENTER); // 文字居中
				canvas.drawText(topString, topRect.centerX(), top_baseline, painttop);
				float paintX = painttop.measureText(topString);
				// Draws a second logo at the top edge, shifted left of centre by the title's
				// measured width, so it sits before the centred text.
				canvas.drawBitmap(logoBmp, qrCodeBitmap.getWidth() / 2 - logoBmp.getWidth() / 2 - paintX, 0, null);

				// Uses the width as a y offset, which works only because the QR bitmap is square.
				// On 600px the band is at y=560.
				Rect targetRect = new Rect(0, qrCodeBitmap.getWidth() - 40, qrCodeBitmap.getWidth(),
						qrCodeBitmap.getWidth() - 40);

				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

				paint.setStrokeWidth(3);
				paint.setTextSize(24);

				String bottomString = "长按或扫描二维码进入店铺";
				// 画笔绘制矩形画布填充区域
				paint.setColor(Color.CYAN);
				canvas.drawRect(targetRect, paint);

				// 画笔绘制文字位置与颜色
				paint.setColor(Color.BLACK);
				Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
				int baseline = (targetRect.bottom + targetRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
				paint.setTextAlign(Paint.Align.CENTER); // 文字居中
				canvas.drawText(bottomString, targetRect.centerX(), baseline, paint);
				qcode_img.setImageBitmap(bitmap);
				// Saving here sets isSaveImg, so a later share click sends this composed image
				// instead of re-rendering the layout.
				this.saveBitmap(bitmap);

			} else {
				Toast.makeText(mActivity, "Text can not be empty", Toast.LENGTH_SHORT).show();
			}

		} catch (WriterException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 生成二维码.
	 * 
	 * @param contentString
	 *            the content string
	 */
	private void encodeQRcode(String contentString) {
		Resources r = mActivity.getResources();
		try {
			// An empty string shows a toast and leaves the image view unchanged.
			if (!contentString.equals("")) {

				// The no-padding variant is used so the code fills the image view's area without a
				// quiet-zone border.
				Bitmap qrCodeBitmap = EncodingHandler.createNoPaddingQRCode(contentString, 600);
				qcode_img.setImageBitmap(qrCodeBitmap);

			} else {
				Toast.makeText(mActivity, "Text can not be empty", Toast.LENGTH_SHORT).show();
			}

		} catch (WriterException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 保存二维码.
	 * 
	 * @param bitmap
	 *            the bitmap
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	private void saveBitmap(Bitmap bitmap) throws IOException {
		File file = new File(qrcpdeString);

		// Any earlier image is removed first so the new stream starts from an empty file.
		if (file.exists()) {

			file.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// Quality 80 has no effect for PNG, which is lossless. The flush runs only if
				// compress reports success, while the stream is closed either way.
				if (bitmap.compress(Bitmap.CompressFormat.PNG, 80, out)) {
					out.flush();
				}
			} finally {
				out.close();
			}
			// Reached only when opening, writing and closing did not throw. Both I/O exceptions
			// are caught here, so callers never see them and the flag stays false on failure.
			isSaveImg = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.finish_btn:
			mActivity.finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		//第一次点击分享时保存二维码
		if (!isSaveImg) {
			try {
				// Captures the card layout holding the code, avatar and name, instead of the bare
				// QR bitmap.
				this.saveBitmap(convertViewToBitmap(qcode_img_rl));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Both WeChat targets need the WeChat package installed. The dialog opens first and is
		// closed at once if the package is missing.
		if (position == 0 || position == 2) {
			this.showDialog("分享中", false);
			if (!Utils.isAvilible(mActivity, "com.tencent.mm")) {
				dismissDialog();
				showToast("微信客户端未安装，请确认");
			} else {
				this.initShareParams(mActivity, mShare_info, position);
			}

		} else if (position == 1 || position == 3) {
			this.showDialog("分享中", false);
			if (!Utils.isAvilible(mActivity, "com.tencent.mobileqq")) {
				dismissDialog();
				showToast("QQ客户端未安装，请确认");
				return;
			}
			this.initShareParams(mActivity, mShare_info, position);
		} else if (position == 4) {

			// Weibo skips the package check and opens no progress dialog.
			this.initShareParams(mActivity, mShare_info, position);
		} else if (position == 5) {

			// copyFile is treated as successful only when it returns 1. The copy goes from the
			// temporary PNG to the per-user camera file.
			if (Utils.copyFile(qrcpdeString, xcString) == 1) {

				showToast("成功保存相册中");
				// 通知系统扫描新图片，刷新相册
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(new File(xcString));
				intent.setData(uri);
				mActivity.sendBroadcast(intent);

			} else {

				showToast("保存失败，请尝试分享出去再保存");
			}

		} else {

			this.showDialog("分享中", false);
			this.initShareParams(mActivity, mShare_info, position);
		}
	}

	/**
	 * 填充分享内容.
	 * 
	 * @param mContext
	 *            the m context
	 * @param mShare_INFO
	 *            the m share_ info
	 * @param position
	 *            the position
	 */
	public void initShareParams(Context mContext, SHARE_INFO mShare_INFO, int position) {
		Platform.ShareParams share = new Platform.ShareParams();
		Platform plat = ShareSDK.getPlatform(mContext, this.getPlatform(position));
		Platform.ShareParams sp = new Platform.ShareParams();

		// Every target gets an image-only share of the temporary PNG, so that file must exist
		// before this call.
		sp.setShareType(Platform.SHARE_IMAGE);// 分享图片
		sp.setImagePath(qrcpdeString);
		share = sp;
		plat.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				showToast("分享失败");
				// onError and onComplete toast directly and also post to mHandler, whose handler
				// toasts again and dismisses the dialog. onCancel only posts.
				mHandler.sendEmptyMessage(0);
			}

			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				showToast("分享成功");
				mHandler.sendEmptyMessage(1);

			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				mHandler.sendEmptyMessage(2);

			}
		});

		plat.share(share);
	}

	/**
	 * Gets the Platform.
	 * 
	 * @param position
	 *            the position
	 * @return the platform
	 */
	private String getPlatform(int position) {
		// Positions outside 0–4, including the save-photo item, return the empty string.
		String platform = "";

		switch (position) {
		case 0:
			platform = "WechatMoments";
			break;
		case 1:
			platform = "QZone";
			break;
		case 2:
			platform = "Wechat";
			break;
		case 3:
			platform = "QQ";
			break;
		case 4:
			platform = "SinaWeibo";
			break;

		default:
			break;
		}

		return platform;
	}

	/**
	 * 将View转换成bitmap.
	 * 
	 * @param view
	 *            the view
	 * @return the bitmap
	 */
	private Bitmap convertViewToBitmap(View view) {
		// Measuring with UNSPECIFIED lets the view take its natural size, even when it is not laid
		// out on screen.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// The view is laid out at a 10dp left offset, keeping its measured width and height.
		view.layout(DisplayUtil.dip2px(mActivity, 10), 0, DisplayUtil.dip2px(mActivity, 10) + view.getMeasuredWidth(),
				view.getMeasuredHeight());
		// The drawing cache holds the rendered bitmap that saveBitmap compresses to the temporary
		// file.
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

}
