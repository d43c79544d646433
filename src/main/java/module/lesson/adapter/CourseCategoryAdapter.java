/*
 * Supplies CategoryEntity items to SelectableTextAdapter: each row's label comes from getCategory
 * and its selected state from the item's own flag.
 */
package module.lesson.adapter;

import android.content.Context;

import common.views.SelectableTextAdapter;

import java.util.List;

import module.lesson.entity.CategoryEntity;

/**
 * 课程列表筛选弹窗的列表。选中项用主色显示，其余用 color9。
 */
public class CourseCategoryAdapter extends SelectableTextAdapter<CategoryEntity> {

    public CourseCategoryAdapter(Context context, List<CategoryEntity> list) {
        super(context, list);
    }

    @Override
    protected String getText(CategoryEntity item) {
        return item.getCategory();
    }

    @Override
    protected boolean isSelected(CategoryEntity item) {
        // Selection is read from the entity, so whoever calls setSelected on the items decides
        // which row shows as selected.
        return item.isSelected();
    }
}
