/*
 * Supplies Universal Image Loader display options for each kind of image. Three getters hand back
 * options built by Utils. The teacher background options are built here and use the bg_color
 * resource as the placeholder while loading, for an empty URI and on failure.
 */
package common.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import com.belvinor.ws.R;

/**
 * Universal Image Loader 的图片显示配置
 */
public class DisplayImageOptionsUtils {

    /**
     * 列表项中的头像：加载中、地址为空、加载失败都显示默认头像
     */
    public static DisplayImageOptions getDisplayImageOptionsForListItemAvatar() {
        return Utils.getDisplayImageOptionsForListItem();
    }

    /**
     * 等级图标：没有图片时透明
     */
    public static DisplayImageOptions getDisplayImageOptionsForLevelImg() {
        return Utils.getDisplayOptionsForLevelImage();
    }

    /**
     * 宫格中的图片：加载中、地址为空、加载失败都显示默认图片
     */
    public static DisplayImageOptions getDisplayImageOptionsForGridViewImg() {
        return Utils.getDisplayImageOptionsForSchoolList();
    }

    /**
     * 导师主页背景图：没有图片时显示背景色
     */
    public static DisplayImageOptions geOptionsForTeacherDetailBg() {
        // Caches in memory and on disk, decodes with RGB_565 (2 bytes per pixel instead of 4 for
        // ARGB_8888), and subsamples the image by an integer factor.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.color.bg_color)
                .showImageForEmptyUri(R.color.bg_color)
                .showImageOnFail(R.color.bg_color).build();
    }
}
