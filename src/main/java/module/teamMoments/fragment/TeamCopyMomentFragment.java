/*
 * Shows a team moment's text and images so the user can forward it. The moment arrives serialized
 * in the host activity's intent extras under "moment", and a detail request is posted for its id.
 * When that response parses, the read-only text box and the image grid are filled from the same
 * moment object. Pressing the copy button puts the moment's text on the clipboard, opens the
 * success screen and finishes with RESULT_OK. The loading, normal and error panes are switched so
 * that exactly one is visible, and taps on the error panes lead back into a reload. Network
 * results come back through handleNetWorkData keyed by request code, after the base class has had
 * the first chance to consume them.
 */
package module.teamMoments.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylerex.jlibrary.photo.select.ImageItem;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.Utils;
import common.views.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.my.fragment.PayKBeansFragment;
import module.teamMoments.activity.TeamCopyMomentSuccessActivity;
import module.teamMoments.entity.TeamMoment;
import module.teamMoments.entity.TeamMomentEntity;

/**
 * Description: 复制朋友圈Fragment
 */

public class TeamCopyMomentFragment extends HwsFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Used both as the log tag and as the base class's requestTag.
     */
    private final String TAG = "TeamCopyMomentFragment";
    /**
     * Character cap enforced by the text watcher; the counter text is built as the current length,
     * a slash, then this value.
     */
    private final int MAX_LENGTH = 500;
    /**
     * 页面状态： normalView：正常，没有数据错误loadErrorView：加载数据错误
     */
    private View normalView, loadingView, loadErrorView;
    /** 标题 */
    private RelativeLayout top_title;
    private Button top_title_back, top_title_btn2;
    private TextView top_title_name;

    private EditText etContent;
    private TextView tvCount;
    private NoScrollGridView noScrollgridview;
    private GridAdapter adapter;
    private Button btnCopy;
    private TextView tvHit;

    /**
     * Read once in createView. It supplies the id for the detail request, the text and image URLs
     * shown, and the text copied, so initData stops early when it is null.
     */
    private TeamMomentEntity momentEntity;
    /** 获取数据 */
    private final int REQUEST_CODE_GET_DATA = 8;
    /** 复制朋友圈 */
    private final int REQUEST_CODE_COPY = 9;
    
    /**
     * Parsed detail response; only its null check is used, and that check chooses between the
     * error pane and the normal pane.
     */
    private DataEntity dataEntity;
    private View llyImages;
    /**
     * Backing list for GridAdapter, holding one ImageItem per image URL of the moment; the adapter
     * reports zero items while this is still null.
     */
    private List<ImageItem> selectedList;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both the intent and its extras are checked; when either is missing, momentEntity stays
        // null and initData closes the screen.
        if(mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null) {
            momentEntity = (TeamMomentEntity) mActivity.getIntent().getExtras().getSerializable("moment");
        }
        requestTag = TAG;
        return inflater.inflate(R.layout.copy_moment_fragment, null);
    }

    @Override
    public void initTitleBar(View view) {
        top_title = (RelativeLayout) view.findViewById(R.id.top_title);
        top_title_back = (Button) view.findViewById(R.id.top_title_back);
        top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
        top_title_name = (TextView) view.findViewById(R.id.top_title_name);

        // INVISIBLE rather than GONE keeps the button's space in the title bar layout.
        top_title_btn2.setVisibility(View.INVISIBLE);
        top_title_back.setOnClickListener(this);
        
        top_title_name.setText(getStringById(R.string.copy_moment));
    }

    @Override
    public void initView(View view) {
        etContent = (EditText) view.findViewById(R.id.etContent);
        tvCount = (TextView) view.findViewById(R.id.tvCount);
        noScrollgridview = (NoScrollGridView) view.findViewById(R.id.noScrollgridview);
        btnCopy = (Button) view.findViewById(R.id.btnCopy);
        tvHit = (TextView) view.findViewById(R.id.tvHit);
        llyImages = view.findViewById(R.id.llyImages);

        normalView = view.findViewById(R.id.normalView);
        loadingView = view.findViewById(R.id.loadingView);
        loadErrorView = view.findViewById(R.id.loadErrorView);

        btnCopy.setOnClickListener(this);
        
        tvCount.setText(String.valueOf(0 + "/" + MAX_LENGTH));
        noScrollgridview.setOnItemClickListener(this);
        
        // The counter stays hidden and the text box is disabled, so text only arrives through
        // setText in resolveMainData; the watcher below still runs on that call.
        tvCount.setVisibility(View.GONE);
        etContent.setEnabled(false);
        
        // Runs after every text change, including programmatic setText calls, and keeps the
        // counter and the copy button's enabled state in step with the text.
        etContent.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String count = "0/" + MAX_LENGTH;
                // Empty or missing text disables the copy button, so nothing can be forwarded
                // until a non-empty moment text is loaded.
                if(s == null || s.toString().length() < 1) {// 文字内容为空
                    tvCount.setText(count);
                    btnCopy.setEnabled(false);
                    return;
                }
                
                String str = s.toString();
                count = String.valueOf(str.length() + "/" + MAX_LENGTH);
                // Example: a 620-character text is cut to its first 500 characters. The nested
                // setText re-enters this watcher with 500 characters, which is not over the limit,
                // so the recursion stops after one level. The counter ends at 500/500 and a toast
                // is shown.
                if (str.length() > MAX_LENGTH) {
                    str = str.substring(0, MAX_LENGTH);
                    etContent.setText(str);
                    // Replacing the text moves the cursor, so it is put back at the end of the
                    // truncated text.
                    int selectEnd = etContent.getText().length();// 设置mEditText的光标在最后
                    etContent.setSelection(selectEnd);

                    count = String.valueOf(MAX_LENGTH + "/" + MAX_LENGTH);
                    showToast("最多输入" + MAX_LENGTH + "个字");
                }
                tvCount.setText(count);
                btnCopy.setEnabled(true);
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

        });
    }

    @Override
    public void initData() {
        // Without the moment there is no id to request, so the screen toasts and closes with
        // RESULT_CANCELED before the list, adapter or request are set up.
        if(momentEntity == null) {
            toastMessage("数据有误，请重试");
            finish(Activity.RESULT_CANCELED);
            return;
        }
        
        // The list and adapter exist before the request is sent, so resolveMainData can fill them.
        selectedList = new ArrayList<ImageItem>();
        adapter = new GridAdapter(mActivity);
        noScrollgridview.setAdapter(adapter);
        
        showLoadingView();
        getData();
    }

    /**
     * Posts the moment id with type "detail" under REQUEST_CODE_GET_DATA; the reply comes back
     * through handleNetWorkData or handleErrorResponse with that code.
     */
    private void getData() {
        String url = Urls.getUrl(Urls.TEAM_MATERIAL_COPY);
        Map<String, String> bizParams = new HashMap<String, String>();
        bizParams.put("mid", momentEntity.getMoment().getMom_id());
        bizParams.put("type", "detail");
        
        addRequest(url, bizParams, Request.Method.POST, REQUEST_CODE_GET_DATA);
    }
    /**
     * Used by the retry panes. It switches to the loading pane first, so the error pane is hidden
     * while the request is in flight.
     */
    private void reloadData() {
        showLoadingView();
        getData();
    }
    
    /**
     * The response is only parsed to confirm success; the text and images shown come from
     * momentEntity, not from dataEntity.
     */
    private void resolveMainData(String jsonData) {
        dataEntity = JsonUtils.getObjectData(jsonData, DataEntity.class);
        if(dataEntity == null) {
            toastMessage("数据有误，请重试");
            showErrorView();
        } else {
            TeamMoment entity = momentEntity.getMoment();
            etContent.setText(entity.getContent());
            // Cleared first so a reload does not append a second copy of the images.
            selectedList.clear();
            List<String> images = entity.getImgs();
            // Each URL becomes an ImageItem whose path is the URL itself and which starts
            // selected; a null image list leaves the grid empty.
            for(int i = 0; images != null && i < images.size(); i ++) {
                ImageItem item = new ImageItem(images.get(i));
                item.setPath(images.get(i));
                item.setSelected(true);
                selectedList.add(item);
            }
            adapter.notifyDataSetChanged();
            
            // The image area is hidden when the moment has no images, and shown for one or more.
            if(images != null && images.size() >= 1) {
                llyImages.setVisibility(View.VISIBLE);
            } else {
                llyImages.setVisibility(View.GONE);
            }
            
            btnCopy.setText("确定转发");
            tvHit.setText("");
            
            showNormalView();
        }
    }
    
    /**
     * Copies only the moment's text to the clipboard; the grid's selection flags are not read
     * here. The progress dialog is dismissed, then the success activity is started before this
     * screen finishes with RESULT_OK.
     */
    private void statrtCopy() {
        // 复制内容到剪切板
        Utils.copyDataToClipboard(mActivity, momentEntity.getMoment().getContent());
        
        dismissDialog();
        
        Intent intent = new Intent(mActivity, TeamCopyMomentSuccessActivity.class);
        startActivity(intent);
        
        finish(Activity.RESULT_OK);
    }

    @Override
    public void showNormalView() {
        normalView.setVisibility(View.VISIBLE);
        loadErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Shows only the no-data pane of the error view; a tap on it reaches onClick and reloads.
     */
    @Override
    public void showNoDataView() {
        loadingView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        normalView.setVisibility(View.GONE);

        View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
        View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
        View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);

        lly_no_data.setVisibility(View.VISIBLE);
        lly_no_network.setVisibility(View.GONE);
        lly_data_anomalies.setVisibility(View.GONE);

        lly_no_data.setOnClickListener(this);
    }

    /**
     * Picks the no-network pane when the device is offline and the data-anomaly pane otherwise.
     * Both panes get this fragment as their click listener, so a tap reaches onClick.
     */
    @Override
    public void showErrorView() {
        normalView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);

        View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
        View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
        View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);

        if (!NetUtil.isNetworkConnected(mActivity)) {// 没有联网
            lly_no_data.setVisibility(View.GONE);
            lly_no_network.setVisibility(View.VISIBLE);
            lly_data_anomalies.setVisibility(View.GONE);
        } else {
            lly_no_data.setVisibility(View.GONE);
            lly_no_network.setVisibility(View.GONE);
            lly_data_anomalies.setVisibility(View.VISIBLE);    
        }

        lly_no_network.setOnClickListener(this);
        lly_data_anomalies.setOnClickListener(this);
    }

    @Override
    public void showLoadingView() {
        normalView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.d(TAG, "onItemClick, position=" + position + ", selectedList.size=" + selectedList.size());
        // The position indexes selectedList directly because the adapter's items are that list in
        // order; a tap only flips the flag and redraws the choice icon.
        ImageItem item = selectedList.get(position);
        item.setSelected(!item.isSelected());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_back:
                mActivity.finish();
                break;
            case R.id.btnCopy: // 复制转发
                // The dialog shown here is dismissed inside statrtCopy.
                showDialog("正在转发...", false);
                statrtCopy();
                break;
            case R.id.lly_no_network:
                // A retry from the no-network pane only goes ahead if the device is connected now;
                // otherwise it just toasts and stays on the pane.
                if (NetUtil.isNetworkConnected(mActivity)) {
                    reloadData();
                } else {
                    toastMessage("请先链接网络");
                }
                break;
            case R.id.lly_data_anomalies:
            case R.id.lly_no_data:
                reloadData();
                break;
            default:
                break;
        }
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
        dismissDialog();
        dismissProgress();

        // If the detail load fails, the error pane is shown; if the copy request fails, only a
        // toast appears and the current pane stays.
        switch (requestCode) {
            case REQUEST_CODE_GET_DATA:
                showErrorView();
                break;
            case REQUEST_CODE_COPY:
                toastMessage("转发失败，请重试");
                break;
            default:
                break;
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        // The base class sees the response first; when it returns true it has consumed the
        // response and nothing below runs.
        if(super.handleNetWorkData(jsonData, requestCode)) {
            // 预先处理的数据基类已经处理了；
            return true;
        }

        switch (requestCode) {
            case REQUEST_CODE_GET_DATA:
                resolveMainData(jsonData);
                break;
            case REQUEST_CODE_COPY:
                // resultCode and msg are inherited fields. A code of 0 finishes the copy, 3 opens
                // the not-enough-K-beans dialog, and any other code toasts msg; dialogs are
                // dismissed in both failure cases.
                if(resultCode == 0) {
                    statrtCopy();
                } else {
                    dismissDialog();
                    dismissProgress();
                    if(resultCode == 3) {// K豆不足
                        PayKBeansFragment.showKBeansNotEnoughDialog(mActivity);
                    } else {
                        toastMessage(msg);
                    }
                }
                break;
            default:
                break;
        }

        return false;
    }

    
    /**
     * Draws selectedList as thumbnails with a choice icon. It reads the outer field directly, so
     * notifyDataSetChanged is needed after that list changes.
     */
    private class GridAdapter extends BaseAdapter {
        private Context context;

        public GridAdapter(Context context) {
            this.context = context;
        }

        public int getCount() {
            return selectedList == null ? 0 : selectedList.size();
        }

        public Object getItem(int arg0) {
            return selectedList == null ? null : selectedList.get(arg0);
        }

        public long getItemId(int arg0) {
            return arg0;
        }
        
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled cells reuse the ViewHolder stored in their tag, so only new cells inflate
            // the layout and look up their children.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.copy_moment_img_item, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                holder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            holder.ivDelete.setVisibility(View.VISIBLE);
            ImageItem item = selectedList.get(position);
            // The thumbnail URL is the image path followed by the moments_thumbnail_suffix string,
            // so the grid loads that variant rather than the bare path.
            String thumbnail = item.getPath() 
                    + getResources().getString(R.string.moments_thumbnail_suffix);

            ImageLoader.getInstance().displayImage(
                    thumbnail, holder.image,
                    Utils.getDisplayImageDefaultOptions());
            
            // The icon is set on every bind because recycled cells would otherwise keep the
            // previous item's state.
            if(item.isSelected()) {
                holder.ivDelete.setBackgroundResource(R.drawable.ic_fzpyq_choice);
            } else {
                holder.ivDelete.setBackgroundResource(R.drawable.ic_fzpyq_nochoice);
            }

            return convertView;
        }
        
        public class ViewHolder {
            ImageView image, ivDelete;
        }
    }
    
    /**
     * Target type for parsing the detail response; only whether parsing yields an object is used.
     */
    private class DataEntity {
        String copyed;
    }
}
