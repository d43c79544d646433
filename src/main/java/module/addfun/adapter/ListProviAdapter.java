/*
 * Shows province names in the highlight-on-select list. The only thing it adds is nameOf, which
 * gives ListNameAdapter the name of each ProvinceEntiy.
 */
package module.addfun.adapter;

import android.content.Context;

import java.util.List;

import module.abase.entiy.ProvinceEntiy;

/**
 * 树状选择框的省份列表，选中项高亮
 */
public class ListProviAdapter extends ListNameAdapter<ProvinceEntiy> {

    public ListProviAdapter(Context context, List<ProvinceEntiy> list) {
        super(context, list);
    }

    @Override
    protected String nameOf(ProvinceEntiy item) {
        return item.getName();
    }
}
