/*
 * Shown after a moment's text has been copied. It offers a button that opens WeChat and a grid of
 * four app entries; each is launched by package name if installed, or else reported missing with a
 * toast. initData builds the grid from the parallel names and imgs arrays, then requests an
 * advertisement whose id comes from an integer resource. The first ad returned is kept in
 * wsAdInfo, and if the ad-button flag is set when it arrives, the ad is opened then. Tapping the
 * description area opens the introduction screen.
 */
package module.teamMoments.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;
import common.utils.ApkUtils;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.Utils;
import common.views.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.common.activity.IntroduceActivity;
import module.ws.entity.WsAdInfo;

/**
 * Description: 复制朋友圈成功Fragment
 */

public class TeamCopyMomentSuccessFragment extends HwsFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private final String TAG = "TeamCopyMomentSuccessFragment";
    /** 标题 */
    private RelativeLayout top_title;
    private Button top_title_back, top_title_btn2;
    private TextView top_title_name;
    
    private Button btnOpenWechat;
    private View llyDes;
    private NoScrollGridView noScrollgridview;
    /**
     * Built once in initData; its order must match the position cases in onItemClick.
     */
    private List<GridItem> gridItems;
    
    /** 广告URL请求 */
    private static final int REQUEST_CODE_GET_AD = 17;
    /**
     * First ad from the most recent non-empty ad response; it stays unchanged when a response has
     * no ads.
     */
    private WsAdInfo wsAdInfo;
    /**
     * 当前是否点击了广告按钮
     */
    private boolean isClickedAdButton = false;
    
    /**
     * names and imgs are parallel arrays: index i gives the label and icon for grid position i.
     * onItemClick maps the same index to a package name, so all three orders must change together.
     */
    private final int[] names = {
            R.string.sina, R.string.qqcircle, R.string.wxfriend, cn.sharesdk.R.string.qq
    };
    
    private final int[] imgs = {
            R.drawable.fx_xlwb_icon, R.drawable.fx_qqkj_icon,
            R.drawable.fx_wx_icon, R.drawable.fx_qq_icon
    };
    
    /**
     * Package names passed to ApkUtils for the install check and the launch.
     */
    private final String SINA_PACKAGE_NAME = "com.sina.weibo";
    private final String QQ_KJ_PACKAGE_NAME = "com.qzone";
    private final String WX_PACKAGE_NAME = "com.tencent.mm";
    private final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";
    
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        requestTag = TAG;
        return inflater.inflate(R.layout.copy_moment_success_fragment, null);
    }

    @Override
    public void initTitleBar(View view) {
        top_title = (RelativeLayout) view.findViewById(R.id.top_title);
        top_title_back = (Button) view.findViewById(R.id.top_title_back);
        top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
        top_title_name = (TextView) view.findViewById(R.id.top_title_name);

        top_title_btn2.setVisibility(View.INVISIBLE);
        top_title_back.setOnClickListener(this);
        
        top_title_name.setText(getStringById(R.string.copy_moment));
    }

    @Override
    public void initView(View view) {
        btnOpenWechat = (Button) view.findViewById(R.id.btnOpenWechat);
        noScrollgridview = (NoScrollGridView) view.findViewById(R.id.noScrollgridview);
        llyDes = view.findViewById(R.id.llyDes);
        
        btnOpenWechat.setOnClickListener(this);
        llyDes.setOnClickListener(this);
    }

    @Override
    public void initData() {
        gridItems = new ArrayList<GridItem>();
        // The loop is bounded by both array lengths, so a length mismatch drops the extra entries
        // rather than overrunning; both hold four here.
        for(int i = 0; i < names.length && i < imgs.length; i ++) {
            GridItem item = new GridItem();
            item.name = getStringById(names[i]);
            item.imgResId = imgs[i];
            gridItems.add(item);
        }
        GridAdapter adapter = new GridAdapter(mActivity, gridItems);
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(this);
        
        getAdData();
    }

    /**
     * Posts the ad id read from config_publish_moments_ad_id under REQUEST_CODE_GET_AD; the reply
     * is handled in handleNetWorkData.
     */
    private void getAdData() {
        int id = mActivity.getResources().getInteger(
                R.integer.config_publish_moments_ad_id);

        LogUtil.d(TAG, "getAd, ad id=" + id + ", requestCode=" + REQUEST_CODE_GET_AD);

        String url = Urls.getUrl(Urls.AD_URL);
        Map<String, String> bizParams = new HashMap<String, String>();
        bizParams.put("id", String.valueOf(id));

        addRequest(url, bizParams, Request.Method.POST, REQUEST_CODE_GET_AD);
    }
    
    private void resolveAdContent(String jsonData) {
        List<WsAdInfo> ads = JsonUtils.getListData(jsonData, WsAdInfo.class);

        // A null or empty list returns early, leaving wsAdInfo as it was.
        if (ads == null || ads.size() < 1) {
            return;
        }

        LogUtil.d(TAG, "ads.size=" + ads.size());

        // The ad is only stored and opened while the fragment still has its activity.
        if (mActivity != null) {
            wsAdInfo = ads.get(0);
    
            // The flag is cleared before the ad is opened, so one pending click opens it only
            // once.
            if (isClickedAdButton) {
                isClickedAdButton = false;
                Utils.onAdViewClicked(mActivity, wsAdInfo);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String msg = "";
        String packageName = "";
        // Cases 0 to 3 follow the order of names and imgs, and each pairs a not-installed message
        // with the package to launch.
        switch (position) {
            case 0:
                msg = "你还没有安装新浪微博";
                packageName = SINA_PACKAGE_NAME;
                break;
            case 1:
                msg = "你还没有安装QQ空间";
                packageName = QQ_KJ_PACKAGE_NAME;
                break;
            case 2:
                msg = "你还没有安装微信";
                packageName = WX_PACKAGE_NAME;
                break;
            case 3:
                msg = "你还没有安装QQ";
                packageName = QQ_PACKAGE_NAME;
                break;

            default:
                break;
        }

        // An app that is installed is launched; otherwise its message is toasted.
        if(!ApkUtils.isPackageExists(mActivity, packageName)) {
            toastMessage(msg);
        } else {
            ApkUtils.launch(mActivity, packageName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_back:
                mActivity.finish();
                break;
            case R.id.btnOpenWechat: {
                // Same check-then-launch as grid position 2, using the WeChat package.
                if(!ApkUtils.isPackageExists(mActivity, WX_PACKAGE_NAME)) {
                    toastMessage("你还没有安装微信");
                } else {
                    ApkUtils.launch(mActivity, WX_PACKAGE_NAME);
                }
                break;
            }
            case R.id.llyDes: {
                Intent intent = new Intent(mActivity, IntroduceActivity.class);
                Bundle bundle = new Bundle();
                // The introduction screen receives type "publish_intro" and canClickImage false in
                // its extras.
                bundle.putString("type", "publish_intro");
                bundle.putBoolean("canClickImage", false);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
        dismissDialog();
        dismissProgress();

        // A failed ad request shows nothing to the user; only the dialogs are dismissed.
        switch (requestCode) {
            case REQUEST_CODE_GET_AD:
                break;
            default:
                break;
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        // Progress and dialog are dismissed whether the base class consumes the response or the ad
        // branch handles it.
        if(super.handleNetWorkData(jsonData, requestCode)) {
            // 预先处理的数据基类已经处理了；
            dismissProgress();
            dismissDialog();
            return true;
        }

        switch (requestCode) {
            case REQUEST_CODE_GET_AD: {
                dismissProgress();
                dismissDialog();
    
                resolveAdContent(jsonData);
                break;
            }
            default:
                break;
        }

        return false;
    }
    
    /**
     * Keeps the list it was given rather than a copy of it, so the list and the grid show the same
     * items.
     */
    private class GridAdapter extends BaseAdapter {
        private Context context;
        private List<GridItem> list;

        public GridAdapter(Context context, List<GridItem> list) {
            this.context = context;
            this.list = list;
        }

        public int getCount() {
            return list == null ? 0 : list.size();
        }

        public Object getItem(int arg0) {
            return list == null ? null : list.get(arg0);
        }

        public long getItemId(int arg0) {
            return arg0;
        }
        
        
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.copy_moment_suc_img_item, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            holder.tvName.setText(list.get(position).name);
            
            // The icon is applied as the view's background rather than as its image source.
            holder.image.setBackgroundResource(list.get(position).imgResId);
            // Each bind resets the cell background to transparent.
            convertView.setBackgroundColor(getColorById(R.color.transparent));
            
            return convertView;
        }

        
        public class ViewHolder {
            ImageView image;
            TextView tvName;
        }
    }
    
    /**
     * One grid entry, holding the already resolved label text and a drawable resource id.
     */
    private class GridItem {
        String name;
        int imgResId;
    }
}
