// Stand-in for AppsFlyer's SDK entry point (an attribution service that is not rebuilt here).
// Nothing is sent from this host, so no conversion data comes back to the listener.
package com.appsflyer;

import android.content.Context;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * The dev key and listener are dropped here, while the real SDK keeps both.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        return this;
    }

    public void start(Context context) {
    }

    public void logEvent(Context context, String name, Map<String, Object> values) {
    }
}
