/*
 * Prompts for and carries out an app update described by a VersionInfoEntity from the host
 * activity's "version_info" extra. onCreate reads the entity, the activity closes when the entity
 * or its url is missing, and resolveMainData decides whether to prompt at all before showing a
 * dialog built around the separately inflated contentView. Confirming calls startUpdate, whose
 * Downloader listener fills the progress views and keeps the public isUpdating flag in step;
 * UpdateActivity reads that flag to block the back key. A finished download goes to the package
 * installer and the activity closes; postponing stores the time in preferences so automatic
 * prompts can be held back.
 */
package module.appupte.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.sylerex.jlibrary.jasynchttp.server.download.DownloadOption;
import com.sylerex.jlibrary.jasynchttp.server.download.Downloader;
import com.sylerex.jlibrary.jasynchttp.server.download.HttpOption;
import com.sylerex.jlibrary.jasynchttp.server.download.OnDownloadListener;

import common.utils.DigitUtils;
import common.utils.LogUtil;
import common.utils.SharedPreferencesUtils;
import common.utils.Utils;
import common.views.HwsCustomDialog;

import java.io.File;

import module.appupte.entity.VersionInfoEntity;

public class UpdateFragment extends HwsFragment implements View.OnClickListener{
	private static final String TAG = "UpdateFragment";
	public static final String KEY_VERSION_INFO = "version_info";
	
	private View contentView, llyDownloadView;
	private ProgressBar pbDownload;
	private TextView tvStatus, tvProgress;
	
	/**
	 * True from download preparation until pause, cancel or completion.
	 */
	public boolean isUpdating = false;
	
	private VersionInfoEntity versionInfoEntity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(mActivity != null) {
			if(mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null) {
				// Without an activity, intent or extras the entity stays null, and initData then
				// closes the activity.
				versionInfoEntity = (VersionInfoEntity) mActivity.getIntent().getExtras().getSerializable(KEY_VERSION_INFO);
			}
		}
	}
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// contentView is not attached to the fragment; it becomes the dialog body in
		// resolveMainData, which finds tvMsg and both buttons in it.
		contentView = inflater.inflate(R.layout.update_fragment_diloag_content, container, false);
		View view = inflater.inflate(R.layout.update_fragment, null, false);
		
		return view;
	}

	@Override
	public void initTitleBar(View view) {
	}

	@Override
	public void initView(View view) {
		llyDownloadView = view.findViewById(R.id.llyDownloadView);
		pbDownload = (ProgressBar) view.findViewById(R.id.pbDownload);
		tvStatus = (TextView) view.findViewById(R.id.tvStatus);
		tvProgress = (TextView) view.findViewById(R.id.tvProgress);
		llyDownloadView.setVisibility(View.GONE);
		
	}

	@Override
	public void initData() {
		if(versionInfoEntity == null) {
			mActivity.finish();
		}else {
			resolveMainData(versionInfoEntity);
		}
	}
	
	private void resolveMainData(VersionInfoEntity entity) {
		final String downloadUrl = entity.getUrl();
		if(Utils.isEmpty(downloadUrl)) {
			mActivity.finish();
			return;
		}
		//计算时间时隔
		Object oAlter = SharedPreferencesUtils.getParam(mActivity, "update_alter", "alter", "0");
		String alterStr = String.valueOf(oAlter);
		
		try {
			long lastAlter = Long.parseLong(alterStr);
			long alter = Long.parseLong(entity.getAlert());
			
			// Seconds since that postpone, compared with the entity's alert value, also in
			// seconds. Example: stored 1,000,000 and now 4,600,000 gives 3600, so with alert
			// "7200" an automatic check closes silently while a non-automatic one still prompts.
			long timeInterval = (System.currentTimeMillis() - lastAlter)/1000;
			LogUtil.d(TAG, "timeInterval:" + timeInterval + ", alter:" + alter);
			if(entity.isAuto() && timeInterval < alter) {
				mActivity.finish();
				return;
			}
		} catch (Exception e) {
			// A non-numeric stored time or alert resets the stored time to "0" and falls through
			// to the prompt.
			SharedPreferencesUtils.setParam(mActivity, "update_alter", "alter", "0");
			LogUtil.e(TAG, "Exception e:" + e.toString());
		}
		
		msg = entity.getDesc();
		if(!Utils.isEmpty(msg)) {
			// The pattern matches a backslash followed by n, and the replacement yields a real
			// line break, so description text a\nb shows as two lines.
			msg = msg.replaceAll("\\\\n", "\\\n");
		}
		
		HwsCustomDialog dialog = null;
		
		boolean canceled = false;
		boolean updateType = true;
		DialogInterface.OnKeyListener onKeyListener = null;
		// Force "1" builds a dialog with only the update button and passes false to setCanBack;
		// any other value adds a postpone button that closes the activity and stores the current
		// time.
		if("1".equals(entity.getForce())){//强制更新
			canceled = false;
			updateType = false;
			onKeyListener = null;
			dialog = createAlertDialog("检测到新版本", msg, "立即更新", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startUpdate(downloadUrl);
				}
			}, null, null).setCancelable(canceled)
				.setCanBack(updateType).create();
		}else {
			canceled = false;
			updateType = true;
			onKeyListener = null;
			dialog = createAlertDialog("检测到新版本", msg, "立即更新", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startUpdate(downloadUrl);
				}
			}, "下次再说", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mActivity.finish();
						
						SharedPreferencesUtils.setParam(mActivity, "update_alter", "alter", String.valueOf(System.currentTimeMillis()));
					}
			}).setCancelable(canceled)
				.setCanBack(updateType).create();
		}
		final boolean isCancelable = updateType;
		// Back is always consumed here, and only an optional update also dismisses the dialog and
		// closes the activity; other keys pass through.
		onKeyListener = new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode != KeyEvent.KEYCODE_BACK) {
					return false;
				}
				if(isCancelable) {
					dialog.dismiss();
					mActivity.finish();
				}
				return true;
			}
		};
		
		TextView tvMsg = (TextView) contentView.findViewById(R.id.tvMsg);
		final Button btnCancel = (Button) contentView.findViewById(R.id.btnCancel);
		Button btnOk = (Button) contentView.findViewById(R.id.btnOk);
		
		tvMsg.setText(msg);
		
		final HwsCustomDialog dialogIn = dialog;
		// The buttons inside contentView repeat the dialog's actions: cancel postpones like "下次再说"
		// and OK starts the download.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogIn.dismiss();
				mActivity.finish();
				SharedPreferencesUtils.setParam(mActivity, "update_alter", "alter", String.valueOf(System.currentTimeMillis()));
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogIn.dismiss();
				startUpdate(downloadUrl);
			}
		});
		
		if("1".equals(entity.getForce())) {
			btnCancel.setVisibility(View.GONE);
		}
		dialog.setContentView(contentView);
		dialog.setOnKeyListener(onKeyListener);
		dialog.show();
	}
	
	/**
	 * 开始升级
	 * @param url
	 */
	private void startUpdate(String url) {
		LogUtil.d(TAG, "url:" + url);
		// The progress area comes from initView, so this must run after the views are bound.
		llyDownloadView.setVisibility(View.VISIBLE);
		HttpOption httpOption = new HttpOption();
		httpOption.setRequestMethod("GET");
		httpOption.setDoOutput(false);
		DownloadOption option = new DownloadOption.Builder(mActivity)
					.setSaveFileMode(1)
					.setExpiredTime(0)
					.setHttpOption(httpOption)
					.build();
	
		Downloader downloader = new Downloader(mActivity, url, option);
		downloader.setOnDownloadListener(new OnDownloadListener() {
			
			@Override
			public void onPreDownload(Downloader downloader) {
				isUpdating = true;
				tvStatus.setText("准备下载...");
			}
			
			@Override
			public void onDownloadLinking(Downloader downloader) {
				tvStatus.setText("正在连接...");
			}
			
			@Override
			public void onDownloadStart(Downloader downloader) {
				isUpdating = true;
				tvStatus.setText("开始下载...");
			}
			
			@Override
			public void onDownloading(Downloader downloader,
					long totalSizeByte, long byteSoFar, long speed) {
				isUpdating = true;
				
				String info = "";
				// Progress is kept in KB so large sizes fit an int: a 5,242,880-byte file with
				// 1,048,576 bytes done gives max 5120 and progress 1024. An unknown total (zero or
				// less) shows an empty bar and leaves the size text blank.
				if(totalSizeByte > 0) {
					String totalSizeStr = getSizeWithUnit(totalSizeByte);
					String sbyteSoFarr = getSizeWithUnit(byteSoFar);
					
					info = sbyteSoFarr + "/" + totalSizeStr;
					
					pbDownload.setMax((int)(totalSizeByte/1024));
					pbDownload.setProgress((int)(byteSoFar/1024));
					pbDownload.setVisibility(View.VISIBLE);
				}else {
					pbDownload.setMax(1);
					pbDownload.setProgress(0);
					pbDownload.setVisibility(View.VISIBLE);
				}
				
				String speedStr = getSpeedWithUnit(speed);
				tvProgress.setText(speedStr);
				tvStatus.setText(info);
			}
			
			@Override
			public void onDownloadPause(Downloader downloader, int reason) {
				isUpdating = false;
			}
			
			@Override
			public void onDownloadCancel(Downloader downloader, int reason) {
				// Every cancel clears the flag, but only the error status shows the failure toast
				// and a dialog whose OK closes the activity.
				isUpdating = false;
				// 21: 下载出错
				if(downloader.getStatus() == 21) {
					toastMessage("下载失败");
					showAlertDialog("提示", "下载失败", getStringById(R.string.ok), new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mActivity.finish();
						}
					});
				}
			}
			
			@Override
			public void onComplete(Downloader downloader) {
				isUpdating = false;
				//下載完成
				tvProgress.setText(getSizeWithUnit(0));
				// The downloader's record is deleted before installing, and the file path joins
				// the option's save directory with its file name.
				downloader.deleteRecord();
				String filePath = downloader.getDownloadOption().getSaveFilePath() + File.separator + downloader.getDownloadOption().getFileName();
				installApk(new File(filePath));
			}
		});
		downloader.start();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Picks the largest binary unit that keeps the value under 1024: 500 gives "500.0B" and 1536
	 * gives "1.5KB", while 3,145,728 is 3072 KB and so moves on to "3.0MB". Each tier check uses
	 * the value after DigitUtils.getFloat with precision 2.
	 */
	private String getSizeWithUnit(long sizebyte){
		String result = "";
		if(sizebyte < 1024) {
			result = (float) sizebyte + "B";
		}else {
			//相对KB
			float relative = DigitUtils.getFloat(sizebyte/1024f, 2);
			if(relative < 1024) {
				result = relative + "KB";
			}else {
				relative = DigitUtils.getFloat(sizebyte/1024f/1024f, 2);
				if(relative < 1024) {
					result = relative + "MB";
				}else {
					relative = DigitUtils.getFloat(sizebyte/1024f/1024f/1024f, 2);
					result = relative + "G";
				}
			}
		}
		return result;
	}
	
	/**
	 * Same stepping for speed, but it stops at M/s, so 2048 gives "2.0kb/s" and anything beyond
	 * 1024 M/s is still shown in M/s.
	 */
	private String getSpeedWithUnit(long speed){
		String result = "";
		if(speed < 1024) {
			result = (float) speed + "b/s";
		}else {
			//相对KB
			float relative = DigitUtils.getFloat(speed/1024f, 2);
			if(relative < 1024) {
				result = relative + "kb/s";
			}else {
				relative = DigitUtils.getFloat(speed/1024f/1024f, 2);
				result = relative + "M/s";
			}
		}
		return result;
	}
	
	/**
	 * 安装程式
	 * @param file
	 */
	protected void installApk(File file) {
		// Opens the file with the package-archive type so the system installer handles it, then
		// closes the host activity at once.
		Intent intent = new Intent();
		//执行动作
		intent.setAction(Intent.ACTION_VIEW);
		//执行的数据类型
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
		mActivity.finish();
	}
	
	
	
	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		// No request is made in this fragment, so both handlers only close any dialog or progress
		// still open.
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
		dismissDialog();
		dismissProgress();
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData,int requestCode) {
		if(super.handleNetWorkData(jsonData, requestCode)) {
			dismissProgress();
			dismissDialog();
			return true;
		}
		
		return false;
	}
	
}
