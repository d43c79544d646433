/*
 * Runs as a service that loads the province and city tables from a JSON asset and then stops
 * itself. onCreate calls init, which starts LocalTask. Its background step checks a stored flag
 * through Utils and, unless the flag is "1", calls getEaraData. That method parses area_code.txt
 * into provinces that each carry their cities, inserts the provinces, then each province's cities,
 * and sets the flag. onPostExecute then calls stopSelf, and onBind returns null, so clients can
 * only start the service, not bind to it.
 */
package module.abase.server;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.belvinor.ws.basedb.HwsDatabaseHelper;
import com.belvinor.ws.hxapi.video.utils.AsyncTask;

import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import module.abase.entiy.CityEntiy;
import module.abase.entiy.ProvinceEntiy;

/**
 * <br/>功能简述:地区数据获取
 * <br/>功能详细描述:获取数据，并插入数据库
 */
public class WelcomeServer extends Service {

    private List<CityEntiy> cityList;
    /**
     * Replaced by the parsed list in getEaraData; cityList is reassigned to each province's cities
     * in turn.
     */
    private List<ProvinceEntiy> mPlList;
    private final String TAG = "WelcomeServer";


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();

    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    private void init() {
        cityList = new ArrayList<CityEntiy>();
        mPlList = new ArrayList<ProvinceEntiy>();
        new LocalTask().execute();
    }

    /**
     * <br>
     * 描述:数据异步加载
     */
    class LocalTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A flag of "1" means the tables were already filled, so later starts only stop the
            // service again.
            if (!Utils.getIsGetEara(getApplicationContext()).equals("1")) {
                LogUtil.d(TAG, "getEaraData...");
                getEaraData();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs whether or not loading happened, so the service does not stay alive once the
            // check is done.
            WelcomeServer.this.stopSelf();
        }
    }

    /**
     * <br>
     * 描述:插入省数据库
     */
    private synchronized void inSertProvice(Context context, List<ProvinceEntiy> list) {
        HwsDatabaseHelper dbHelper = new HwsDatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // One ContentValues is reused; each put overwrites the same keys, so every insert carries
        // only the current province.
        ContentValues values = new ContentValues();
        for (int i = 0; i < list.size(); i++) {
            LogUtil.d(TAG,"p"+list.get(i).getName());
            values.put("p_id", list.get(i).getId());
            values.put("p_name", list.get(i).getName());
            // SQLiteDatabase.insert returns -1 on failure rather than throwing, and the loop goes
            // on to the next row.
            db.insert("province", null, values);
        }
        db.close();
    }

    /**
     * <br>
     * 描述:插入市数据库
     */
    private synchronized void inSertCity(Context context, List<CityEntiy> list) {
        HwsDatabaseHelper dbHelper = new HwsDatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        for (int i = 0; i < list.size(); i++) {
            // The parent id links the city to its province, and ChoiceCityFragment queries the
            // city table on this column.
            values.put("p_id", list.get(i).getParent_id());
            values.put("c_name", list.get(i).getName());
            values.put("c_id", list.get(i).getId());
            db.insert("city", null, values);
        }
        db.close();
    }

    /**
     * <br>
     * 描述:地区数据获取&&数据解析
     */
    private synchronized void getEaraData() {
        String earaData = Utils.getStringDataFromAssets(this, "area_code.txt");
        mPlList = JsonUtils.getListData(earaData, ProvinceEntiy.class);
        if (mPlList != null) {
            inSertProvice(getApplicationContext(), mPlList);
            for (int i = 0; i < mPlList.size(); i++) {
                // The cities come nested inside each parsed province, so the city inserts happen
                // one province at a time after all the provinces are stored.
                cityList = mPlList.get(i).getSon();
                inSertCity(getApplicationContext(), cityList);

            }
            // The flag is set once every province and its cities have been inserted. A null
            // parse result leaves the flag unset.
            Utils.setIsGetEara(getApplicationContext(), "1");
        }

    }
}
