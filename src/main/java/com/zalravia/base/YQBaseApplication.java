/*
 * Sets up the process-wide Application: attachBaseContext installs MultiDex, registers the default
 * pull-to-refresh header and, on matching devices, turns off the finalizer watchdog through
 * reflection. onCreate then creates the shared Flutter engine group, registers the activity
 * tracker and runs initComponents. initComponents stores the context in several singletons, starts
 * key-value storage and routing, and resets a fixed set of preferences. It registers the network
 * receiver and the switch-gated SDKs only when the stored privacy flag shows consent. Helpers read
 * /proc/<pid>/cmdline so the current process name can be compared with the package name.
 */
package com.zalravia.base;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import cc.ibooker.richtext.jlatexmath.core.AjLatexMath;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tencent.mmkv.MMKV;
import com.zalravia.base.log.Logger;
import com.zalravia.base.recieve.YQNetworkChangeReceiver;
import com.zalravia.base.startup.StartupInitializer;
import com.zalravia.base.utils.toast.ToastUtils;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.SdkInitializer;
import com.zalravia.base.utils.StorageUtils;
import com.zalravia.base.view.YQRefreshHeader;
import com.zalravia.account.AppContext;
import com.zalravia.logicprocessor.model.YQSDKManagerCheck;

import io.flutter.embedding.engine.FlutterEngineGroup;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import io.reactivex.functions.Consumer;

public class YQBaseApplication extends Application {
    /**
     * Created in onCreate. It stays null if construction throws, because the same try block also
     * skips everything after it.
     */
    public FlutterEngineGroup flutterEngineGroup;

    @SuppressLint("StaticFieldLeak")
    private YQNetworkChangeReceiver networkChangeReceiver;

    /**
     * Set from getApplicationContext() in initComponents. getAppContext returns null before
     * onCreate has reached that point, or if an earlier step in onCreate threw.
     */
    private static Context sAppContext;

    /**
     * Only model strings that contain the checked marker go past the first test. The watchdog's
     * singleton INSTANCE is read and its superclass "thread" field is set to null. If that fails,
     * the superclass stop() is called instead. Every reflection failure is printed and swallowed,
     * so startup continues either way.
     */
    private void disableFinalizerWatchdogOnOppo() {
        String model = Build.MODEL;
        if (TextUtils.isEmpty(model) || !model.contains("OPPO")) {
            return;
        }
        try {
            Class<?> clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");

            Field field = clazz.getDeclaredField("INSTANCE");
            field.setAccessible(true);
            Object object = field.get(null);

            try {
                Field threadField = clazz.getSuperclass().getDeclaredField("thread");
                threadField.setAccessible(true);
                threadField.set(object, null);
            } catch (Throwable e) {
                e.printStackTrace();
                try {
                    Method method = clazz.getSuperclass().getDeclaredMethod("stop");
                    method.setAccessible(true);
                    method.invoke(object);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed before any class from a secondary dex is loaded, so it runs
        // right after the base context is attached.
        MultiDex.install(this);

        // The creator is static on SmartRefreshLayout, so it has to be set before any layout is
        // inflated. Every later refresh layout without its own header then gets a YQRefreshHeader.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator() {
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                return new YQRefreshHeader(context);
            }
        });

        disableFinalizerWatchdogOnOppo();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // A failure in any step jumps to the catch. Every step after it is skipped, including
        // everything in initComponents.
        try {
            flutterEngineGroup = new FlutterEngineGroup(this);

            registerActivityLifecycleCallbacks(new ActivityTracker());

            initComponents();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // the receiver is only registered once the privacy terms are agreed
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && networkChangeReceiver != null) {
            unregisterReceiver(networkChangeReceiver);
        }
    }

    private void initArouter() {
        // In test mode, route logging, debug mode and stack traces are enabled before init.
        if (AppState.getInstance().isTestMode()) {
            com.alibaba.android.arouter.launcher.ARouter.openLog();
            com.alibaba.android.arouter.launcher.ARouter.openDebug();
            com.alibaba.android.arouter.launcher.ARouter.printStackTrace();
        }

        com.alibaba.android.arouter.launcher.ARouter.init(this);
    }

    private void initComponents() {
        // The contexts go into the singletons first, ahead of storage and startup init, so those
        // later calls can reach them.
        sAppContext = getApplicationContext();
        AppConfig.getInstance().setContext(this);
        AppConfig.getInstance().setApplication(this);
        AppContext.getInstance().setContext(this);
        MMKV.initialize(this);
        StartupInitializer.init(this);
        // The stored flag records refusal and defaults to true. A fresh install, with nothing
        // stored yet, therefore counts as not agreed, and the receiver and SDK block below are
        // skipped.
        boolean hasAgreedPrivacyPolicy = !PreferenceStore.getInstance().getBoolean("PREFERENCE_HAS_DISAGREE_PRO", true);

        // These keys are overwritten on every launch, so their per-session defaults are restored:
        // five flags to true and the course check index to an empty string.
        PreferenceStore.getInstance().putBoolean("PREFERENCE_FIRST_CLICK_FOLLOW_VIDEO", true);
        PreferenceStore.getInstance().putBoolean("PREFERENCE_SHOW_VIDEO_NETWORK", true);
        PreferenceStore.getInstance().putBoolean("PREFERENCE_SHOW_VIDEO_NETWORK_PLAY", true);
        PreferenceStore.getInstance().putBoolean("PREFERENCE_COURSE_FIRST", true);
        PreferenceStore.getInstance().putString("PREFERENCE_COURSE_CHECK_INDEX", "");
        PreferenceStore.getInstance().putBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY"
                , true);

        initArouter();

        // Each optional SDK is initialised only when its own switch is open. The switches are
        // checked in a fixed order after network receiver registration.
        if (hasAgreedPrivacyPolicy) {
            registerNetworkReceiver();
            if (YQSDKManagerCheck.Companion.isGenseeSwitchOpen()) {
                SdkInitializer.initGensee();
            }
            if (YQSDKManagerCheck.Companion.isPolyvSwitchOpen()) {
                SdkInitializer.initPolyv();
            }
            if (YQSDKManagerCheck.Companion.isEaseMobSwitchOpen()) {
                SdkInitializer.initEaseMob();
            }
            if (YQSDKManagerCheck.Companion.isWeiboSwitchOpen()) {
                SdkInitializer.initWeibo();
            }
            if (YQSDKManagerCheck.Companion.isBuglySwitchOpen()) {
                SdkInitializer.initBugly();
            }
            if (YQSDKManagerCheck.isShanYanSwitchOpen()) {
                SdkInitializer.initShanYan();
            }
        }

        // With an empty handler installed, errors that RxJava cannot deliver are dropped. Without
        // it they would go to RxJava's default handling, which throws them on the current thread.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
            }
        });
        AjLatexMath.init(this);
        ToastUtils.init(this);
        System.loadLibrary("msaoaidsec");

        initLogger();
    }

    private void registerNetworkReceiver() {
        // Registration is limited to N and above, which matches the unregister check in
        // onTerminate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            IntentFilter networkFilter = new IntentFilter();
            networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            networkChangeReceiver = new YQNetworkChangeReceiver();
            registerReceiver(networkChangeReceiver, networkFilter);
        }
    }

    protected void initLogger() {
        StorageUtils storageUtils = new StorageUtils();
        // The log subdirectory is created before the first log line is written.
        storageUtils.getOrCreateSubdir("/log/");
        Logger.log("-----------init-----------", "Application");
    }

    private void killProcess() {
        try {
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean isMainProcess() {
        // The main process's command line equals the package name. Secondary processes add a
        // ":name" suffix, so they compare unequal, as does a null read.
        return TextUtils.equals(getApplicationContext().getPackageName(), readProcessCmdline(android.os.Process.myPid()));
    }

    public static String readProcessCmdline(int pid) {
        BufferedReader reader = null;
        try {
            // cmdline holds the process arguments separated by NUL characters. readLine returns
            // them up to the first newline, and trim removes the trailing NULs because they fall
            // below the space character. It returns null on any error or an empty file, and the
            // reader is closed in every case.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String line = reader.readLine();
            if (!TextUtils.isEmpty(line)) {
                line = line.trim();
            }
            return line;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
