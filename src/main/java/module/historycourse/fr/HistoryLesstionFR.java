/*
 * Shows one history lesson and the download behind it. The lesson archive is fetched through the
 * shared DownloadManager, unpacked into a per-user, per-lesson folder, and its json.txt is parsed
 * into the entry list the user plays or views. onCreate builds every path from the launching
 * intent's extras. initView asks getDownLoadStutus for the task state, and showDownLoadView then
 * starts, resumes or shows the download, or goes on to unpacking. showDownLoadView and the
 * download success callbacks end alike: if the unpacked folder exists they call showList,
 * otherwise unZipAsyncTask runs and calls showList on success. Playback is shared through
 * nowPostion, mediaPlayer and each entry's play status.
 */
package module.historycourse.fr;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.belvinor.ws.basehws.HwsHelper;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import common.utils.DisplayUtil;
import common.utils.LogUtil;
import common.utils.Utils;
import common.utils.ZipControl;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import module.community.cmutils.FileUtils;
import module.historycourse.HistoryHelp;
import module.historycourse.adpter.HistoryAdapter;
import module.historycourse.entiy.HistoryEntiy;
import module.hwsdown.DownloadInfo;
import module.hwsdown.DownloadManager;
import module.hwsdown.DownloadService;
import module.ws.activity.ImagePagerActivity;

/**
 * 历史课程列表
 */
public class HistoryLesstionFR extends HwsFragment implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	String TAG = "HistoryLesstionFR";// 常用语log打印的字段名称

	ListView listview;
	Button btnDownLoadHistoryStatus;
	ProgressBar pBHistoryDownLoadHistory;
	Button top_title_back;

	TextView top_title_name;
	private ImageButton btnStartOrStop;
	private ImageButton btnForward;
	private ImageButton btnNext;
	/**
	 * Lesson id from the intent extras; part of the archive name, the download task name and the
	 * unpacked folder path.
	 */
	String cid;
	/**
	 * Starts as "" and is only used to build the folder that holds the downloaded archive.
	 */
	String classId = "";
	HistoryAdapter mHistoryAdapter;
	List<HistoryEntiy> mList = new ArrayList<HistoryEntiy>();
	MediaPlayer mediaPlayer = null;
	AudioManager audioManager;
	/**
	 * Index of the selected entry; -1 until something is chosen, and btnStartOrStop turns -1 into
	 * 0 before playing.
	 */
	int nowPostion = -1;
	String cTitle;;
	/**
	 * Folder the archive is unpacked into; whether it exists decides between listing right away
	 * and unzipping again.
	 */
	File historyLessonLoacalFile;
	String historyLessonLoacalPath;// 用于保存解压后课程文件的路径
	String zipDownUrl;// 用于下载压缩文件的网络路径
	String zipLocalPath;// 用于保存压缩文件的路径
	/**
	 * Folder that receives the downloaded archive; the download button creates it before any task
	 * is added or resumed.
	 */
	String ziploacalFilePackPath;
	/**
	 * Task name in the DownloadManager, built as uid + "_" + cid; getPostionByFileName finds the
	 * task by exact match on it.
	 */
	String downfileName;

	/**
	 * Holds the most recently started unzip task so onDestroy can cancel it.
	 */
	unZipAsyncTask munZipAsyncTask;
	private DownloadManager downloadManager = null;
	/**
	 * Snapshot of the manager's task list, replaced on every getPostionByFileName call, so an
	 * index is only valid against the list read in that same call.
	 */
	private List<DownloadInfo> mCurDownLoadInfolist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without extras, cid and the archive paths stay null, and the unpacked path below ends in
		// "c_null".
		if (mActivity.getIntent() != null) {
			if (mActivity.getIntent().getExtras() != null) {
				cid = mActivity.getIntent().getExtras().getString("cid");
				classId = mActivity.getIntent().getExtras().getString("classId");
				cTitle = mActivity.getIntent().getExtras().getString("cTitle");
				zipDownUrl = mActivity.getIntent().getExtras().getString("zipDownUrl");
				ziploacalFilePackPath = HistoryHelp.studentZipLoaclPathStr(mActivity, classId, cid,
						Utils.getLocalUid(mActivity));
				// Example: a pack folder P with cid "42" and uid "7" gives zipLocalPath P/42.hws
				// and downfileName "7_42".
				zipLocalPath = ziploacalFilePackPath + "/" + cid + ".hws";
				downfileName = Utils.getLocalUid(mActivity) + "_" + cid;

			}
		}
		// Built outside the extras check, so it always points under the app's save directory, e.g.
		// .../history/u_7/c_42.
		historyLessonLoacalPath = Utils.getSaveFileDir(mActivity) + "/history/u_" + Utils.getLocalUid(mActivity)
				+ "/c_" + cid;
		historyLessonLoacalFile = new File(historyLessonLoacalPath);
		LogUtil.d(TAG, "onCreate, zipLocalPath:" + zipLocalPath);
		audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);

		downloadManager = DownloadService.getDownloadManager(mActivity.getApplicationContext());
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_history_lesstion, null);
	}

	@Override
	public void initTitleBar(View view) {

	}

	@Override
	public void initView(View contentView) {
		listview = (ListView) contentView.findViewById(R.id.listview);
		top_title_back = (Button) contentView.findViewById(R.id.top_title_back);
		top_title_back.setOnClickListener(this);
		top_title_name = (TextView) contentView.findViewById(R.id.top_title_name);
		btnStartOrStop = (ImageButton) contentView.findViewById(R.id.btnStartOrStop);
		btnForward = (ImageButton) contentView.findViewById(R.id.btnForward);
		btnNext = (ImageButton) contentView.findViewById(R.id.btnNext);
		btnDownLoadHistoryStatus = (Button) contentView.findViewById(R.id.btnDownLoadHistoryStatus);
		btnDownLoadHistoryStatus.setOnClickListener(this);
		pBHistoryDownLoadHistory = (ProgressBar) contentView.findViewById(R.id.pBHistoryDownLoadHistory);
		btnNext.setOnClickListener(this);
		btnForward.setOnClickListener(this);
		btnStartOrStop.setOnClickListener(this);
		top_title_name.setText(cTitle);

		// Must run after the views are looked up, because showDownLoadView writes to this button
		// and progress bar and may start a download straight away.
		showDownLoadView(getDownLoadStutus(downfileName), pBHistoryDownLoadHistory, btnDownLoadHistoryStatus);

	}

	@Override
	public void initData() {
		
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		LogUtil.d(TAG, "点击播放");
		// A null type only shows a toast, text and picture entries are viewed, and any other type
		// is treated as audio; tapping the entry already marked 1 stops it instead.
		if (mList.get(position).getType() == null) {
			toastMessage("该课程详情有误");
		} else if (mList.get(position).getType().equals(HistoryHelp.TYPETXT)) {
			scanTxt(position);
		} else if (mList.get(position).getType().equals(HistoryHelp.TYPEPIC)) {
			scanPicture(position);
		} else {
			if (mList.get(position).getPlayStutas() == 1) {
				stopVoice();
				return;
			}
			playVoice(position);
		}
	}

	/**
	 * 浏览文字
	 */
	private void scanTxt(int position) {
		// stopVoice runs before nowPostion moves, so the stopped status 2 lands on the entry that
		// was playing.
		stopVoice();
		nowPostion = position;
		// The previous and next buttons show their "off" images at the first and last entry; the
		// same check is repeated in scanPicture, playVoice and showList.
		if (nowPostion <= 0) {
			btnForward.setBackgroundResource(R.drawable.iic_voplayer_last_off);
		} else {
			btnForward.setBackgroundResource(R.drawable.iic_voplayer_last);
		}
		if (nowPostion >= mList.size() - 1) {
			btnNext.setBackgroundResource(R.drawable.iic_voplayer_next_off);
		} else {
			btnNext.setBackgroundResource(R.drawable.iic_voplayer_next);
		}
		// Only one entry carries status 1: all are reset to 0 first, then the chosen one is
		// marked.
		for (int i = 0; i < mList.size(); i++) {
			mList.get(i).setPlayStutas(0);
		}
		mList.get(position).setPlayStutas(1);
		mHistoryAdapter.notifyDataSetChanged();
		btnStartOrStop.setBackgroundResource(R.drawable.ic_voplayer_halt);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * 浏览图片
	 * 
	 * @param position
	 */
	private void scanPicture(int position) {
		// Unlike scanTxt, this does not call stopVoice; the player is released below without
		// marking the old entry 2.
		String filePathName = historyLessonLoacalFile + "/" + mList.get(position).getFileName();
		LogUtil.d(TAG, filePathName);
		nowPostion = position;
		if (nowPostion <= 0) {
			btnForward.setBackgroundResource(R.drawable.iic_voplayer_last_off);
		} else {
			btnForward.setBackgroundResource(R.drawable.iic_voplayer_last);
		}
		if (nowPostion >= mList.size() - 1) {
			btnNext.setBackgroundResource(R.drawable.iic_voplayer_next_off);
		} else {
			btnNext.setBackgroundResource(R.drawable.iic_voplayer_next);
		}
		for (int i = 0; i < mList.size(); i++) {
			mList.get(i).setPlayStutas(0);
		}
		mList.get(position).setPlayStutas(1);
		mHistoryAdapter.notifyDataSetChanged();
		btnStartOrStop.setBackgroundResource(R.drawable.ic_voplayer_halt);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		File file = new File(filePathName);
		// A single-image array, which is why index 0 is passed to the image pager.
		String[] urls = { "file://" + file.getAbsolutePath() };
		imageBrower(0, urls);
	}

	protected void imageBrower(int position, String[] urls) {
		if (urls != null) {
			List<String> imageUrls = new ArrayList<String>();
			for (int i = 0; i < urls.length; i++) {
				imageUrls.add(urls[i]);
			}
			Intent intent = new Intent(mActivity, ImagePagerActivity.class);
			// The cast selects the Serializable overload of putExtra, which ArrayList satisfies;
			// the pager is given the keys "image_urls" and "image_index".
			intent.putExtra("image_urls", (ArrayList<String>) imageUrls);
			intent.putExtra("image_index", position);
			mActivity.startActivity(intent);

		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the foreground stops audio and marks the current entry 2.
		if (mediaPlayer != null) {
			stopVoice();
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnDownLoadHistoryStatus:
			// Without a session id the login screen opens and nothing is downloaded.
			if (Utils.isEmpty(Utils.getLocalSid(mActivity))) {
				HwsHelper.getInstance(mActivity).StartLoginIntent();
				return;
			}
			// The archive folder must exist before the manager writes the file into it.
			File file = new File(ziploacalFilePackPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			switch (getDownLoadStutus(downfileName)) {
			case ADDDOWNLOAD:
				// 当本地文件存在且下载状态为0时，删除此文件并重新下载
				if (Utils.fileIsExists(zipLocalPath)) {
					File f = new File(zipLocalPath);
					f.delete();
				}
				addLoad(downfileName, zipDownUrl, zipLocalPath, pBHistoryDownLoadHistory, btnDownLoadHistoryStatus);
				break;
			// A running task is paused, and the button text switches to the resume prompt.
			case LOADING:
				btnDownLoadHistoryStatus.setText("继续下载");
				stopDownLoad(downfileName);
				break;
			case DOWNSTOP:
				resumeDownload(downfileName, pBHistoryDownLoadHistory, btnDownLoadHistoryStatus);

				break;
			// Any partial archive on disk is deleted, then the same task is resumed rather than a
			// new one being added.
			case DOWNLOADFAIL:
				if (Utils.fileIsExists(zipLocalPath)) {
					File f = new File(zipLocalPath);
					f.delete();
				}
				resumeDownload(downfileName, pBHistoryDownLoadHistory, btnDownLoadHistoryStatus);
				break;
			// The task reports SUCCESS but the archive is gone, so the same task is resumed to
			// fetch it again.
			case DETELFILE:

				resumeDownload(downfileName, pBHistoryDownLoadHistory, btnDownLoadHistoryStatus);
				break;
			default:
				break;
			}

			break;
		// Moves back one entry; playVoice on a non-audio entry moves on to the entry after it.
		case R.id.btnForward:
			if (nowPostion > 0) {
				playVoice(nowPostion - 1);
			}
			break;
		case R.id.btnStartOrStop:
			// Nothing to play until showList has built the adapter from a non-empty list.
			if (mHistoryAdapter == null || mList.size() == 0) {
				break;
			}
			if (nowPostion == -1) {
				nowPostion = 0;
			}
			// A live player means playing or preparing, so it is released and the entry marked 2;
			// otherwise playVoice builds a new player, so playback restarts from the beginning of
			// the file.
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
				mList.get(nowPostion).setPlayStutas(2);
				mHistoryAdapter.notifyDataSetChanged();
				btnStartOrStop.setBackgroundResource(R.drawable.ic_voplayer_play);
			} else {
				playVoice(nowPostion);
				btnStartOrStop.setBackgroundResource(R.drawable.ic_voplayer_halt);
			}
			break;
		case R.id.btnNext:
			// From -1 this plays entry 0; with an empty list size - 1 is also -1, so nothing
			// happens.
			if (nowPostion != mList.size() - 1) {
				playVoice(nowPostion + 1);
			}
			break;
		case R.id.top_title_back:
			mActivity.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * @功能 把文件路径下的文件读为列表
	 */
	private void showList(String historyLessonLoacalPath, String iniFile) {
		Gson gson = new Gson();
		// A null read means json.txt is missing, so the download task is resumed instead of
		// building a list.
		if (FileUtils.readFromSDFile(historyLessonLoacalPath, iniFile) != null) {
			byte[] content = FileUtils.readFromSDFile(historyLessonLoacalPath, iniFile);
			String jsoncontent = new String(content);
			LogUtil.d(TAG, jsoncontent);
			// Replaces mList wholesale; the adapter is only created and attached when the parsed
			// list is non-empty.
			mList = gson.fromJson(jsoncontent, new TypeToken<List<HistoryEntiy>>() {
			}.getType());
			for (int i = 0; i < mList.size(); i++) {
				HistoryEntiy p = mList.get(i);
				LogUtil.d(TAG, p.getFileName());
			}
			if (mList != null && mList.size() > 0) {
				mHistoryAdapter = new HistoryAdapter(mActivity, mList, cid);
				listview.setAdapter(mHistoryAdapter);
			}
		} else {
			resumeDownload(downfileName, pBHistoryDownLoadHistory, btnDownLoadHistoryStatus);
		}
		// The click listener and scroll reset apply whether or not a list was loaded.
		listview.setOnItemClickListener(this);
		listview.smoothScrollToPosition(0);
		if (mList.size() == 0) {
			btnForward.setBackgroundResource(R.drawable.iic_voplayer_last_off);
			btnNext.setBackgroundResource(R.drawable.iic_voplayer_next_off);
		} else {
			// 设置前进后退按钮
			if (nowPostion <= 0) {
				btnForward.setBackgroundResource(R.drawable.iic_voplayer_last_off);
			} else {
				btnForward.setBackgroundResource(R.drawable.iic_voplayer_last);
			}
			if (nowPostion >= mList.size() - 1) {
				btnNext.setBackgroundResource(R.drawable.iic_voplayer_next_off);
			} else {
				btnNext.setBackgroundResource(R.drawable.iic_voplayer_next);
			}
		}
	}

	/**
	 * 停止播放
	 */
	private void stopVoice() {
		// Does nothing without a player; otherwise marks entry nowPostion as 2 and shows the play
		// image.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
			mList.get(nowPostion).setPlayStutas(2);
			mHistoryAdapter.notifyDataSetChanged();
			btnStartOrStop.setBackgroundResource(R.drawable.ic_voplayer_play);
		}
	}

	public void playVoice(final int position) {

		// The path is built before the type check, so every entry is looked up in the unpacked
		// folder by its file name.
		String filePathName = historyLessonLoacalFile + "/" + mList.get(position).getFileName();
		nowPostion = position;
		if (nowPostion <= 0) {
			btnForward.setBackgroundResource(R.drawable.iic_voplayer_last_off);
		} else {
			btnForward.setBackgroundResource(R.drawable.iic_voplayer_last);
		}
		if (nowPostion >= mList.size() - 1) {
			btnNext.setBackgroundResource(R.drawable.iic_voplayer_next_off);
		} else {
			btnNext.setBackgroundResource(R.drawable.iic_voplayer_next);
		}
		for (int i = 0; i < mList.size(); i++) {
			mList.get(i).setPlayStutas(0);
		}
		mList.get(position).setPlayStutas(1);
		mHistoryAdapter.notifyDataSetChanged();
		btnStartOrStop.setBackgroundResource(R.drawable.ic_voplayer_halt);
		// Any earlier player is released before a new one is built, so at most one exists at a
		// time.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// Audio needs a non-null type other than picture or text and an existing file; anything
		// else is skipped to the next entry.
		if (mList.get(position).getType() != null && !mList.get(position).getType().equals(HistoryHelp.TYPEPIC)
				&& !mList.get(position).getType().equals(HistoryHelp.TYPETXT) && new File(filePathName).exists()) {
			mediaPlayer = new MediaPlayer();
			LogUtil.d(TAG, "filename=" + mList.get(position).getLength());
			try {
				mediaPlayer.setDataSource(filePathName);
				mediaPlayer.setOnPreparedListener(preparedListener);
				// Preparation runs asynchronously; preparedListener starts playback once it is
				// ready.
				mediaPlayer.prepareAsync();

				// The player is released first so the next playVoice starts from a null player.
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						mediaPlayer.release();
						mediaPlayer = null;

						// With 3 audio entries, finishing 0 plays 1, finishing 1 plays 2, and
						// finishing 2 marks it 2 and shows the play image.
						if (position == mList.size() - 1) {
							mList.get(position).setPlayStutas(2);
							mHistoryAdapter.notifyDataSetChanged();
							btnStartOrStop.setBackgroundResource(R.drawable.ic_voplayer_play);
						} else {
							// After 500 ms the list scrolls down by 48 dp over 1000 ms, roughly
							// keeping the next entry in view.
							listview.postDelayed(new Runnable() {
								@Override
								public void run() {
									listview.smoothScrollBy(DisplayUtil.dip2px(mActivity, 48), 1000);
								}
							}, 500);

							playVoice(position + 1);
						}

					}
				});
			} catch (Exception e1) {
				// setDataSource failing (bad path or file) lands here; the entry is marked stopped
				// instead of playing.
				e1.printStackTrace();
				mediaPlayer.release();
				mediaPlayer = null;
				mList.get(position).setPlayStutas(2);
				mHistoryAdapter.notifyDataSetChanged();
				btnStartOrStop.setBackgroundResource(R.drawable.ic_voplayer_play);
			}
		} else {
			// Skipped entries chain straight into playVoice(position + 1), one nested call per
			// consecutive non-playable entry, until an audio file plays or the last entry is
			// reached.
			if (position == mList.size() - 1) {
				mList.get(position).setPlayStutas(2);
				mHistoryAdapter.notifyDataSetChanged();
				btnStartOrStop.setBackgroundResource(R.drawable.ic_voplayer_play);
			} else {
				listview.postDelayed(new Runnable() {
					@Override
					public void run() {
						listview.smoothScrollBy(DisplayUtil.dip2px(mActivity, 48), 1000);
					}
				}, 500);

				playVoice(position + 1);
			}
		}
	}

	/**
	 * Shared by every player playVoice creates; it starts the player held in mediaPlayer once
	 * preparation completes.
	 */
	MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			mediaPlayer.start();// 开始播放
		}
	};

	@Override
	public void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// cancel(true) means AsyncTask calls onCancelled instead of onPostExecute, so a finished
		// unzip will not list into a destroyed page.
		if (munZipAsyncTask != null) {
			munZipAsyncTask.cancel(true);
		}
		// A running download would call back into this page after it is gone. It is stopped, and
		// the page offers to continue it ("继续下载") when opened again. A page recreated for a
		// rotation takes the running download over itself (showDownLoadView).
		if (!mActivity.isChangingConfigurations() && getDownLoadStutus(downfileName) == LOADING) {
			stopDownLoad(downfileName);
		}
		super.onDestroy();
	}

	/**
	 * Unpacks zipLocalPath into historyLessonLoacalPath off the main thread, behind a
	 * non-cancelable dialog.
	 */
	class unZipAsyncTask extends AsyncTask<Integer, Integer, String> {

		/**
		 * 主要是完成耗时操作
		 */
		@Override
		protected String doInBackground(Integer... params) {
			String s;
			try {
				// Only an IOException maps to "fail"; the result string picks the branch in
				// onPostExecute.
				ZipControl.readByApacheZipFile(zipLocalPath, historyLessonLoacalPath);
				s = "success";
			} catch (IOException e) {
				e.printStackTrace();
				s = "fail";
			}
			return s;
		}

		/**
		 * 这里的Integer参数对应AsyncTask中的第二个参数 在doInBackground方法当中， 每次调用publishProgress方法都会触发onProgressUpdate执行
		 * onProgressUpdate是在UI线程中执行
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			int vlaue = values[0];

		}

		/**
		 * 当后台操作结束时，此方法将会被调用，计算结果将做为参数传递到此方法中，直接将结果显示到UI组件上。
		 */
		@Override
		protected void onPostExecute(String result) {
			dismissDialog();

			// On success the list is read from the freshly unpacked json.txt.
			if (result.equals("success")) {
				LogUtil.d(TAG, "解压文件成功");
				showList(historyLessonLoacalPath, "json.txt");
			} else if (result.equals("fail")) {
				showToast("解压失败，请返回重新下载历史课程");
				LogUtil.d(TAG, "解压文件失败");
				// On failure both the partial folder and the archive are removed, so the next
				// visit starts with a new download, and the page closes.
				if (historyLessonLoacalFile.exists()) {
					deleteDir(historyLessonLoacalFile);
				}
				if (new File(zipLocalPath).exists()) {
					new File(zipLocalPath).delete();
				}
				mActivity.finish();

			}

		}

		/**
		 * 这里的onPreExecute方法是UI线程，执行一些UI操作。
		 */
		@Override
		protected void onPreExecute() {
			// The dialog is non-cancelable, so the user waits until unpacking ends.
			if (mActivity != null) {
				showDialog("加载语音文件", false);
			}
		}
	}

	/**
	 * Page-level states built from the manager's task state plus whether the archive file exists.
	 */
	private final int ADDDOWNLOAD = 0;
	private final int LOADING = 1;
	private final int DOWNSTOP = 2;
	private final int DOWNLOADFAIL = 3;
	private final int SCUCCES = 4;
	private final int DETELFILE = 5;

	/**
	 * 通过文件下载的名称获取此任务的下载状态
	 * 
	 * @param downfileName
	 * @return
	 */
	private int getDownLoadStutus(String downfileName) {
		// 文件下载状态：ADDDOWNLOAD 没有下载列表
		// LOADING 正在下载
		// DOWNSTOP 点击停止
		int downLoadPostion = getPostionByFileName(downfileName);
		// No task with this name counts as not yet added.
		if (downLoadPostion < 0) {
			return ADDDOWNLOAD;
		}
		// States are tested in order: LOADING, CANCELLED, FAILURE, then SUCCESS split by whether
		// the archive exists.
		if (mCurDownLoadInfolist.get(downLoadPostion).getState() == HttpHandler.State.LOADING) {
			return LOADING;
		}
		if (mCurDownLoadInfolist.get(downLoadPostion).getState() == HttpHandler.State.CANCELLED) {
			return DOWNSTOP;
		}
		if (mCurDownLoadInfolist.get(downLoadPostion).getState() == HttpHandler.State.FAILURE) {
			return DOWNLOADFAIL;
		}
		if (Utils.fileIsExists(zipLocalPath)
				&& mCurDownLoadInfolist.get(downLoadPostion).getState() == HttpHandler.State.SUCCESS) {
			return SCUCCES;
		}
		// Example: the task finished but the .hws file was deleted, giving DETELFILE; any task
		// state not listed here falls through to ADDDOWNLOAD.
		if (!Utils.fileIsExists(zipLocalPath)
				&& mCurDownLoadInfolist.get(downLoadPostion).getState() == HttpHandler.State.SUCCESS) {
			return DETELFILE;
		}
		return ADDDOWNLOAD;
	}

	/**
	 * 通过文件下载的名称获取此任务在队列中的位置
	 * 
	 * @param FileName
	 * @return
	 */
	private int getPostionByFileName(String FileName) {
		// This refresh of mCurDownLoadInfolist is what getDownLoadStutus then indexes into, so it
		// must run first.
		mCurDownLoadInfolist = downloadManager.getDownloadInfoList();// 获取下载列表
		if (mCurDownLoadInfolist == null || mCurDownLoadInfolist.size() == 0) {
			return -1;
		}

		for (int i = 0; i < mCurDownLoadInfolist.size(); i++) {
			DownloadInfo DownLoadInfo = mCurDownLoadInfolist.get(i);
			// Linear search returning the first task with the same name; -1 when none matches.
			if (DownLoadInfo.getFileName().equals(FileName)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 当进入页面时根据下载状态显示
	 */
	private void showDownLoadView(int status, ProgressBar progressBar, Button button) {
		// The index is looked up again here so getDownloadInfo reads the same task the status came
		// from.
		int downLoadPostion = getPostionByFileName(downfileName);
		LogUtil.d(TAG, "status=" + status + "downLoadPostion=" + downLoadPostion);
		switch (status) {
		case ADDDOWNLOAD:
			// 当本地文件存在且下载状态为0时，删除此文件并重新下载
			button.setText("点击下载课程录播");
			if (Utils.fileIsExists(zipLocalPath)) {
				File f = new File(zipLocalPath);
				f.delete();
			}
			// Entering with no task starts the download immediately, after any leftover archive
			// file is removed.
			addLoad(downfileName, zipDownUrl, zipLocalPath, pBHistoryDownLoadHistory, btnDownLoadHistoryStatus);
			break;
		case LOADING:
			button.setText("下载中");
			// A task already running is stopped and resumed so that its progress callbacks update
			// this page's views.
			resumeDownload(downfileName, progressBar, button);
			setProgressBar(downloadManager.getDownloadInfo(downLoadPostion).getFileLength(),
					downloadManager.getDownloadInfo(downLoadPostion).getProgress(), progressBar);
			break;
		case DOWNSTOP:
			button.setText("继续下载");
			// Stopped and failed tasks show saved progress in kilobytes through setProgressBar.
			setProgressBar(downloadManager.getDownloadInfo(downLoadPostion).getFileLength(),
					downloadManager.getDownloadInfo(downLoadPostion).getProgress(), progressBar);
			break;
		case DOWNLOADFAIL:

			button.setText("下载失败，点击重新下载");
			setProgressBar(downloadManager.getDownloadInfo(downLoadPostion).getFileLength(),
					downloadManager.getDownloadInfo(downLoadPostion).getProgress(), progressBar);
			break;
		case SCUCCES:
			button.setText("查看录播");
			// 1024 of 1024 fills the bar before the controls are hidden.
			setProgressBar(1024, 1024, progressBar);
			button.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			if (historyLessonLoacalFile.exists()) {
				LogUtil.d(TAG, "文件已存在");
				showList(historyLessonLoacalPath, "json.txt");
			} else {
				munZipAsyncTask = new unZipAsyncTask();
				munZipAsyncTask.execute(1000);
			}
			break;
		case DETELFILE:
			// Only the label changes here; clicking it resumes the task through onClick.
			button.setText("文件损坏，请重新下载");
			break;
		default:
			break;
		}
	}

	/**
	 * 恢复下载
	 * 
	 * @param downfilename
	 */
	public void resumeDownload(String downfilename, final ProgressBar pb, final Button btn) {
		try {
			// The task is stopped first so it restarts carrying the callback below.
			stopDownLoad(downfilename);
			downloadManager.resumeDownload(getPostionByFileName(downfilename), new RequestCallBack<File>() {
				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					pb.setMax(100);
					pb.setProgress(100);

					btn.setText("查看录播");
					btn.setVisibility(View.GONE);
					pb.setVisibility(View.GONE);
					if (historyLessonLoacalFile.exists()) {
						LogUtil.d(TAG, "文件已存在");
						showList(historyLessonLoacalPath, "json.txt");
					} else {
						munZipAsyncTask = new unZipAsyncTask();
						munZipAsyncTask.execute(1000);
					}
					LogUtil.d("a", "下载完成");
				}

				@Override
				public void onFailure(HttpException e, String s) {

					LogUtil.d(TAG, e + "_" + s);
					btn.setText("下载失败，点击重新下载");
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					LogUtil.d("total=", "total=" + current);
					// Values are cast to int for the bar; the text shows whole percent.
					pb.setMax((int) total);
					pb.setProgress((int) current);
					DecimalFormat df = new DecimalFormat();
					df.setMaximumFractionDigits(0);
					df.setMinimumFractionDigits(0);
					// Long division: total 2000 and current 500 give 25, shown as 下载中25%.
					String k = df.format(current * 100 / total) + "%";
					btn.setText("下载中" + k);
				}

				@Override
				public void onStart() {
					btn.setText("开始下载···");
					super.onStart();
				}
			});
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加下载
	 * 
	 * @param lessonId
	 * @param downUrl
	 * @param localPath
	 */
	public void addLoad(String lessonId, String downUrl, String localPath, final ProgressBar progressBar,
			final Button button) {
		try {
			// Adds a new named task; its success path matches resumeDownload's, listing or
			// unzipping.
			downloadManager.addNewDownload(downUrl, // 下载地址
					lessonId, // 下载任务名称，不可重复
					localPath, // 保存路径
					true, // 支持断点下载
					true, // 如果目标文件存在，自动重命名文件
					new RequestCallBack<File>() {
						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							progressBar.setMax(100);
							progressBar.setProgress(100);
							button.setText("查看录播");
							LogUtil.d("a", "下载完成");
							button.setVisibility(View.GONE);
							progressBar.setVisibility(View.GONE);
							if (historyLessonLoacalFile.exists()) {
								LogUtil.d(TAG, "文件已存在");
								showList(historyLessonLoacalPath, "json.txt");
							} else {
								munZipAsyncTask = new unZipAsyncTask();
								munZipAsyncTask.execute(1000);
							}

						}

						@Override
						public void onFailure(HttpException e, String s) {
							LogUtil.d(TAG, e + "_" + s);
							button.setText("下载失败，点击重新下载");
						}

						@Override
						public void onLoading(long total, long current, boolean isUploading) {
							LogUtil.d("total=", "total=" + current);
							progressBar.setMax((int) total);
							progressBar.setProgress((int) current);
							DecimalFormat df = new DecimalFormat();
							df.setMaximumFractionDigits(0);
							df.setMinimumFractionDigits(0);
							String k = df.format(current * 100 / total) + "%";
							button.setText("下载中" + k);

						}

						@Override
						public void onStart() {
							button.setText("开始下载···");
							super.onStart();
						}
					});
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止下载
	 * 
	 * @param downid
	 *            fileName
	 */
	public void stopDownLoad(String downid) {
		try {
			// Stops the task found by name in a fresh snapshot of the manager's list.
			downloadManager.stopDownload(getPostionByFileName(downid));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes a folder tree depth-first, because File.delete fails on a non-empty directory.
	 */
	private void deleteDir(File dir) {
		File[] files = dir.listFiles();
		// listFiles returns null for a plain file, so recursion stops at files.
		if (files != null) {
			for (File f : files) {
				deleteDir(f);
			}
		}
		dir.delete();
	}

	private void setProgressBar(long fileLength, long progress, ProgressBar progressBar) {
		// Both values are scaled to kilobytes so they fit in int, e.g. 5,242,880 bytes gives a max
		// of 5120.
		progressBar.setMax((int) (fileLength / 1024));
		progressBar.setProgress((int) (progress / 1024));
	}
}
