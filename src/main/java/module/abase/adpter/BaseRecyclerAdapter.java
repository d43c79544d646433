/*
 * Maps RecyclerView positions onto a data list and an optional header view. When a header is set
 * it takes position 0 with TYPE_HEADER, and binding skips it. Every other position is shifted down
 * by one before it reaches the subclass's onBind, along with the matching data element.
 */
package module.abase.adpter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 可带一个头部的 RecyclerView 适配器。有头部时它占第 0 行，数据行的位置减去 1 即为数据下标（RealPosition）。
 * 子类只需实现 onCreate 与 onBind。
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    private List<T> mDatas = new ArrayList<T>();
    private View mHeaderView;

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Reports the header as a new row at 0; the data rows shift down by one.
        notifyItemInserted(0);
    }

    /**
     * 显示调用方的列表本身：之后对该列表的修改，在 notifyDataSetChanged 后生效
     */
    public void addDatas(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        return position == 0 ? TYPE_HEADER : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder wraps the same header view instance each time.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new Holder(mHeaderView);
        }
        return onCreate(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        // With a header, position 3 is data index 2; without one, positions and indexes match.
        int pos = mHeaderView == null ? position : position - 1;
        onBind(viewHolder, pos, mDatas.get(pos));
    }

    @Override
    public int getItemCount() {
        // A null list counts as no data rows, although the header, if any, is still counted.
        int size = mDatas == null ? 0 : mDatas.size();
        return mHeaderView == null ? size : size + 1;
    }

    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);

    public abstract void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, T data);

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
