/*
 * Lists the cities of one province, read from the local SQLite city table, and returns the chosen
 * city to the calling activity. The province id arrives as the "p_id" extra of the host activity's
 * intent. initData calls getData, which reads that id, runs SelectCity and fills the shared list
 * that backs both the adapter and the click handler, so a row's position indexes that list
 * directly. A tap sets a result carrying "c_id" and the same "p_id" and finishes the activity,
 * while the back button finishes without a result.
 */
package module.abase.fragment;

import android.annotation.SuppressLint;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.abase.entiy.CityEntiy;

public class ChoiceCityFragment extends HwsFragment implements View.OnClickListener {

    private Button top_title_back;
    private ListView mListView;
    /**
     * One map per city row, with "itemtxt" as the shown name and "c_id" as the id; getData appends
     * to it without clearing, so each further call adds the rows again.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private TextView mTop_title_name;
    private List<CityEntiy> CList;
    /**
     * Set in getData and sent back unchanged, so the caller gets the province id and the city id
     * together.
     */
    private String pIdString;


    @Override
    @SuppressLint("InflateParams")
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_city_choice, null);
    }

    @Override
    public void initTitleBar(View view) {
        top_title_back = (Button) view.findViewById(R.id.top_title_back);
        mTop_title_name = (TextView) view.findViewById(R.id.top_title_name);
        mTop_title_name.setText(getActivity().getResources().getString(R.string.city));
        top_title_back.setOnClickListener(this);
    }

    @Override
    public void initView(View view) {
        mListView = (ListView) view.findViewById(R.id.choice_city_list);

    }

    @Override
    public void initData() {
        // getData runs here, before any click can happen, so pIdString is already set when the
        // click handler reads it.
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
                // The adapter was built from this same list, so the clicked position selects the
                // matching city map.
                mIntent.putExtra("c_id", list.get(position).get("c_id").toString());
                mIntent.putExtra("p_id", pIdString);
                // ChoiceFragment's onActivityResult forwards this intent to its own caller.
                mActivity.setResult(ChoiceFragment.RQUEST_CODE_GETCITY, mIntent);
                mActivity.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_back:
                mActivity.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
    }

    /**
     * <br>
     * 方法描述:获取要设置的数据
     * 
     * @return List<Map<String, Object>>
     */
    private List<Map<String, Object>> getData() {
        // If the extra is absent this is null, and String.valueOf in SelectCity then binds the
        // text "null", which matches only rows whose p_id holds that text.
        pIdString = mActivity.getIntent().getStringExtra("p_id");
        CList = SelectCity(mActivity,pIdString);
        for (int i = 0; i < CList.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("itemtxt", CList.get(i).getName());
            map.put("c_id", CList.get(i).getId());
            list.add(map);
        }
        return list;
    }
    
    
    /**
     * <br>
     * 描述:获取数据库市的信息
     */
    private List<CityEntiy> SelectCity(Context context,String p_id){
        // A new helper and database are opened on each call and both are closed before returning.
        List<CityEntiy> list = new ArrayList<CityEntiy>();
        HwsDatabaseHelper dbHelper = new HwsDatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The province id is bound as a parameter rather than joined into the SQL text.
        Cursor cursor = db.rawQuery("select * from city where p_id=?", new String[] {String.valueOf(p_id)});
        while(cursor.moveToNext()){
            CityEntiy mCityEntiy = new CityEntiy();
            // Columns are looked up by name, so the result does not depend on the column order in
            // the table.
            String cID = cursor.getString(cursor.getColumnIndex("c_id"));
            String cName = cursor.getString(cursor.getColumnIndex("c_name"));
            mCityEntiy.setId(cID);
            mCityEntiy.setName(cName);
            list.add(mCityEntiy);
        }
        cursor.close();
        db.close();
        return list;
        
    }

}
