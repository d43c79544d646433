/*
 * Shows the image named by the "path" extra inside a ClipImageLayout, then crops it when the user
 * taps the finish button. The crop is written as a PNG into the camera folder, and its path is
 * returned to the caller under "cutpath". The back button closes the screen without setting a
 * result. CropAsyncTask runs clip, save and result in its three hooks and needs mClipImageLayout,
 * which is built in onCreate.
 */
package module.abase;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsActivity;
import com.belvinor.ws.hxapi.video.utils.AsyncTask;

import common.utils.LogUtil;
import common.views.crop_pictuer.ClipImageLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图像裁剪业
 * 
 */
public class CropPicActivity extends HwsActivity implements View.OnClickListener {

	private LinearLayout mLinearLayout;
	private ClipImageLayout mClipImageLayout;
	private String path;
	private int height;
	private Button btn_back;
	private Button btn_save;
	private TextView top_title_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.croppic_layout);

		// Both extras are read from the launching intent; "height" is handed to the clip view
		// before it loads the image.
		path = getIntent().getExtras().getString("path");
		height = getIntent().getExtras().getInt("height");
		mClipImageLayout = new ClipImageLayout(this);
		mLinearLayout = (LinearLayout) findViewById(R.id.id_clipImageLayout);
		ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		mClipImageLayout.setHeight(height);
		mClipImageLayout.setHorizontalPadding(8);
		mClipImageLayout.setBackground(path);
		// The clip view is made in code and added to the layout's container, so it fills that
		// container.
		mLinearLayout.addView(mClipImageLayout, lp);
		btn_back = (Button) findViewById(R.id.top_title_back);
		btn_save = (Button) findViewById(R.id.top_title_btn2);
		top_title_name = (TextView) findViewById(R.id.top_title_name);
		top_title_name.setText("图片剪切");
		btn_save.setVisibility(View.VISIBLE);
		btn_save.setText("完成");
		btn_save.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:
			mActivity.finish();
			break;
		case R.id.top_title_btn2:
			CropAsyncTask mCropAsyncTask = new CropAsyncTask();
			mCropAsyncTask.execute();
			break;
		default:
			break;
		}
	}
	

	/**
	 * Uses the class's own AsyncTask type, and its result value is unused; the outcome reaches
	 * onPostExecute through the fields below.
	 */
	class CropAsyncTask extends AsyncTask<Void, Integer, Integer> {
		Bitmap bitmap;
		String cutpath;
		/**
		 * Set to true only when saveBitmap returns without throwing, and it decides the result
		 * code.
		 */
		boolean saved;

		@Override
		protected void onPreExecute() {
			// Disabling save stops a second tap from starting another task, and it is never
			// re-enabled because onPostExecute finishes the activity.
			btn_save.setClickable(false);
			showDialog("保存截图中", false);
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			bitmap = mClipImageLayout.clip();
			try {
				saveBitmap(bitmap, "cut.png");
				saved = true;
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				// This is the same file that saveBitmap writes with the name "cut.png". The result
				// is RESULT_OK only if saving succeeded.
				cutpath = new File("/sdcard/DCIM/Camera/cut.png").getAbsolutePath();
			} catch (Exception e) {
				cutpath = "";
			}
			LogUtil.i("TAG", cutpath);
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			dismissDialog();
			Intent mIntent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putString("cutpath", cutpath);
			mIntent.putExtras(mBundle);
			// The intent carries cutpath even when the result is RESULT_CANCELED.
			setResult(saved ? RESULT_OK : RESULT_CANCELED, mIntent);
			// The bitmap is recycled only after its pixels were written to the file.
			bitmap.recycle();
			finish();
		}
	}

	/**
	 * 保存图片到指定路径
	 * 
	 * @param bm
	 * @param bitName
	 * @throws IOException
	 */
	private void saveBitmap(Bitmap bm, String bitName) throws IOException {

		File file = new File("/sdcard/DCIM/Camera/" + bitName);
		// Any older cut.png is removed first, so each crop replaces the last one.
		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// PNG is lossless, so the quality value 70 does not change the output; a false
				// return becomes an IOException, which leaves saved false.
				if (bm.compress(Bitmap.CompressFormat.PNG, 70, out)) {
					out.flush();
				} else {
					throw new IOException("Bitmap compression failed");
				}
			} finally {
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		mClipImageLayout = null;
		mLinearLayout = null;
	}

}
