/*
 * A drop-down popup that lays out category entries in a four-column grid sized to its row count.
 * Tapping an item is reported through IOnItemSelectListener, which setItemListener hands to the
 * grid adapter. Tapping outside the grid closes the popup.
 */
package module.spread.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.belvinor.ws.R;

import common.utils.DisplayUtil;

import java.util.List;

import module.spread.adapter.HotSpreadPopWindowApater;
import module.spread.bean.HotClassificationBean;

public class LabelPopWindow extends PopupWindow implements View.OnClickListener {


    private RecyclerView mRecyclerView;
    private HotSpreadPopWindowApater mAdapter;
    private IOnItemSelectListener mItemSelectListener;

    /**
     * Starts at -1 and changes only through setCurrentSelectedKey; nothing in this class reads it
     * to decide the highlighted item.
     */
    private int currentSelectedKey = -1;

    private int setGravity = Gravity.CENTER|Gravity.CENTER_VERTICAL;

    private Context mContext;


    private List<HotClassificationBean.CategoryEntity> list;


    public LabelPopWindow(Context context,List<HotClassificationBean.CategoryEntity> list) {
        super(context);
        this.list=list;
        mContext=context;
        init();
    }



    public int getCurrentSelectedKey() {
        return currentSelectedKey;
    }

    public void setCurrentSelectedKey(int currentSelectedId) {
        this.currentSelectedKey = currentSelectedId;
    }

    /**
     * Must be called after construction; the adapter created in init is what fires the callback.
     */
    public void setItemListener(IOnItemSelectListener iOnItemSelectListener) {
        mItemSelectListener = iOnItemSelectListener;
        mAdapter.setIOnItemSelectListener(mItemSelectListener);
    }

    @SuppressWarnings("deprecation")
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.hotspread_popwindow_layout, null);

        view.setId(R.id.title_popwin_view);
        setContentView(view);

        // 设置PopupWindow弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);

        // 设置PopupWindow弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        // 设置PopupWindow弹出窗体可点击
        this.setFocusable(true);

        // 实例化一个半透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x55000000);
        this.setBackgroundDrawable(dw);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        mAdapter=new HotSpreadPopWindowApater(list,R.layout.spread_popwind_item);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setAdapter(mAdapter);
        // Four columns per row; the row count below must use the same divisor.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext,4));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
        // 每行4个，按行数计算高度（不满一行也算一行）
        int line=(list.size()+3)/4;
        // Height is 16dp of spacing per row plus one more, and 30dp per row. With 10 categories:
        // rows = (10+3)/4 = 3, height = 4*16 + 3*30 = 154dp. An empty list gives 16dp. The list
        // must not be null, since its size is read.
        params.height= DisplayUtil.dip2px(mContext,(line+1)*16+line*30);
        mRecyclerView.setLayoutParams(params);

        // 点击列表以外的区域关闭弹窗
        view.setOnClickListener(this);
    }

    /**
     * Only moves the adapter's highlight to selIndex; the entries passed in are not shown, and a
     * null list skips even that.
     */
    public void refreshData(List<HotClassificationBean.CategoryEntity> list,int selIndex) {
        if (list != null) {
            mAdapter.setSelectionPositon(selIndex);
        }

    }
    /**
     * The root view carries the id set in init, so a tap that reaches it, outside any grid item,
     * dismisses the popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_popwin_view:
                dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * item选择回调接口
     */
    public interface IOnItemSelectListener {
        public void onRcyItemClick(int clickId);
    }


}
