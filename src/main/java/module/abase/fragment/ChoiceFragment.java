/*
 * Acts as a general picker whose mode comes from the "sort" fragment argument. Mode "1" offers a
 * fixed gender list, "2" offers the trade list passed as the "trade" argument, and "fabuchanpin"
 * offers the same trades with a placeholder first row. Mode "3" lists provinces from SQLite and
 * opens ChoiceCityAct for the cities. onCreate reads the arguments, initTitleBar sets the title
 * for the mode, and initData builds the adapter and click handler for it. Choices return through
 * setResult with result code 33 or 9, or, in area mode, by passing the city picker's result on
 * under RQUEST_CODE_GETCITY.
 */
package module.abase.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basedb.HwsDatabaseHelper;
import com.belvinor.ws.basehws.HwsFragment;

import common.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.abase.activity.ChoiceCityAct;
import module.abase.adpter.ProviceSAdapter;
import module.abase.entiy.ProvinceEntiy;
import module.ws.entity.WsTrade;

public class ChoiceFragment extends HwsFragment {

    ListView mListView ;
    /**
     * Mode switch; onCreate overwrites this default, and the later checks call equals on it, so
     * the "sort" argument must be present.
     */
    String mString = "1";
    /**
     * The trade list is only needed in modes "2" and "fabuchanpin"; getData and the click handler
     * index it by row position.
     */
    List<WsTrade> mList ;
    List<ProvinceEntiy> PList;
    int pID ;
    /**
     * Rows for the SimpleAdapter, keyed "itemtxt" and "id"; getData fills it and the click handler
     * reads it back by position.
     */
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Used as the request code when starting ChoiceCityAct, as the result code the city picker
     * sets, and again as the result code passed on to this activity's caller.
     */
    public static final int RQUEST_CODE_GETCITY = 34;
    public static final int RQUEST_CODE_CHOICE = 41;
    TextView mTop_title_name;
    Button top_title_back;
    private String cityIdString;


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_choice, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be set before creation, since getArguments is read here without a
        // check.
        mString = getArguments().getString("sort");
        mList = (List<WsTrade>) getArguments().getSerializable("trade");
    }

    @Override
    public void initTitleBar(View view) {
        mTop_title_name = (TextView) view.findViewById(R.id.top_title_name);
        top_title_back = (Button) view.findViewById(R.id.top_title_back);
        top_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finish();
            }
        });

        // A mode other than the four handled here keeps the layout's default title.
        if (mString.equals("1")) {
            mTop_title_name.setText(getActivity().getResources().getString(R.string.faml));

        } else if (mString.equals("2")) {
            mTop_title_name.setText(getActivity().getResources().getString(R.string.trade));
        } else if (mString.equals("3")) {
            mTop_title_name.setText(getActivity().getResources().getString(R.string.area));

        } else if (mString.equals("fabuchanpin")) {
            mTop_title_name.setText(getActivity().getResources().getString(R.string.trade));
        }
    }

    @Override
    public void initView(View view) {
        mListView = (ListView) view.findViewById(R.id.choice_list);
    }

    @Override
    public void initData() {
        // Area mode uses its own adapter over the province entities instead of the map list.
        if(mString.equals("3")){
            PList = SelectProvice(mActivity);
            mListView.setDivider(null);
            mListView.setAdapter(new ProviceSAdapter(mActivity,PList));
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    pID = position;
                    Intent mIntent = new Intent(mActivity,ChoiceCityAct.class);
                    mIntent.putExtra("p_id", PList.get(position).getId().toString());
                    // Started from the fragment, so this fragment's onActivityResult receives the
                    // city picker's result.
                    startActivityForResult(mIntent, RQUEST_CODE_GETCITY);
                }
            });
        }else{
            mListView.setAdapter(new SimpleAdapter(getActivity(),
                    getData(), R.layout.baseitem, new String[] {
                    "itemtxt"
            }, new int[] {
                    R.id.item_name
            }));

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("itemtxt", list.get(position).get("itemtxt").toString());
                    // Gender mode takes the id from the row map, because mList is not used in this
                    // mode.
                    if (mString.equals("1")) {
                        mIntent.putExtra("id", list.get(position).get("id").toString());
                        mActivity.setResult(33, mIntent);
                        mActivity.finish();
                    } else if (mString.equals("2")) {// 普通选择
                        // Rows were built one per mList entry in the same order, so position
                        // selects the matching trade.
                        mIntent.putExtra("id", mList.get(position).getId());
                        mActivity.setResult(9, mIntent);
                        mActivity.finish();
                    } else if (mString.equals("fabuchanpin")) {
                        // Row 0 is the "请选择" placeholder, so tapping it does nothing and the
                        // picker stays open.
                        if(position>0){
                            mIntent.putExtra("id", mList.get(position).getId());
                            mActivity.setResult(9, mIntent);
                            mActivity.finish();
                        }
                    }
                }
            });
        }

    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, because ChoiceCityFragment returns 34 as its result code; a
        // back press from the city list never reaches this case.
        switch (resultCode) {
            case RQUEST_CODE_GETCITY:
                LogUtil.i("AA","收到");
                if(data!=null){
                    LogUtil.i("AA","收到数据");
                    Intent mIntent = data;
                    // Passes on the same intent, still holding "c_id" and "p_id", to this
                    // activity's own caller.
                    getActivity().setResult(RQUEST_CODE_GETCITY,mIntent);
                    getActivity().finish();
                    LogUtil.i("AA","执行");
                }
                break;
            default:
                break;
        }
    }

    /**
     * <br>
     * 方法描述:获取要设置的数据
     *
     * @return List<Map < String, Object>>
     */
    private List<Map<String, Object>> getData() {
        // Like the city list, this list is appended to rather than cleared.
        if (mString.equals("1")) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("itemtxt", "男");
            map.put("id", "0");
            list.add(map);

            map = new HashMap<String, Object>();
            map.put("itemtxt", "女");
            map.put("id", "1");
            list.add(map);

            map = new HashMap<String, Object>();
            map.put("itemtxt", "保密");
            map.put("id", "2");
            list.add(map);

        } else if (mString.equals("2")) {
            for (int i = 0; i < mList.size(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("itemtxt", mList.get(i).getName());
                map.put("id", mList.get(i).getId());
                list.add(map);

            }
        }else if(mString.equals("fabuchanpin")){
            // Index 0 becomes the placeholder in place of mList's first trade; for example, three
            // trades give the rows "请选择", trade 1 and trade 2, and trade 0 is never shown.
            for (int i = 0; i < mList.size(); i++) {
                if(i==0){
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("itemtxt", "请选择");
                    map.put("id", "0");
                    list.add(map);
                }else{
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("itemtxt", mList.get(i).getName());
                    map.put("id", mList.get(i).getId());
                    list.add(map);
                }

            }
        }
        return list;
    }

    private List<ProvinceEntiy> SelectProvice(Context context) {
        List<ProvinceEntiy> list = new ArrayList<ProvinceEntiy>();
        HwsDatabaseHelper dbHelper = new HwsDatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Reads every province; the filter below drops one of them.
        Cursor cursor = db.rawQuery("select * from province", null);
        while (cursor.moveToNext()) {
            ProvinceEntiy mProvinceEntiy = new ProvinceEntiy();
            String pID = cursor.getString(cursor.getColumnIndex("p_id"));
            String pName = cursor.getString(cursor.getColumnIndex("p_name"));
            // The row named "全部" is left out, so it is never offered as a province.
            if(!pName.equals("全部")){// 过滤全部
                mProvinceEntiy.setId(pID);
                mProvinceEntiy.setName(pName);
                list.add(mProvinceEntiy);
            }
        }
        cursor.close();
        db.close();
        return list;
    }

}
