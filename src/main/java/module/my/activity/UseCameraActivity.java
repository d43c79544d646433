/*
 * Launches the system camera so it saves a photo into a temp file from PhotoUtil, then returns
 * that file's path to the caller under IMAGE_PATH. The camera writes to the file directly instead
 * of returning it, so the path is held in mImageFilePath and saved across recreation.
 * onActivityResult answers OK with the path when capture succeeds and CANCELED otherwise.
 */
package module.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import common.utils.LogUtil;
import common.utils.PhotoUtil;

import java.io.File;

public class UseCameraActivity extends Activity {
	
	private final String TAG = this.getClass().getSimpleName();

	public final static String IMAGE_PATH="image_path";

	private String mImageFilePath;
	private Activity activity;
	
	private final String KEY_IMAGE_FILE_PATH = "ImageFilePath";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activity = this;
		
		// When the activity is recreated while the camera was open, the saved path is read back
		// and the photo counts as taken if the file exists; otherwise it only logs.
		if(savedInstanceState != null)
		{
			mImageFilePath = savedInstanceState.getString(KEY_IMAGE_FILE_PATH);
			LogUtil.d(TAG, "onCreate, mImageFilePath=" + mImageFilePath);
			
			File f=new File(mImageFilePath);
			if(f.exists())
			{
				Intent intent = new Intent();
				intent.putExtra(IMAGE_PATH, mImageFilePath);
				setResult(Activity.RESULT_OK, intent);
				LogUtil.d(TAG, "onCreate, 图片拍摄成功");
				finish();
				
			}
			else
			{
				LogUtil.d(TAG, "onCreate, 图片拍摄失败");
			}
		}
		else
			initialUI();
	}
	
	public void initialUI()
	{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		File f=PhotoUtil.getTempFile(activity);
		mImageFilePath = f.getAbsolutePath();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		// 769 is the request code that onActivityResult checks for.
		startActivityForResult(intent, 769);
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState) 
    {
        super.onSaveInstanceState(outState);
        // Saved so that the restore branch in onCreate can find the photo file again.
        outState.putString(KEY_IMAGE_FILE_PATH, "" + mImageFilePath);
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 769 && resultCode == RESULT_OK)
		{
			Intent intent = new Intent();
			intent.putExtra(IMAGE_PATH, mImageFilePath);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
		else
		{
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onDestroy() 
	{	
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
	}
}
