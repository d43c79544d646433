/*
 * Opens the library's photo picker directly or from a one-item dialog, shows images in a
 * full-screen browser, and names temporary camera files. imageBrowse turns ImageItem paths into
 * URL strings before handing them to Utils.imageBrower. getTempFile places files under the
 * directory from Utils.getSaveFileDir, or in the app cache directory when that is null.
 */
package common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;

import com.sylerex.jlibrary.photo.select.ImageConfig;
import com.sylerex.jlibrary.photo.select.ImageItem;
import com.sylerex.jlibrary.photo.select.PhotoSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片、浏览大图与拍照临时文件
 */
public class PhotoUtil {

    /**
     * 打开选择图片界面，结果(selected_list)回到fragment的onActivityResult，requestCode为config中的值
     * @param fragment
     * @param config
     */
    public static void choosePhoto(Fragment fragment, ImageConfig config) {
        PhotoSelectorActivity.start(fragment, config);
    }

    /**
     * 弹出选择图片的菜单，选"从相册选择"后打开选择图片界面
     * @param fragment
     * @param parent   菜单所属的界面
     * @param config
     * @param title    菜单标题
     */
    public static void showNewChoosePop(final Fragment fragment, View parent, final ImageConfig config, String title) {
        // parent only supplies the Context for the dialog.
        new AlertDialog.Builder(parent.getContext())
                .setTitle(title)
                .setItems(new String[]{"从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The list has a single entry, so which is always 0 and every tap opens
                        // the picker.
                        choosePhoto(fragment, config);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 从第一张开始浏览大图
     * @param context
     * @param items
     */
    public static void imageBrowse(Context context, List<ImageItem> items) {
        // Starts at index 0 with saving allowed.
        imageBrowse(context, items, 0, true, false);
    }

    /**
     * 浏览大图，本地图片按文件地址显示
     * @param context
     * @param items
     * @param position   先显示的图片
     * @param canSavePic 是否可以保存图片
     * @param canDelete  大图浏览界面不提供删除，不使用
     */
    public static void imageBrowse(Context context, List<ImageItem> items, int position,
                                   boolean canSavePic, boolean canDelete) {
        ArrayList<String> urls = new ArrayList<String>();
        for (ImageItem item : items) {
            String path = item.getPath();
            urls.add(item.isNetWorkImage() || path == null ? path : "file://" + path);
        }
        Utils.imageBrower(context, position, urls, canSavePic);
    }

    /**
     * 拍照时保存图片的临时文件
     * @param context
     * @return
     */
    public static File getTempFile(Context context) {
        String dir = Utils.getSaveFileDir(context);
        // Without a save directory, the file goes straight into the cache directory, not into a
        // temp subfolder.
        File parent = dir == null ? context.getCacheDir() : new File(dir, "temp");
        if (!parent.exists()) {
            parent.mkdirs();
        }
        // The name is IMG_ followed by the current millisecond count, so two calls in the same
        // millisecond return the same file.
        return new File(parent, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
