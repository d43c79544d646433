/*
 * Adapts SortEntity items for SelectableTextAdapter. Each row's label is getTxt, the display text
 * rather than the request value, and its selected state is the entity's flag.
 */
package module.lesson.adapter;

import android.content.Context;

import common.views.SelectableTextAdapter;

import java.util.List;

import module.lesson.entity.SortEntity;

/**
 * 课程列表筛选弹窗的列表。选中项用主色显示，其余用 color9。
 */
public class CourseSortAdapter extends SelectableTextAdapter<SortEntity> {

    public CourseSortAdapter(Context context, List<SortEntity> list) {
        super(context, list);
    }

    @Override
    protected String getText(SortEntity item) {
        return item.getTxt();
    }

    @Override
    protected boolean isSelected(SortEntity item) {
        return item.isSelected();
    }
}
