/*
 * Adapts SortEntity items to the SelectableTextAdapter base by supplying each item's sort_name as
 * its text and its isSelected flag as its selection state.
 */
package module.teamMoments.adapter;

import android.content.Context;

import common.views.SelectableTextAdapter;

import java.util.List;

import module.teamMoments.entity.SortEntity;

/**
 * 素材列表排序弹窗的列表。选中项用主色显示，其余用 color9。
 */
public class SortListAdapter extends SelectableTextAdapter<SortEntity> {

    public SortListAdapter(Context context, List<SortEntity> list) {
        super(context, list);
    }

    @Override
    protected String getText(SortEntity item) {
        return item.getSort_name();
    }

    @Override
    protected boolean isSelected(SortEntity item) {
        return item.isSelected();
    }
}
