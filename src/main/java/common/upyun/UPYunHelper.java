/*
 * Starts PhotoSelectorActivity from a fragment with a config built on the default builder, without
 * cropping, so the result comes back to that fragment's onActivityResult under the given request
 * code. The single-select path goes through PhotoSelectorActivity.start, which reads the code from
 * the config; the multi-select path builds the intent itself and caps the pick at
 * MAX_SELECT_COUNT.
 */
package common.upyun;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.sylerex.jlibrary.photo.select.ImageConfig;
import com.sylerex.jlibrary.photo.select.PhotoSelectorActivity;

import common.utils.Utils;

import java.util.ArrayList;

/**
 * 打开选择本地图片界面，选中图片的路径(ArrayList&lt;String&gt;)以"select_result"回到fragment的onActivityResult
 */
public class UPYunHelper {

    /** 多选时最多选择的张数 */
    private static final int MAX_SELECT_COUNT = 9;

    /**
     * 单选一张图片
     * @param fragment
     * @param requestCode
     */
    public static void singleSelectImagesSelector(Fragment fragment, int requestCode) {
        // setRequestCode is needed here because start takes the request code from the config.
        ImageConfig config = Utils.getDefaultImageConfigBuilder(fragment.getActivity())
                .setMutiSelect(false)
                .setCrop(false)
                .setRequestCode(requestCode)
                .build();
        PhotoSelectorActivity.start(fragment, config);
    }

    /**
     * 多选图片，已选中的图片在选择界面中显示为选中
     * @param fragment
     * @param selected    已选中图片的路径
     * @param requestCode
     */
    public static void mutiSelectImagesSelector(Fragment fragment, ArrayList<String> selected, int requestCode) {
        ImageConfig config = Utils.getDefaultImageConfigBuilder(fragment.getActivity())
                .setMutiSelect(true)
                .setMaxSize(MAX_SELECT_COUNT)
                .setCrop(false)
                .setRequestCode(requestCode)
                .build();
        Intent intent = new Intent(fragment.getActivity(), PhotoSelectorActivity.class);
        intent.putExtra(PhotoSelectorActivity.EXTRA_CONFIG, config);
        intent.putStringArrayListExtra("default_list", selected);
        fragment.startActivityForResult(intent, requestCode);
    }
}
