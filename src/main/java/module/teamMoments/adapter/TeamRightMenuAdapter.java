/*
 * Shows a plain menu list with one TextView per TeamEntity, displaying only its name, and reuses
 * the team_sort_list_item row layout.
 */
package module.teamMoments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvinor.ws.R;

import java.util.List;

import module.teamMoments.entity.TeamEntity;

/**
 * 素材页右上角菜单（产品组信息、创建、加入、使用帮助）
 */
public class TeamRightMenuAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<TeamEntity> mList;

    public TeamRightMenuAdapter(Context context, List<TeamEntity> list) {
        mList = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Expects a non-null list and a position below getCount.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // No ViewHolder is kept, so findViewById runs on every bind, whether the row is new or
            // reused.
            convertView = inflater.inflate(R.layout.team_sort_list_item, null);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
        tvName.setText(mList.get(position).getName());
        return convertView;
    }
}
