/*
 * Shows a share card built from the SHARE_INFO that the hosting activity's intent carries under
 * "share_info". The title fills a text view, the local avatar is loaded through ImageLoader, and
 * the share URL is drawn as a QR code by ShareUtils.encodeQRcode. Pressing save renders the
 * qcode_ll container to a bitmap and writes it to a path fixed in initView. Pressing back finishes
 * the activity.
 */
package module.my.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.utils.Utils;

import module.Share.ShareUtils;
import module.home.entiy.SHARE_INFO;

public class ShareQrCodeFragment  extends HwsFragment implements View.OnClickListener {

    private SHARE_INFO share_info;
    private TextView qr_share_tv;

    private View qcode_ll;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The extra is read only when the activity, its intent and the extras all exist; otherwise
        // share_info stays null.
        if (mActivity!=null&&
                mActivity.getIntent()!=null&&mActivity.getIntent().getExtras()!=null){

            share_info = (SHARE_INFO) mActivity.getIntent().getExtras().getSerializable("share_info");
        }
        // The layout is inflated with a null parent, so layout params on its root are not taken
        // from the container.
        return inflater.inflate(R.layout.qr_share_fragment,null);
    }

    @Override
    public void initView(View view) {
        // The millisecond timestamp is taken once per initView, so repeated saves during one view
        // lifetime write to the same file path.
        xcString = "sdcard/DCIM/Camera/0a" + System.currentTimeMillis()+ ".png";

        View top_title_back = view.findViewById(R.id.top_title_back);
        top_title_back.setOnClickListener(this);

        TextView top_title_name = (TextView) view.findViewById(R.id.top_title_name);
        top_title_name.setText("二维码分享");

        qr_share_tv = (TextView) view.findViewById(R.id.qr_share_tv);
        save_btn = (Button) view.findViewById(R.id.save_btn);
        save_btn.setOnClickListener(this);

        // Requires createView to have found a "share_info" extra, because share_info is used here
        // without a null check.
        qr_share_tv.setText(share_info.getTitle());
        ImageView qrcode_avater_img = (ImageView) view.findViewById(R.id.qrcode_avater_img);
        ImageView qcode_img = (ImageView) view.findViewById(R.id.qcode_img);
        qcode_ll = view.findViewById(R.id.qcode_ll);

        ImageLoader.getInstance().displayImage( Utils.getLocalAvatar(mActivity),qrcode_avater_img);
        ShareUtils.encodeQRcode(mActivity,share_info.getUrl(),qcode_img);

    }


    @Override
    public void initTitleBar(View view) {

    }

    @Override
    public void initData() {

    }

    /**
     * Save path assigned in initView and read only by the save button.
     */
    private String xcString="";
    private Button save_btn;

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_title_back:
                mActivity.finish();
                break;
            case R.id.save_btn:

                // Captures the whole qcode_ll container as currently drawn, not just the QR image
                // view.
                Bitmap share_img_bitmap = ShareUtils.convertViewToBitmap(mActivity, qcode_ll);
                Utils.saveBitmap(mActivity,xcString,share_img_bitmap);

                break;
        }
    }
}
