/*
 * Reads values from properties files in the app's assets and caches each parsed file by name in a
 * static map, so later lookups skip the asset read. getInstance must be called with a Context
 * before getProperty, because loading opens assets through the Context stored when the instance is
 * first created.
 */
package common.fonts;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class PropertiesHelper {
    private static PropertiesHelper sInstance = null;
    private static Context sContext;
    private static Map<String, Properties> sdata = new LinkedHashMap<String, Properties>();

    private PropertiesHelper() {

    }

    /**
     * Only the first call stores its Context; later calls return the same instance and ignore
     * their argument.
     */
    public static PropertiesHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PropertiesHelper();
            sContext = context;
        }
        return sInstance;
    }

    public String getProperty(String propertiesFileName, String key,
                              String defValue) {
        String value = defValue;
        Properties p = null;
        if (sdata.containsKey(propertiesFileName)) {
            p = sdata.get(propertiesFileName);
            value = p.getProperty(key, defValue);
        } else {
            p = new Properties();
            InputStream in = null;
            try {
                in = sContext.getAssets().open(propertiesFileName);
                p.load(in);

            } catch (IOException e) {
                Log.e("load property error", propertiesFileName, e);
                // A failed read returns the default without caching the file, so the next lookup
                // for that file tries the asset again.
                return value;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            sdata.put(propertiesFileName, p);
            value = p.getProperty(key, defValue);
        }
        return value;
    }

}
