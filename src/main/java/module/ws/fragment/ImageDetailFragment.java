/*
 * Shows one image on a full-screen viewer page. newInstance stores the URL in the arguments bundle
 * and onCreate reads it back. onCreateView inflates the layout and makes a tap on the image finish
 * the host activity, and onActivityCreated then starts the ImageLoader load. The progress bar
 * shows when loading starts and hides on success or failure, and a failure also shows a toast.
 */
package module.ws.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belvinor.ws.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 图片浏览中的单张图片，加载时显示进度条，点击图片关闭浏览页
 */
public class ImageDetailFragment extends Fragment {

    private static final String KEY_URL = "url";

    private String mImageUrl;
    private ImageView mImageView;
    private ProgressBar progressBar;

    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();
        final Bundle args = new Bundle();
        // Passing the URL through arguments rather than a constructor lets the system recreate the
        // fragment with the same URL.
        args.putString(KEY_URL, imageUrl);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null arguments leave the URL null, and that null is handed to ImageLoader as it is.
        mImageUrl = getArguments() != null ? getArguments().getString(KEY_URL) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        mImageView = (ImageView) v.findViewById(R.id.image);
        progressBar = (ProgressBar) v.findViewById(R.id.loading);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment may already be detached when the tap arrives, so a null activity is
                // skipped.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mImageView and progressBar are already bound by the time the
        // listener callbacks fire.
        ImageLoader.getInstance().displayImage(mImageUrl, mImageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
                // Checked again because the load can fail after the fragment has left its
                // activity.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "图片加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
