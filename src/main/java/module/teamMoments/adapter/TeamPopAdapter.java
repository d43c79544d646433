/*
 * Adapts TeamEntity items to the SelectableTextAdapter base by supplying each team's name as its
 * text and its isSelected flag as its selection state.
 */
package module.teamMoments.adapter;

import android.content.Context;

import common.views.SelectableTextAdapter;

import java.util.List;

import module.teamMoments.entity.TeamEntity;

/**
 * 产品组切换弹窗的列表。选中项用主色显示，其余用 color9。
 */
public class TeamPopAdapter extends SelectableTextAdapter<TeamEntity> {

    public TeamPopAdapter(Context context, List<TeamEntity> list) {
        super(context, list);
    }

    @Override
    protected String getText(TeamEntity item) {
        return item.getName();
    }

    @Override
    protected boolean isSelected(TeamEntity item) {
        return item.isSelected();
    }
}
