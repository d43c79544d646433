/*
 * A two-level popup picker: the left list shows provinces, and picking one refills the right list
 * with that province's child cities. Picking a city dismisses the popup and reports both the
 * province and the city to the listener. A province whose id is "0" is reported at once with a
 * null city. A tap on the root view outside the lists also dismisses it. mProvince and cities are
 * shared by the two click handlers, so a city pick depends on a province pick having come first.
 */
package common.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belvinor.ws.R;

import java.util.List;

import module.abase.entiy.CityEntiy;
import module.abase.entiy.ProvinceEntiy;
import module.addfun.adapter.ListCityAdapter;
import module.addfun.adapter.ListProviAdapter;

/**
 * 弹出树状选择框
 */
public class TreeSpinerPopWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private ListView provinceListView;//选项列表
    private ListView cityListView;//选项列表
    private ListProviAdapter proviAdapter;//选项列表适配器
    private ListCityAdapter cityAdapter;//选项列表适配器
    /**
     * Set by a province click and read by the city click; null until then.
     */
    private ProvinceEntiy mProvince; //选择的省
    /**
     * Positions in the province list index straight into this list.
     */
    private List<ProvinceEntiy> provinces;//所有省份数据
    private List<CityEntiy> cities;//所有地区数据

    private OnCitySelectedListener onCitySelectedListener;

    public TreeSpinerPopWindow(Context context, List<ProvinceEntiy> provinces){
        super(context);
        mContext = context;
        this.provinces = provinces;
        init();
    }

    public OnCitySelectedListener getOnCitySelectedListener() {
        return onCitySelectedListener;
    }

    public void setOnCitySelectedListener(OnCitySelectedListener onCitySelectedListener) {
        this.onCitySelectedListener = onCitySelectedListener;
    }

    //定义选中城市回调接口
    public interface OnCitySelectedListener{
        public void onCitySelectedListener(ProvinceEntiy province, CityEntiy city);
    }
    //初始化列表
    private void init(){
        //注册选项列表
        View view = LayoutInflater.from(mContext).inflate(R.layout.treespiner_window_layout,null);
        // onClick matches this id to tell a tap on the root view from taps on other views.
        view.setId(2236962);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        view.setOnClickListener(this);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x55000000);
        setBackgroundDrawable(dw);
        provinceListView = (ListView)view.findViewById(R.id.add_province);
        cityListView = (ListView)view.findViewById(R.id.add_city);
        proviAdapter = new ListProviAdapter(mContext, provinces);
        View diverView = view.findViewById(R.id.diverView);

        // The divider and both lists are forced to WRAP_CONTENT height, overriding the heights
        // from the layout file.
        ViewGroup.LayoutParams paramsd = diverView.getLayoutParams();
        paramsd.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        diverView.setLayoutParams(paramsd);

        ViewGroup.LayoutParams paramsp = provinceListView.getLayoutParams();
        paramsp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        provinceListView.setLayoutParams(paramsp);

        ViewGroup.LayoutParams paramsc = cityListView.getLayoutParams();
        paramsc.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        cityListView.setLayoutParams(paramsc);

        provinceListView.setAdapter(proviAdapter);
        provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter position doubles as the index into provinces, so both must keep the
                // same order.
                mProvince = provinces.get(position);
                proviAdapter.setSelectItem(position);
                // Redraws the rows so the new highlight shows.
                proviAdapter.notifyDataSetInvalidated();
                cities = provinces.get(position).getSon();
                // A fresh city adapter is built on each province pick, which drops any earlier
                // city highlight.
                cityAdapter = new ListCityAdapter(mContext, cities);
                cityListView.setAdapter(cityAdapter);

                // Id "0" ends the pick at province level: the popup closes and the listener gets a
                // null city.
                if("0".equals(mProvince.getId())){
                    dismiss();
                    if(onCitySelectedListener != null){
                        onCitySelectedListener.onCitySelectedListener(mProvince, null);
                    }
                }
            }
        });

        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // cityAdapter and cities are set only by a province click, and the city list has
                // no adapter before that, so this handler can only fire afterwards.
                cityAdapter.setSelectItem(position);
                cityAdapter.notifyDataSetInvalidated();
                dismiss();
                if(onCitySelectedListener != null){
                    // Reports the province stored at the last province click together with a city
                    // from that province's child list.
                    onCitySelectedListener.onCitySelectedListener(mProvince, cities.get(position));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case 2236962:
                this.dismiss();
                break;
        }
    }
}
