/*
 * Popup window that shows a ListView backed by an FsSpinerAdapter. init inflates the layout and
 * gives the root common_id, so a tap on the area around the list dismisses the window. A tap on a
 * list item dismisses it and reports the row position to IOnItemSelectListener. The selected key
 * is kept here and passed on to the adapter for highlighting, and refreshData hands a new list to
 * the adapter.
 */
package common.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belvinor.ws.R;

import java.util.List;
import java.util.Map;

/**
 * 头部选择弹出窗口
 */
public class FsSpinerPopWindow extends PopupWindow implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    private Context mContext;
    private ListView mListView;
    private IOnItemSelectListener mItemSelectListener;
    private int currentSelectedKey = -1;// 选中项的key
    private int setGravity = Gravity.CENTER;
    private FsSpinerAdapter mAdapter;

    public int getCurrentSelectedKey() {
        return currentSelectedKey;
    }

    public void setCurrentSelectedKey(int currentSelectedKey) {
        this.currentSelectedKey = currentSelectedKey;
        // The adapter is created in the constructor, so after construction the stored key and the
        // adapter's highlight change together.
        if (mAdapter != null) {
            mAdapter.setCurrentSelectedId(currentSelectedKey);
        }

    }

    public FsSpinerPopWindow(Context context, int setGravity) {
        super(context);
        this.mContext = context;
        this.setGravity = setGravity;
        init();
    }

    public void setItemListener(IOnItemSelectListener listener) {
        mItemSelectListener = listener;
    }

    public void setListViewHeight(int height) {
        // The height is in pixels and is written straight into the list's layout params.
        if (mListView != null) {
            ViewGroup.LayoutParams listviewParams = mListView.getLayoutParams();
            listviewParams.height = height;
            mListView.setLayoutParams(listviewParams);
        }
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.spiner_window_layout, null);
        // The id lets onClick tell a tap on the root apart from other views.
        view.setId(R.id.common_id);
        setContentView(view);
        // The window wraps its content in width and fills the parent in height, so the dimmed root
        // covers the area below the list.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        // Being focusable lets the window take key events, so Back can dismiss it.
        setFocusable(true);
        // An alpha of 0x55 gives translucent black behind the list.
        ColorDrawable dw = new ColorDrawable(0x55000000);
        setBackgroundDrawable(dw);
        mListView = (ListView) view.findViewById(R.id.listview);
        mAdapter = new FsSpinerAdapter(mContext);
        mAdapter.setGravity(setGravity);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // 点击列表外的背景区域关闭窗口
        view.setOnClickListener(this);

    }

    /**
     * 刷新数据
     * @param list 下拉数据源
     * @param selIndex 选中项位置
     */
    public void refreshData(List<Map<Integer, String>> list, int selIndex) {
        // A null list is ignored, and the current rows stay.
        if (list != null) {
            //其实adpater用的还是adpater的refreshData
            mAdapter.refreshData(list, selIndex);
        }
    }

    @Override
    public void onClick(View view) {

        // Only the root view registers this listener, so only a tap on the background dismisses
        // the window.
        switch (view.getId()) {
            case R.id.common_id:
                this.dismiss();
                break;
            default:
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // The window closes before the callback, which gets the row position, not the map key; the
        // caller maps it to a key.
        this.dismiss();
        if (mItemSelectListener != null) {
            mItemSelectListener.onItemClick(pos);
        }
    }

    /**
     * 响应选中某个item
     */
    public interface IOnItemSelectListener {
        public void onItemClick(int key);
    }
}
