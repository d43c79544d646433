/*
 * Shows a swipeable gallery of image URLs passed in the intent, one ImageDetailFragment per page,
 * starting at the given index and keeping a page-number indicator in step. pagerPosition is the
 * shared state: the page listener writes it, and the download button saves the image at that
 * position. A save first checks for an existing file, connectivity and storage. It then loads the
 * bitmap asynchronously through the image loader and writes it in saveBitmap, which also asks the
 * media scanner to index the new file.
 */
package module.ws.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinor.ws.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.SdStatus;
import common.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import module.ws.fragment.ImageDetailFragment;

public class ImagePagerActivity extends FragmentActivity implements View.OnClickListener {

    private static final String STATE_POSITION = "STATE_POSITION";
    /**
     * Intent extra keys: the start page index (default 0), the list of image URLs, and whether the
     * download button is visible (default true).
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_CAN_SAVE_PIC = "can_save_pic";

    private HackyViewPager mPager;
    /**
     * Index of the page on screen; the page listener writes it and the download reads it.
     */
    private int pagerPosition;
    private TextView indicator, tvDownload;
    private Button top_title_back;
    private ArrayList<String> mUrls;
    private boolean canSavePic;
    private final String TAG = "ImagePagerActivity";
    private Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Kept for the toasts that the image loader callbacks show.
    	mActivity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);

        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        canSavePic = getIntent().getBooleanExtra(EXTRA_CAN_SAVE_PIC, true);
        mUrls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        for (int i=0;i<mUrls.size();i++) {
			String url = mUrls.get(i);
			if (url.equals("imagehost.example")) {
				LogUtil.d(TAG, "url: " + url);
				int index1 = url.lastIndexOf("/");
				int index2 = url.indexOf("_");
				if (index1 != -1 && index2 != -1){
					String key = url.substring(index1+1, index2+1);
					mUrls.set(i, mUrls.get(i).replaceAll(key, "").replaceAll("/preview", ""));
				}				
			}
			
			LogUtil.d(TAG, "url: " + mUrls.get(i));
		}
        mPager = (HackyViewPager) findViewById(R.id.pager);
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), mUrls);
        mPager.setAdapter(mAdapter);

        indicator = (TextView) findViewById(R.id.indicator);
        tvDownload = (TextView)findViewById(R.id.tvDownload);
        tvDownload.setOnClickListener(this);
        top_title_back = (Button)findViewById(R.id.top_title_back);
        top_title_back.setOnClickListener(this);
        
        if(canSavePic) {
        	tvDownload.setVisibility(View.VISIBLE);
        } else {
        	tvDownload.setVisibility(View.INVISIBLE);
        }
        
        // Starts as page 1 of the count. The listener below updates it, including for the jump
        // made by setCurrentItem at the end of onCreate.
        CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
        indicator.setText(text);

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Example: selecting index 2 of 5 pages formats viewpager_indicator with 3 and 5.
                CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, mPager
                        .getAdapter().getCount());
                indicator.setText(text);
                pagerPosition = arg0;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });

        // After recreation the saved page overrides the intent index. The listener is registered
        // before this jump, so it updates the indicator and pagerPosition.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }

        mPager.setCurrentItem(pagerPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the pager's current item so that onCreate can restore it.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    /**
     * Builds a new ImageDetailFragment for each URL on demand; the state adapter may release
     * fragments of pages that are off screen.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<String> fileList;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            // A null URL list gives an empty pager.
            return fileList == null ? 0 : fileList.size();
        }
        @Override
        public Fragment getItem(int position) {
            final String url = fileList.get(position);
            return ImageDetailFragment.newInstance(url);
        }
    }
    
    public void toastMessage(String msg) {
		if (msg != null)
			Toast.makeText(mActivity, msg,Toast.LENGTH_SHORT).show();
	}
    
    /**
     * The target name comes from getFileName, which depends on the URL's hash code. A second tap
     * on the same image therefore finds the file and stops.
     */
    private void begainDownImage(ArrayList<String> urls) {
		final String url = urls.get(pagerPosition);
		// 已经存在
		String dir = Utils.getSaveFileDir(this) + File.separator + "images" + File.separator;
		
		String fileName = dir + getFileName(url);
		
		File file = new File(fileName);
		if(file.exists()){
			toastMessage("图片已存在");
		} else {
			// 没有网络
			if (!NetUtil.isNetworkConnected(this)) {
				toastMessage("请先链接网络");
				return;
			}
			
			// sd卡不可用
			if(!SdStatus.isSDAvailable()) {
				toastMessage("SD卡不可用");
				return;
			}
			// 空间不足
			if(!SdStatus.isABlockEnough(10L)) {
				toastMessage("SD卡空间不足");
				return;
			}
			
			if(urls == null || urls.size() <= pagerPosition){
				return;
			}
					
			// Loading is asynchronous: the file is written only in onLoadingComplete, and a
			// failure only shows a toast.
			ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					LogUtil.d(TAG, "onLoadingStarted, url:"+imageUri);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					toastMessage("下载失败，请重试");
					LogUtil.d(TAG, "onLoadingFailed, url:"+imageUri+", failReason:"+failReason);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					LogUtil.d(TAG, "onLoadingComplete, url:"+imageUri);
					// The name is recomputed from the URI the loader reports.
					String fileName = getFileName(imageUri);
					saveBitmap(fileName, loadedImage);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					LogUtil.d(TAG, "onLoadingCancelled, url:"+imageUri);
				}
				
			});
		}
    }
        
    
    /**
     * Writes bit into the images folder of the app's save directory. It returns true only when
     * compression ran without throwing. A null bitmap fails at once, and an empty name falls back
     * to the current time in milliseconds plus .jpg.
     */
    public boolean saveBitmap(String fileName,Bitmap bit) {
		if(bit == null) {
			toastMessage("下载失败，请重试");
			return false;
		}
		
		if(Utils.isEmpty(fileName)){
			fileName = String.valueOf(System.currentTimeMillis())+".jpg";
		}
		
		String dir = Utils.getSaveFileDir(this) + File.separator + "images" + File.separator;
		
		String filePath = dir + fileName;

		File file=new File(filePath);
		if(file.exists()){
			// An earlier file of the same name is deleted first, then created again below.
			file.delete();
		}
		boolean result = false;
		// Missing parent folders are created before the empty file; if creating the file fails,
		// the save ends with a toast.
		if(!file.exists()) {
			File fileFloder = file.getParentFile();
			if(!fileFloder.exists()) {
				fileFloder.mkdirs();
			}
			try {
				file.createNewFile();
			} catch (IOException e) {
				LogUtil.d(TAG, "saveBitmap, IOException e："+e.toString());
				toastMessage("保存失败，请重试");
				return false;
			}
		}

		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(file);
			// PNG is lossless, so the quality value has no effect on the output.
			bit.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			toastMessage("图片已保存到"+file.getAbsolutePath());
			result = true;
		} catch (Exception e) {
			LogUtil.d(TAG, "saveBitmap, Exception e："+e.toString());
		} 
		// The stream is flushed and closed whether or not compression threw; errors here are only
		// logged.
		if(fOut != null){
			try {
				fOut.flush();
				fOut.close();
			} catch (Exception e) {
				LogUtil.d(TAG, "saveBitmap, Exception e："+e.toString());
			}
		}
		// On success the media scanner is told about the file so it can be indexed.
		if(result){
			Uri imgUri = Uri.parse("file://" + file.getAbsolutePath());
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imgUri);
			sendBroadcast(intent);
		}
		return result;
	}
    
    
    /**
     * Builds the name from the URL's hashCode plus its suffix from the last dot. A null or empty
     * URL gives the current time in milliseconds plus .jpg.
     */
    private String getFileName(String url) {
		LogUtil.d(TAG, "url="+url);
		String fileName = String.valueOf(System.currentTimeMillis());
		String suffix = ".jpg";
		String[] suffixs = new String[]{".bmp",".jpg",".jpeg",".png"};
		if(url == null || url.length() < 1){
			return fileName + suffix;
		}
		fileName = String.valueOf(url.hashCode());
		
		// Examples: a/b.png gives the hash plus .png, while a/b.gif or a/b.PNG gives the hash plus
		// .jpg, since matching against the four suffixes is case-sensitive. A negative hash gives
		// a name that starts with a minus sign.
		int ind = url.lastIndexOf(".");
		if(ind > -1){
			suffix = url.substring(ind);
		}
		boolean isImageFile = false;
		for(int i=0; i<suffixs.length; i++){
			if(suffixs[i].equals(suffix)){
				isImageFile = true;
				break;
			}
		}
		if(!isImageFile){
			suffix = ".jpg";
		}
		fileName = fileName + suffix;
		return fileName;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.top_title_back:
			finish();
			break;
		case R.id.tvDownload:
			// Downloads the image of the page now shown, which pagerPosition identifies.
			begainDownImage(mUrls);
			break;
		}
	}
}
