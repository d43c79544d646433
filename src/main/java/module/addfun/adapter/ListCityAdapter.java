/*
 * Shows city names in the highlight-on-select list. The only thing it adds is nameOf, which gives
 * ListNameAdapter the name of each CityEntiy.
 */
package module.addfun.adapter;

import android.content.Context;

import java.util.List;

import module.abase.entiy.CityEntiy;

/**
 * 树状选择框的城市列表，选中项高亮
 */
public class ListCityAdapter extends ListNameAdapter<CityEntiy> {

    public ListCityAdapter(Context context, List<CityEntiy> list) {
        super(context, list);
    }

    @Override
    protected String nameOf(CityEntiy item) {
        return item.getName();
    }
}
