/*
 * Lets the user choose one of three ad layouts and opens AddOrEditAdInfoActivity for result. Each
 * choice passes isEdit 0 and psType 1, with its own adType. When that screen returns RESULT_OK,
 * its result Intent becomes this activity's result and the activity finishes.
 */
package module.spread.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.utils.DisplayUtil;

import module.spread.activity.AddOrEditAdInfoActivity;

/**
 *   选择广告类型的Fragment
 */
public class SelectAdStylesFragment extends HwsFragment implements View.OnClickListener{
    private RelativeLayout adtype_imageviewaddtxt_rl;
    private RelativeLayout adtype_imageview_rl;
    private RelativeLayout adtype_imageview_qr_rl;
    /**
     * Request code shared by all three layout choices, so onActivityResult treats them alike.
     */
    private final int FORRESULT_CODE=305;
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so root layout attributes that need a parent are not applied.
        View myView=inflater.inflate(R.layout.add_my_ads_fragment,null);
        return myView;
    }

    @Override
    public void initView(View view) {
        adtype_imageviewaddtxt_rl=(RelativeLayout)view.findViewById(R.id.adtype_imageviewaddtxt_rl);
        adtype_imageviewaddtxt_rl.setOnClickListener(this);
        adtype_imageview_rl=(RelativeLayout)view.findViewById(R.id.adtype_imageview_rl);
        adtype_imageview_qr_rl=(RelativeLayout)view.findViewById(R.id.adtype_imageview_qr_rl);
        adtype_imageview_rl.setOnClickListener(this);
        adtype_imageview_qr_rl.setOnClickListener(this);
        ViewGroup.LayoutParams relativeLayout= adtype_imageview_rl.getLayoutParams();
        // Row height is a quarter of the screen width less 32dp. For example, a screen 1080 px
        // wide at a density where 32dp is 96 px gives (1080 - 96) / 4 = 246 px.
        relativeLayout.height=(DisplayUtil.getScreenWidth(mActivity)-DisplayUtil.dip2px(mActivity,32))/4;
        adtype_imageview_rl.setLayoutParams(relativeLayout);
    }

    @Override
    public void initTitleBar(View view) {
        View back_btn=view.findViewById(R.id.top_title_back);
        back_btn.setOnClickListener(this);
        TextView top_title_name=(TextView)view.findViewById(R.id.top_title_name);
        top_title_name.setText("选择广告样式");

    }

    /**
     * This screen loads nothing, so there is no data to prepare.
     */
    @Override
    public void initData() {
    }

    /**
     * No network requests are made here, so there are no errors to handle.
     */
    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_title_back:
                mActivity.finish();
                break;
            case R.id.adtype_imageviewaddtxt_rl://图片＋文字
                Intent mIntent = new Intent(mActivity, AddOrEditAdInfoActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putInt("isEdit",0);
                // The three cases differ only in adType (1, 0 and 3); isEdit 0 and psType 1 are
                // the same for all of them.
                mBundle.putInt("adType",1);
                mBundle.putInt("psType",1);
                mIntent.putExtras(mBundle);
                startActivityForResult(mIntent,FORRESULT_CODE);
                break;
            case R.id.adtype_imageview_rl://图片
                mIntent = new Intent(mActivity, AddOrEditAdInfoActivity.class);
                mBundle = new Bundle();
                mBundle.putInt("isEdit",0);
                mBundle.putInt("adType",0);
                mBundle.putInt("psType",1);
                mIntent.putExtras(mBundle);
                startActivityForResult(mIntent,FORRESULT_CODE);
                break;
            case R.id.adtype_imageview_qr_rl://二维码
                mIntent = new Intent(mActivity, AddOrEditAdInfoActivity.class);
                mBundle = new Bundle();
                mBundle.putInt("isEdit",0);
                mBundle.putInt("adType",3);
                mBundle.putInt("psType",1);
                mIntent.putExtras(mBundle);
                startActivityForResult(mIntent,FORRESULT_CODE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // data is forwarded unchanged, so whatever AddOrEditAdInfoActivity returned reaches this
        // activity's caller; super still runs afterwards in every case.
        if(requestCode==FORRESULT_CODE&&resultCode==Activity.RESULT_OK){
            mActivity.setResult(Activity.RESULT_OK,data);
            mActivity.finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
