/*
 * Auto-rotating ad banner built on a ViewPager. setImageResources creates one indicator dot per ad
 * and installs an adapter that reports Integer.MAX_VALUE pages, mapping each page position onto
 * the ad list by modulo. A Handler posts a one-shot runnable five seconds after startImageCycle or
 * after the pager goes idle; the runnable moves one page forward, and the scroll that follows ends
 * idle and posts it again, which keeps the cycle going. Dragging or pauseImageCycle cancels the
 * pending post, page selection recolours the dots, and image loading and clicks go to the
 * BannerCycleViewListener.
 */
package common.views;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvinor.ws.R;

import common.utils.DisplayUtil;
import common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import module.ws.entity.WsAdInfo;

public class BannerCycleView extends LinearLayout {
    private String Tag = "BannerCycleView";
    private Context mContext;
    private ViewPager mAdvPager = null;
    private ImageView mImageView = null;
    private ImageCycleAdapter mAdvAdapter;
    private ImageView[] dots = null;
    private Handler mHandler = new Handler();
    private ViewGroup mGroup;
    private boolean isStop;

    public BannerCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BannerCycleView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.ad_cycle_view, this);
        mAdvPager = (ViewPager) findViewById(R.id.adv_pager);
        //获取屏幕宽度，计算ViewPager的高度
        int dotHeight = DisplayUtil.getScreenWidth(mContext) / 2 * 1
                + DisplayUtil.dip2px(mContext, 14);
        // The pager is the full screen width, and its height is half the screen width plus what
        // dip2px returns for 14dp. On a 1081px-wide screen, integer division gives 540 plus that
        // amount. The adapter applies the same size to every page view.
        ViewGroup.LayoutParams laParams = mAdvPager.getLayoutParams();
        laParams.width = DisplayUtil.getScreenWidth(mContext);
        laParams.height = dotHeight;
        mAdvPager.setLayoutParams(laParams);
        // The listener keeps the dots in step with the page and restarts or stops the timer as the
        // user drags.
        mAdvPager.setOnPageChangeListener(new GuidePageChangeListener());
        mGroup = (ViewGroup) findViewById(R.id.circles);
    }

    /**
     * 设置轮播图数据，并生成对应的指示点
     */
    public void setImageResources(List<WsAdInfo> imageUrlList,
                                  BannerCycleViewListener imageCycleViewListener) {
        // A null or empty list only hides the view, so an adapter and dots from an earlier call
        // stay in place.
        if (imageUrlList != null && imageUrlList.size() > 0) {
            setVisibility(View.VISIBLE);
            // Old dots are cleared so that repeated calls don't pile up indicators.
            mGroup.removeAllViews();
            final int count = imageUrlList.size();
            dots = new ImageView[count];
            for (int i = 0; i < count; i++) {
                mImageView = new ImageView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        DisplayUtil.dip2px(mContext, 4), DisplayUtil.dip2px(
                        mContext, 4));
                // The margins are raw pixels, while the dot size is converted from dp.
                params.setMargins(8, 0, 8, 0);
                mImageView.setLayoutParams(params);
                mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                dots[i] = mImageView;
                // The first dot starts selected to match the pager's initial item 0.
                if (i == 0) {
                    dots[i]
                            .setBackgroundResource(R.drawable.ic_banner_page_selected);
                } else {
                    dots[i].setBackgroundResource(R.drawable.ic_banner_page_unselecte);
                }
                mGroup.addView(dots[i]);
            }
            // A new adapter per call drops the view cache held by the previous one.
            mAdvAdapter = new ImageCycleAdapter(mContext, imageUrlList,
                    imageCycleViewListener);
            mAdvPager.setAdapter(mAdvAdapter);
        } else {
            // 当adView数据为空的情况，设置隐藏
            setVisibility(View.GONE);
        }
    }

    public void startImageCycle() {
        startImageTimerTask();
    }

    public void pauseImageCycle() {
        stopImageTimerTask();
    }

    /**
     * 切换到下一页
     */
    private Runnable mImageTimerTask = new Runnable() {
        public void run() {
            // The flag makes the advance a no-op once a stop has been requested.
            if (isStop) {
                return;
            }
            // Because the adapter's count is Integer.MAX_VALUE, advancing needs no wrap back to
            // page 0.
            mAdvPager.setCurrentItem(mAdvPager.getCurrentItem() + 1);
        }
    };

    /**
     * 开始轮播
     */
    private void startImageTimerTask() {
        isStop = false;
        // The post runs once; the next one comes from the IDLE branch of the page change listener,
        // not from the runnable itself.
        mHandler.postDelayed(mImageTimerTask, 5000);
    }

    /**
     * 停止轮播
     */
    private void stopImageTimerTask() {
        isStop = true;
        mHandler.removeCallbacks(mImageTimerTask);
    }

    private class ImageCycleAdapter extends PagerAdapter {
        private List<WsAdInfo> mAdURL;
        private Context mContext;
        private ArrayList<ImageView> mImageViewCacheList;
        private BannerCycleViewListener mBannerCycleViewListener;

        public ImageCycleAdapter(Context context, List<WsAdInfo> mAdURL,
                                 BannerCycleViewListener imageCycleViewListener) {
            this.mContext = context;
            this.mAdURL = mAdURL;
            this.mBannerCycleViewListener = imageCycleViewListener;
            mImageViewCacheList = new ArrayList<ImageView>();
        }

        /*
         * 通过设置一个接近无限大的数字实现循环
         */
        @Override
        public int getCount() {
            // Reporting Integer.MAX_VALUE pages lets the pager scroll forward with no end, and
            // instantiateItem folds each position back into the ad list.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }


        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // With 3 ads, position 7 gives 7 % 3 = 1, the second ad. The list is never empty here,
            // because setImageResources only builds an adapter for a non-empty list.
            final WsAdInfo imageUrl = mAdURL.get(position % mAdURL.size());
            ImageView imageView = null;
            LogUtil.d(Tag, "创建了一个图片控件父");
            // Views put back by destroyItem are reused first, and a new ImageView is created only
            // when the cache is empty or holds null.
            if (mImageViewCacheList.isEmpty()) {
                imageView = new ImageView(mContext);
                LogUtil.d(Tag, "创建了一个图片控件");
            } else {
                LogUtil.d(Tag, "移除了一个图片控件");
                // 移除index=0的view,并返回
                imageView = mImageViewCacheList.remove(0);
                if (imageView == null) {
                    imageView = new ImageView(mContext);
                    LogUtil.d(Tag, "创建了一个图片控件");
                }
            }
            // The listener is replaced on every bind, so a reused view reports its current
            // position, folded into the ad range.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d(Tag, "点击到了图片");
                    mBannerCycleViewListener.onImageClick(position % mAdURL.size(), v);
                }
            });

            // The view is added before its layout params are read, because adding it to the
            // container gives it params and getLayoutParams would otherwise be null.
            container.addView(imageView);
            ViewGroup.LayoutParams laParams = imageView.getLayoutParams();
            int dotHeight = DisplayUtil.getScreenWidth(mContext) / 2 * 1
                    + DisplayUtil.dip2px(mContext, 14);
            laParams.width = DisplayUtil.getScreenWidth(mContext);
            laParams.height = dotHeight;
            imageView.setLayoutParams(laParams);
            // Loading the image is left to the listener, which must be non-null.
            mBannerCycleViewListener.displayImage(imageUrl, imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            LogUtil.d("S" ,"销毁");
            ImageView view = (ImageView) object;
            // The container here is the pager, so the view is removed from mAdvPager directly.
            mAdvPager.removeView(view);
            ViewGroup.LayoutParams laParams = view.getLayoutParams();
            int dotHeight = DisplayUtil.getScreenWidth(mContext) / 2 * 1
                    + DisplayUtil.dip2px(mContext, 14);
            laParams.width = DisplayUtil.getScreenWidth(mContext);
            laParams.height = dotHeight;
            view.setLayoutParams(laParams);
            // The detached view goes back into the cache for the next instantiateItem.
            mImageViewCacheList.add(view);
        }
    }


    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            // Dragging cancels the pending advance, and IDLE schedules a new one, so auto-rotation
            // resumes five seconds after any scroll settles.
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:// 手势拖动中，停止轮播
                    stopImageTimerTask();
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
                    break;
                case ViewPager.SCROLL_STATE_IDLE:// 当前页面滑动处于停止状态
                    // 开始轮播效果
                    startImageTimerTask();
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pos) {
            // The page index folds onto the dots, e.g. page 5 with 3 dots selects dot 2, and every
            // other dot is reset to unselected.
            int selectItems = pos % dots.length;
            // 设置为选中状态
            dots[selectItems].setBackgroundResource(R.drawable.ic_banner_page_selected);
            for (int i = 0; i < dots.length; i++) {
                if (selectItems != i) {
                    // 设置为未选中状态
                    dots[i].setBackgroundResource(R.drawable.ic_banner_page_unselecte);
                }
            }
        }
    }

    /**
     * Callbacks supplied by the host, which loads each ad into its view and handles taps that
     * carry the ad's list index.
     */
    public static interface BannerCycleViewListener {
        /**
         * 加载图片资源
         */
        public void displayImage(WsAdInfo imageURL, ImageView imageView);

        /**
         * 单击图片事件
         */
        public void onImageClick(int position, View imageView);
    }
}
