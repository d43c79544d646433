/*
 * Shows one text cell per CategoryEntity, taking the text from getCategory, with no image and no
 * click handling.
 */
package module.home.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvinor.ws.R;

import java.util.List;

import module.lesson.entity.CategoryEntity;

/**
 * 培训首页的课程分类宫格
 */
public class TrainCategoryAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * This is the same list instance the caller passed, so mutate it and then call
     * notifyDataSetChanged.
     */
    private List<CategoryEntity> mList;

    public TrainCategoryAdapter(Context context, List<CategoryEntity> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the list is absent, so callers must check before casting the result to
        // CategoryEntity.
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Passing parent with false takes layout params from the grid without attaching the row,
        // which the adapter view does itself.
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_train_category, parent, false);
        TextView tvName = BaseViewHolder.get(convertView, R.id.tvName);
        // If getCategory returns null, setText shows an empty cell.
        tvName.setText(mList.get(position).getCategory());
        return convertView;
    }
}
