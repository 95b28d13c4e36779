package com.zalravia.base.startup;

import com.alibaba.android.arouter.core.LogisticsCenter;

import java.lang.reflect.Method;

/**
 * The route registration that ARouter's register build plugin generates into
 * LogisticsCenter.loadRouterMap(): one register(...) per route table. Without it ARouter looks for
 * its tables by scanning the app's dex files. Runs before ARouter.init, so that init's own
 * services (interceptors, autowiring) resolve.
 */
public final class RouteRegistration {
    private static final String[] TABLES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app",
    };

    private RouteRegistration() {
    }

    public static void register() {
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String table : TABLES) {
                register.invoke(null, table);
            }
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }
}
