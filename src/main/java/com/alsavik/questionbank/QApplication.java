/*
 * Application entry point. MultiDex is installed in attachBaseContext, before onCreate. onCreate
 * initialises the AppSettings and AppContextHolder singletons with the application context and
 * starts Stetho only when AppSettings reports debug. It also exposes a RefWatcher through
 * getAppComponent, which is set to the disabled watcher.
 */
package com.alsavik.questionbank;

import android.app.Application;
import android.content.Context;

import com.squareup.leakcanary.RefWatcher;
import com.facebook.stetho.Stetho;
import com.alsavik.questionbank.util.AppContextHolder;
import com.alsavik.questionbank.util.AppSettings;

public class QApplication extends Application {

    private RefWatcher appComponent;

    public static RefWatcher getAppComponent(Context context) {
        // The cast works only when this class is the app's Application, and the value is
        // meaningful only after onCreate has set it.
        return ((QApplication) context.getApplicationContext()).appComponent;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here makes classes from secondary dex files loadable before onCreate runs.
        androidx.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppSettings.getInstance().init(getApplicationContext());
        AppContextHolder.getInstance().init(getApplicationContext());
        // Initialize Stetho
        if (AppSettings.getInstance().isDebug()) {
            Stetho.initialize(
                    Stetho.newInitializerBuilder(this)
                            .enableDumpapp(Stetho.defaultDumperPluginsProvider(this))
                            .enableWebKitInspector(Stetho.defaultInspectorModulesProvider(this))
                            .build());
        }

      // The disabled watcher does nothing, so every caller of getAppComponent gets a no-op
      // watcher.
      appComponent = RefWatcher.DISABLED;
    }

}
