/*
 * Drives an ad add/edit screen through the AddOrEditAdInfoView interface. It picks the title and
 * body for an operation and ad type, routes a chosen image to the matching preview, and validates
 * input before asking the view to submit. The ad type codes handled are 0 image, 1 image-and-text
 * and 3 QR code; other codes get no title, preview or submission. The presenter keeps no state
 * beyond the view and a Context used for string resources.
 */
package module.spread.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.belvinor.ws.R;

import common.utils.LogUtil;

import module.spread.view.AddOrEditAdInfoView;

public class EditAdInfoPresenter {
    private AddOrEditAdInfoView mEditAdInfoView;
    private Context context;
    private final String TAG = "EditAdInfoPresenter";

    public EditAdInfoPresenter(Context context, AddOrEditAdInfoView editAdInfoView) {
        this.mEditAdInfoView = editAdInfoView;
        this.context = context;
    }

    /**
     * 初始化output:0添加,1修改;adtype:0图片,1图文,3二维码
     */
    public void showUI(int output, int adtype) {
        // The body is set for every combination, so an unmatched pair such as output 0 with adtype
        // 2 still gets setShowBody but keeps whatever title the view already had.
        mEditAdInfoView.setShowBody(adtype);
        if (output == 0 && adtype == 0) {
            //显示添加图片广告UI
            mEditAdInfoView.setTitleName(context.getString(R.string.add_imagead_title));
        } else if (output == 0 && adtype == 1) {
            //显示添加图文广告UI
            mEditAdInfoView.setTitleName(context.getString(R.string.add_imagetxt_ad_title));
        } else if (output == 0 && adtype == 3) {
            //显示添加二维码广告UI
            mEditAdInfoView.setTitleName(context.getString(R.string.add_qr_ad_title));
        } else if (output == 1 && adtype == 0) {
            // Only the edit branches also call setShowEditBody, after setting the title.
            mEditAdInfoView.setTitleName(context.getString(R.string.edit_image_ad_title));
            mEditAdInfoView.setShowEditBody(adtype);
        } else if (output == 1 && adtype == 1) {
            mEditAdInfoView.setTitleName(context.getString(R.string.edit_imagetxt_ad_title));
            mEditAdInfoView.setShowEditBody(adtype);
        } else if (output == 1 && adtype == 3) {
            mEditAdInfoView.setTitleName(context.getString(R.string.edit_qr_ad_title));
            mEditAdInfoView.setShowEditBody(adtype);
        }
    }

    public void NotifyImageViewUi(int addType, String imagePath) {
        // An empty path is only logged; the view gets no update and the user sees no message.
        if (TextUtils.isEmpty(imagePath)) {
            LogUtil.d(TAG, "图片错误，请重试");
            return;
        } else {
            // addType uses the same codes as the adtype in showUI; any other value is ignored.
            switch (addType) {
                case 0:
                    mEditAdInfoView.notifyImageAdUi(imagePath);
                    break;
                case 1:
                    mEditAdInfoView.notifyImageTXAdUi(imagePath);
                    break;
                case 3:
                    mEditAdInfoView.notifyImageQRUi(imagePath);
                    break;
            }
        }
    }

    public void SumbitImageData(int addType, String imagePath) {
        // Checks run in order and stop at the first failure, so each call shows at most one toast;
        // for example addType 1 with a path but empty ad text asks for the slogan and does not
        // submit.
        switch (addType) {
            case 0:
                if (TextUtils.isEmpty(imagePath)) {
                    mEditAdInfoView.showThisThoast("图片必选");
                } else {
                    // Image ads need only a picture; the ad text is not checked.
                    mEditAdInfoView.sumbitData();
                }
                break;
            case 1:
                if (TextUtils.isEmpty(imagePath)) {
                    mEditAdInfoView.showThisThoast("图片必选");
                } else if (mEditAdInfoView.getEditViewAdDesc().isEmpty()) {
                    mEditAdInfoView.showThisThoast("请填写您的广告语");
                } else {
                    mEditAdInfoView.sumbitData();
                }
                break;
            case 3:
                if (TextUtils.isEmpty(imagePath)) {
                    mEditAdInfoView.showThisThoast("图片必选");
                } else if (mEditAdInfoView.getEditViewAdDesc().isEmpty()) {
                    mEditAdInfoView.showThisThoast("请填写您的广告语");
                } else {
                    mEditAdInfoView.sumbitData();
                }
                break;
        }
    }
}
