// Stand-in for AppsFlyer's SDK entry point (an attribution service that is not rebuilt here).
// It keeps the listener and the logged events; it sends no conversion data of its own.
package com.appsflyer;

import android.content.Context;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private AppsFlyerConversionListener listener;
    private final List<Map<String, Object>> events = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.listener = listener;
        return this;
    }

    public void start(Context context) {
    }

    public void logEvent(Context context, String name, Map<String, Object> values) {
        Map<String, Object> event = new HashMap<>(values);
        event.put("eventName", name);
        events.add(event);
    }
}
