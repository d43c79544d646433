/*
 * Parses a full API response into the BaseData envelope with Gson, then converts its data element
 * to one object or to a list. Both public methods share getData, and on any parse failure they log
 * the error through LogUtil and return null.
 */
package common.utils;

import com.belvinor.ws.basemodel.BaseData;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * 接口数据解析工具类：取出返回数据外层结构(BaseData)中的data，转换成指定的对象
 */
public class JsonUtils {

    private static final String TAG = "JsonUtils";

    /**
     * 把接口返回数据中的data解析为一个对象
     * @param jsonData 接口返回的完整json
     * @param cls
     * @return 解析失败或没有data时为null
     */
    public static <T> T getObjectData(String jsonData, Class<T> cls) {
        try {
            Gson gson = new Gson();
            JsonElement data = getData(gson, jsonData);
            // A missing data field and an explicit JSON null both give null rather than an empty
            // object.
            if (data == null || data.isJsonNull()) {
                return null;
            }
            return gson.fromJson(data, cls);
        } catch (Exception e) {
            LogUtil.e(TAG, "getObjectData, " + cls.getSimpleName() + ", e=" + e.getMessage());
            return null;
        }
    }

    /**
     * 把接口返回数据中的data(数组)解析为对象列表
     * @param jsonData 接口返回的完整json
     * @param cls      列表元素的类型
     * @return 解析失败或data不是数组时为null
     */
    public static <T> List<T> getListData(String jsonData, Class<T> cls) {
        try {
            Gson gson = new Gson();
            JsonElement data = getData(gson, jsonData);
            // Data that is absent or is not an array gives null, not an empty list.
            if (data == null || !data.isJsonArray()) {
                return null;
            }
            JsonArray array = data.getAsJsonArray();
            List<T> list = new ArrayList<T>();
            for (int i = 0; i < array.size(); i++) {
                // Elements are converted one by one. If an element does not fit cls, the
                // conversion throws and the whole call returns null.
                list.add(gson.fromJson(array.get(i), cls));
            }
            return list;
        } catch (Exception e) {
            LogUtil.e(TAG, "getListData, " + cls.getSimpleName() + ", e=" + e.getMessage());
            return null;
        }
    }

    private static JsonElement getData(Gson gson, String jsonData) {
        // Gson returns null for null or empty input, which is passed on as null data.
        BaseData baseData = gson.fromJson(jsonData, BaseData.class);
        return baseData == null ? null : baseData.getData();
    }
}
