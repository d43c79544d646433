/*
 * A focusable popup with a translucent dark background shows a single-choice list of options.
 * Tapping an option dismisses the popup and reports the tapped row position to the registered
 * listener, and a tap on the popup's root view outside the list also dismisses it. The constructor
 * inflates the layout and builds the adapter, so the adapter already exists when refreshData or
 * setCurrentSelectedKey is called. Text alignment is fixed at construction and handed to the
 * adapter once.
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
 * 弹出框公共选择框
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener,View.OnClickListener{

    private Context mContext;
    private ListView mListView;//选项列表
    private NormalSpinerAdapter mAdapter;//选项列表适配器
    private IOnItemSelectListener mItemSelectListener;//选中选项回调接口
    /**
     * -1 until a caller sets a key; clicking a row does not change it.
     */
    private int currentSelectedKey = -1;//当前选中key值
    private int setGravity = Gravity.CENTER;//设置字体对齐方式：默认居中

    public SpinerPopWindow(Context context, int setGravity){
        super(context);
        mContext = context;
        this.setGravity = setGravity;
        init();
    }
    /**
     * 获取当前选中key值
     * @return 当前选中key值
     */
    public int getCurrentSelectedKey() {
        return currentSelectedKey;
    }
    /**
     * Keeps the stored key and the adapter's highlighted id in step.
     */
    public void setCurrentSelectedKey(int currentSelectedKey) {
        this.currentSelectedKey = currentSelectedKey;
        if(mAdapter !=null){
            mAdapter.setCurrentSelectedId(currentSelectedKey);
        }
    }
    //定义选中选项回调接口
    public interface IOnItemSelectListener{
        public void onItemClick(int index);
    }
    //注册监听-设置选中选项回调函数
    public  void setItemListener(IOnItemSelectListener listener){
        mItemSelectListener = listener;
    }
    /**
     * 动态设置listView的高度
     * @param setHeight  设置高度
     */
    public void setListViewHeight(int setHeight){
        // Changes only the height of the list's existing layout params; the value is pixels or a
        // LayoutParams constant such as WRAP_CONTENT.
        if(mListView != null){
            ViewGroup.LayoutParams params = mListView.getLayoutParams();
            params.height = setHeight;
            mListView.setLayoutParams(params);
        }
    }
    //初始化列表
    private void init(){
        //注册选项列表
        View view = LayoutInflater.from(mContext).inflate(R.layout.spiner_window_layout,null);
        // onClick matches this id to tell a tap on the root view from taps on other views.
        view.setId(1118481);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The root fills the full height, so taps around the list land on the root and close the
        // popup.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x55000000);
        setBackgroundDrawable(dw);
        mListView = (ListView)view.findViewById(R.id.listview);
        mAdapter = new NormalSpinerAdapter(mContext);
        mAdapter.setGravity(setGravity);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        view.setOnClickListener(this);
    }
    //刷新列表数据
    public void refreshData(List<Map<Integer, String>> list,int selIndex){
        // A null list is ignored and the current items stay; selIndex goes to the adapter
        // unchanged.
        if(list != null){
            mAdapter.refreshData(list, selIndex);
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case 1118481:
                this.dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        // Dismisses first, then reports the row position, not a key; callers that track
        // currentSelectedKey must set it themselves.
        dismiss();
        if(mItemSelectListener != null){
            mItemSelectListener.onItemClick(pos);
        }
    }
}
