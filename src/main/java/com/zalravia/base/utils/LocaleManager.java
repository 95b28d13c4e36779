/*
 * Collects device, display, network and install facts and adjusts activity windows around notches,
 * status bars and navigation bars, all through one lazily created singleton. Screen width and
 * height come from one measurement of the default display and are cached in instance fields until
 * refresh zeroes them. Width always holds the shorter side and height the longer. The device id is
 * looked up in order: the in-memory value, stored preferences, a stored OAID, then an MD5 of
 * install time and model that is written back to preferences. The channel comes from
 * WalleChannelReader with an app-market content provider as fallback, and the first non-empty
 * result is cached. checkNotchScreen switches to handleDisplayCutout above API 27, and both report
 * their result through InsetCallback.
 */
package com.zalravia.base.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.meituan.android.walle.WalleChannelReader;
import com.zalravia.R;
import com.zalravia.account.AppContext;
import com.zalravia.base.play.view.InsetCallback;
import com.zalravia.base.play.view.OrientationUtils;
import com.zalravia.base.utils.crypto.CryptoHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class LocaleManager {
    private static final String EMPTY = "";
    private static final String TAG = "YQSystemUtils";

    /**
     * 华为应用商城渠道处理
     */
    private static final String HUAWEI_APPMARKET_URI = "content://com.huawei.appmarket.commondata/item/5";

    /**
     * 安卓原生系统，虚拟按键的背景ID名称
     */
    private static final String NAV_BAR_BACKGROUND_NAME = "navigationBarBackground";

    /**
     * Used as a key code for KeyCharacterMap.deviceHasKey in the physical-key checks, alongside
     * KeyEvent.KEYCODE_HOME.
     */
    private static final int KEY_BACK = 4;

    /**
     * Serves as the default for Settings lookups, so an absent setting reads as 0 and therefore as
     * off. It is also used as a loop start and as an array index.
     */
    private static final int DEFAULT_ZERO = 0;

    private static final int CONST_TWO = 2;

    /**
     * 宽度
     */
    private int screenWidth;

    /**
     * 高度
     */
    private int screenHeight;

    /**
     * 物理高度
     */
    private int realScreenHeight;

    /**
     * Holds the first non-empty channel. While both sources return empty it stays empty, so
     * getChannel queries them again on each call.
     */
    private String channelCache;

    /**
     * Last id chosen by getDeviceId. It may hold a rejected value until the next lookup step
     * overwrites it.
     */
    private String cachedDeviceId;

    /**
     * Returns the shorter side of the size reported by Display.getSize, in pixels, or in dp when
     * isDpi is set by dividing by density. For example, 1080x2340 at density 3.0 gives 1080 px or
     * 360 dp. The cast truncates any fraction.
     */
    public static int getMinScreenSide(Context context, boolean isDpi) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;
        int width;
        if (screenWidth > screenHeight) {
            width = screenHeight;
        } else {
            width = screenWidth;
        }

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = wm;
        windowManager.getDefaultDisplay().getMetrics(dm);

        if (!isDpi) {
            return width;
        }

        return (int) (width / dm.density);
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static Locale[] getAvailableLocales() {
        return Locale.getAvailableLocales();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Reuses the stored UUID preference when present. Otherwise it MD5-hashes the install time in
     * seconds concatenated with the model string, so a reinstall on the same model gives a new id
     * only if the install time changes.
     */
    private String createDeviceId() {
        String deviceId = UserPreferences.getInstance().getString("PREFERENCE_DEVICE_UUID", EMPTY);
        if (TextUtils.isEmpty(deviceId)) {
            StringUtils stringUtils = StringUtils.getInstance();
            long installStamp = getFirstInstallTime();

            deviceId = stringUtils.md5(installStamp + getModel());
            UserPreferences.getInstance().putString("PREFERENCE_DEVICE_UUID", deviceId);
        }

        // Written on every call, so getDeviceId finds this id in the device-id preference next
        // time and skips the OAID step.
        UserPreferences.getInstance().putString("PREFERENCE_DEVICE_ID", deviceId);

        return deviceId;
    }

    /**
     * Joins OS version, model, brand, app version name and channel with slashes. The
     * NotchHelper.isHarmonyOs branch appends one more segment. Empty parts keep their slashes, so
     * segment positions stay fixed.
     */
    public static String getUserAgent() {
        if (NotchHelper.isHarmonyOs()) {
            return "Android/"
                    + getOsVersion()
                    + "/"
                    + getModel()
                    + "/"
                    + getBrand()
                    + "/"
                    + getVersionName()
                    + "/"
                    + getApkChannel()
                    + "/HarmonyOS";
        }

        return "Android/"
                + getOsVersion()
                + "/"
                + getModel()
                + "/"
                + getBrand()
                + "/"
                + getVersionName()
                + "/"
                + getApkChannel();
    }

    /**
     * Any exception in the package lookup yields the empty string, so the user agent never fails
     * on this part.
     */
    public static String getVersionName() {
        try {
            return AppContext.getInstance().getContext().getPackageManager().getPackageInfo(AppContext.getInstance().getContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            return EMPTY;
        }
    }

    public static String getWifiIpAddress(Context mContext) {
        // WifiManager reports the address as an int, and it is 0 when no Wi-Fi address is
        // assigned.
        int ipAddress = ((WifiManager) mContext.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress();

        // WifiInfo 返回的是小端序的 IPv4 地址
        byte[] rawAddress = {
                (byte) (ipAddress & 0xff),
                (byte) (ipAddress >> 8 & 0xff),
                (byte) (ipAddress >> 16 & 0xff),
                (byte) (ipAddress >> 24 & 0xff)
        };
        InetAddress byAddress = null;
        try {
            byAddress = InetAddress.getByAddress(rawAddress);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return byAddress.getHostAddress();
    }

    private void addNotchExtraFlags(Activity activity) {
        try {
            // 通过反射为窗口添加扩展标志，使内容延伸到刘海区域
            Window.class.getMethod("addExtraFlags", int.class).invoke(activity.getWindow(), 1792);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a vendor-specific global setting, where a missing key reads as 0, meaning the bar is
     * shown.
     */
    private boolean isNavigationBarMin() {
        return Settings.Global.getInt(ResourceHelper.getInstance().getContext().getContentResolver(),
                "navigationbar_is_min",
                DEFAULT_ZERO) > 0;
    }

    /**
     * For each active subscription, calls TelephonyManager.getImei(slot) by reflection, keeping
     * the value from the last subscription in the list. A null subscription list returns the empty
     * string.
     */
    @SuppressLint("NewApi")
    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        SubscriptionManager scm = SubscriptionManager.from(context);
        List<SubscriptionInfo> infos = scm.getActiveSubscriptionInfoList();
        if (infos == null) {
            return EMPTY;
        }

        String mImei = EMPTY;
        for (SubscriptionInfo info : infos) {
            try {
                // Exceptions other than the three caught here propagate to the caller;
                // getDeviceImei catches them all.
                mImei = (String) tm.getClass().getMethod("getImei", int.class).invoke(tm, info.getSimSlotIndex());
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return mImei;
    }

    /**
     * 加密
     *
     * @param original 待加密内容
     * @param key      加密key
     * @return 加密结果
     * @throws GeneralSecurityException 异常
     */
    public static String aesEncrypt(byte[] original, String key)
            throws GeneralSecurityException {
        // Key bytes are derived by CryptoHelper.getKeyBytes. The cipher is AES in ECB mode with
        // PKCS5 padding, so the output length is the input rounded up to the next 16-byte block.
        SecretKey secKey = new SecretKeySpec(CryptoHelper.getKeyBytes(key), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secKey);
        // Carriage returns and line feeds that the Base64 encoder may insert are removed, so the
        // result is one line.
        return CryptoHelper.encodeBase64(cipher.doFinal(original)).replaceAll("\r", EMPTY).replaceAll("\n",
                EMPTY);
    }

    /**
     * 异或加密
     *
     * @param content 原始值
     * @param key 密钥
     * @return 异或后经Base64及URL编码的结果，参数为空时返回null
     */
    public static String xorEncode(String content, String key) {
        // Stays null when content or key is empty, or when any step throws, since the catch
        // swallows every exception.
        String result = null;
        try {
            // 检查明文和密钥
            if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(key)) {
                char[] contentCharArray = content.toCharArray();
                char[] keyArray = key.toCharArray();

                byte[] resultByteArray = new byte[contentCharArray.length];
                // 明文逐字符与密钥循环异或
                for (int i = 0; i < contentCharArray.length; i++) {
                    // Each char is XORed with the key char at index i modulo key length, and only
                    // the low eight bits are kept. For example, content "ab" with key "k" gives
                    // 0x61^0x6B = 0x0A and 0x62^0x6B = 0x09.
                    resultByteArray[i] = (byte) (contentCharArray[i] ^ keyArray[i % keyArray.length]);
                }

                // Flag 0 is Base64.DEFAULT, which keeps '=' padding and appends line breaks.
                // URLEncoder then escapes those characters together with '+', '/' and '='.
                String base64Result = new String(Base64.encode(resultByteArray, 0));
                base64Result = base64Result.replaceAll("", "");

                result = URLEncoder.encode(base64Result, "UTF-8");
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * UTF-8 is always supported by the JVM, so the catch should not run; if it did, the input
     * would be returned unencoded.
     */
    public static String urlEncode(@NotNull String content) {
        String result = content;
        try {
            result = URLEncoder.encode(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return result;
    }

    /**
     * Reads the channel through WalleChannelReader using the application context. Any exception is
     * printed and turns into the empty string.
     */
    private static String getWalleChannel() {
        try {
            return WalleChannelReader.getChannel(AppContext.getInstance().getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return EMPTY;

    }

    /**
     * Returns null for a null context or an empty name, and the empty string when the lookup
     * throws. Otherwise it returns the string meta-data value, which Bundle.getString gives as
     * null when the key is absent or not a string.
     */
    private String readMetaData(Context context, String name) {

        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }

        String data = EMPTY;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                ApplicationInfo info = pm.getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                if (info != null && info.metaData != null) {
                    data = info.metaData.getString(name);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        return data;
    }

    public static String getApkChannel() {
        return getWalleChannel();
    }

    private static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Rejects null, empty and any id beginning with eight zero characters. getDeviceId uses it for
     * the in-memory and stored ids.
     */
    private boolean isValidDeviceId(String id) {
        return !TextUtils.isEmpty(id) && !id.equals("") && !id.startsWith("00000000");
    }

    /**
     * 获取本机IPv4地址
     *
     * @return ip
     */
    public static String getLocalIpAddress() {
        // Walks the interfaces in enumeration order and returns the first non-loopback IPv4
        // address. IPv6 addresses are skipped.
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ipv4;
                        if (inetAddress instanceof Inet4Address) {
                            ipv4 = inetAddress.getHostAddress().toString();
                            return ipv4;
                        }

                    }

                }
            }
        } catch (SocketException ex) {
            Log.e("IpAddress", ex.toString());
        }
        // Reached when no interface has a non-loopback IPv4 address, or after a SocketException.
        return "0.0.0.0";
    }

    private boolean isNavigationBarHideEnabled() {
        return Settings.Secure.getInt(ResourceHelper.getInstance().getContext().getContentResolver(),
                "hide_navigationbar_enable",
                DEFAULT_ZERO) > 0;
    }

    public static long getFirstInstallTime() {
        try {
            // Converts firstInstallTime from milliseconds to seconds. On failure it returns 0, and
            // createDeviceId then hashes that 0 with the model.
            return AppContext.getInstance().getContext().getPackageManager().getPackageInfo(AppContext.getInstance().getContext().getPackageName(), 0).firstInstallTime / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    private boolean isNavigationBarHideBarEnabled() {
        return Settings.Global.getInt(ResourceHelper.getInstance().getContext().getContentResolver(),
                "navigationbar_hide_bar_enabled",
                DEFAULT_ZERO) > 0;
    }

    /**
     * Queries the app-market content provider with this package name as the only selection
     * argument, then parses column index 4 of the first row as JSON.
     */
    private String getHuaweiChannel() {
        Uri uri = Uri.parse(HUAWEI_APPMARKET_URI);
        Context context = AppContext.getInstance().getContext();
        ContentResolver resolver = context.getContentResolver();
        String[] argArr = new String[1];
        argArr[DEFAULT_ZERO] = context.getPackageName();
        Cursor cursor = null;
        String jsonStr = null;
        try {
            cursor = resolver.query(uri, null, null, argArr, null);
            if (cursor != null) {
                cursor.moveToFirst();
                // Providers with five or fewer columns are logged as unsupported and leave jsonStr
                // null, which skips the parsing step.
                if (cursor.getColumnCount() > 4) {
                    jsonStr = cursor.getString(4);
                } else {
                    Log.e(TAG, "appgallery not support");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // The callback field is stored as the session id before the channel is checked, so
                // it is kept even when the channel is rejected. A missing callback field throws
                // before the channel is read.
                String sessionId = jsonObject.getString("callback");
                ResourceHelper.getInstance().setSessionId(sessionId);
                String channel = jsonObject.getString("channel");
                // Only channels of at least eight characters are returned; shorter ones fall
                // through to the empty string.
                if (!TextUtils.isEmpty(channel) && channel.length() >= 8) {
                    return channel;
                }

            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        return EMPTY;
    }

    /**
     * Picks the lookup by API level: getDeviceId below 21, reflective no-argument getImei on 21
     * and 22, and the per-subscription getImei from 23 on. Any exception, including a denied
     * permission, gives the empty string.
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceImei(Context context) {
        String imei;

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int api = Build.VERSION.SDK_INT;
            if (api < 21) {
                imei = telephonyManager.getDeviceId();
            } else if (api >= 23) {
                imei = getImei(context);
            } else {
                imei = (String) telephonyManager.getClass().getMethod("getImei").invoke(telephonyManager);
            }
        } catch (Exception e) {
            e.printStackTrace();
            imei = EMPTY;
        }
        return imei;
    }

    private boolean isNavigationGestureOn() {
        return Settings.Secure.getInt(ResourceHelper.getInstance().getContext().getContentResolver(),
                "navigation_gesture_on",
                DEFAULT_ZERO) > 0;
    }

    /**
     * Only Ethernet and Wi-Fi have an address lookup. Mobile, other types and no active network
     * all return 0.0.0.0.
     */
    public static String getIpAddress(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return "0.0.0.0";
        }

        int nType = activeNetworkInfo.getType();
        if (nType == ConnectivityManager.TYPE_ETHERNET) {
            return getLocalIpAddress();
        }

        if (nType == ConnectivityManager.TYPE_WIFI) {
            return getWifiIpAddress(context);
        }

        return "0.0.0.0";
    }

    private boolean isForceFsgNavBar() {
        return Settings.Global.getInt(ResourceHelper.getInstance().getContext().getContentResolver(),
                "force_fsg_nav_bar",
                DEFAULT_ZERO) > 0;
    }

    /**
     * SingletonHolder is initialised on the first call, so the instance is created lazily, and JVM
     * class initialisation runs that creation exactly once.
     */
    public static LocaleManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Picks one of two package names according to AppContext.isReady and returns the last-modified
     * time of that package's APK file in seconds. It returns 0 when the package is not installed
     * or any step throws.
     */
    public static long getApkModifiedTime() {
        try {

            String pn = "com.zhangshangyiqi.civilserviceexam";
            if (AppContext.getInstance().isReady()) {
                pn = "com.alsavik.questionbank";
            }

            ApplicationInfo info = AppContext.getInstance().getContext().getPackageManager().getApplicationInfo(pn, 0);
            File file = new File(info.sourceDir);
            return file.lastModified() / 1000;

        } catch (Exception e) {
            return 0;
        }
    }

    public static String getManufacturer() {
        String m = Build.MANUFACTURER;
        // toUpperCase uses the default locale. A null or empty manufacturer gives the empty
        // string.
        return !TextUtils.isEmpty(m) ? m.toUpperCase() : EMPTY;
    }

    /**
     * Uses getRealMetrics, which includes the system bars, unlike the getSize values that
     * getScreenHeight caches. A failure leaves 0 cached, so the next call measures again.
     */
    public int getRealScreenHeight() {
        if (realScreenHeight > 0) {
            return realScreenHeight;
        }

        try {
            WindowManager windowManager = ((WindowManager) AppContext.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE));
            if (windowManager != null) {
                DisplayMetrics dm = new DisplayMetrics();
                windowManager.getDefaultDisplay().getRealMetrics(dm);
                realScreenHeight = dm.heightPixels;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realScreenHeight;
    }

    /**
     * Fills both cached fields from one measurement: width gets the shorter side and height the
     * longer, so the result does not depend on orientation. For example, a landscape size of
     * 2340x1080 stores width 1080 and height 2340.
     */
    public int getScreenHeight() {
        if (screenHeight > 0) {
            return screenHeight;
        }

        try {
            Display display = ((WindowManager) AppContext.getInstance()
                    .getContext()
                    .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            screenWidth = Math.min(size.x, size.y);
            screenHeight = Math.max(size.x, size.y);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return screenHeight;
    }

    /**
     * Measures and caches the same way as getScreenHeight, then passes the pixel height through
     * ResourceHelper.dpToPx, which defines the scaling.
     */
    public int getScaledScreenHeight() {
        if (screenHeight > 0) {
            return ResourceHelper.getInstance().dpToPx(screenHeight);
        }

        try {
            Display display = ((WindowManager) AppContext.getInstance()
                    .getContext()
                    .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            screenWidth = Math.min(size.x, size.y);
            screenHeight = Math.max(size.x, size.y);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ResourceHelper.getInstance().dpToPx(screenHeight);
    }

    /**
     * Shares the measure-and-cache step with getScreenHeight, so whichever runs first fills both
     * fields.
     */
    public int getScreenWidth() {
        if (screenWidth > 0) {
            return screenWidth;
        }

        try {
            Display display = ((WindowManager) AppContext.getInstance()
                    .getContext()
                    .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            screenWidth = Math.min(size.x, size.y);
            screenHeight = Math.max(size.x, size.y);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return screenWidth;
    }

    /**
     * Measures and caches the same way as getScreenWidth, then passes the shorter side through
     * ResourceHelper.dpToPx.
     */
    public int getScaledScreenWidth() {
        if (screenWidth > 0) {
            return ResourceHelper.getInstance().dpToPx(screenWidth);
        }

        try {
            Display display = ((WindowManager) AppContext
                    .getInstance()
                    .getContext()
                    .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            screenWidth = Math.min(size.x, size.y);
            screenHeight = Math.max(size.x, size.y);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ResourceHelper.getInstance().dpToPx(screenWidth);
    }

    /**
     * Looks up the framework dimen status_bar_height by name. It returns 0 when the identifier is
     * not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = AppContext.getInstance()
                .getContext()
                .getResources()
                .getIdentifier("status_bar_height",
                        "dimen", "android");
        if (resourceId > 0) {
            result = AppContext.getInstance().getContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Takes the same framework pixel value as getStatusBarHeight, then passes it through
     * ResourceHelper.dpToPx.
     */
    public int getScaledStatusBarHeight() {
        int result = 0;
        int resourceId = AppContext.getInstance().getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = AppContext.getInstance().getContext().getResources().getDimensionPixelSize(resourceId);
        }

        return ResourceHelper.getInstance().dpToPx(result);
    }

    public int getStatusBarHeightByReflection() {
        int height = -1;
        try {
            // 反射方式获取状态栏高度
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            // The field is a static int, so the created instance only serves as the argument to
            // Field.get.
            Object object = clazz.newInstance();
            int heightStr = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object)
                    .toString());
            final int dimensionPixelSize = AppContext.getInstance()
                    .getContext()
                    .getResources()
                    .getDimensionPixelSize(heightStr);
            height = dimensionPixelSize;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays -1 when any reflective step fails, unlike the 0 that getStatusBarHeight returns
        // when the identifier is missing.
        return height;
    }

    public String getChannel() {
        // Test mode returns a fixed channel and does not read or fill the cache.
        if (AppState.getInstance().isTestMode()) {
            return "99999999";
        }

        if (TextUtils.isEmpty(channelCache)) {
            channelCache = getWalleChannel();
            // The app-market provider is queried only when the Walle channel is empty.
            if (TextUtils.isEmpty(channelCache)) {
                channelCache = getHuaweiChannel();
            }
        }

        return channelCache;
    }

    /**
     * Reads the int versionCode field. Any failure leaves 0.
     */
    public int getVersionCode() {
        int versionCode = DEFAULT_ZERO;
        try {
            versionCode =
                    AppContext.getInstance().getContext().getPackageManager().getPackageInfo(AppContext.getInstance().getContext().getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Above API 27 the platform cutout path runs and reports after the decor view processes a
     * posted task. Otherwise NotchScreenUtil decides synchronously. The callback receives a notch
     * height and whether the app should go full screen.
     */
    public void checkNotchScreen(Activity activity, @NonNull InsetCallback callback) {
        if (Build.VERSION.SDK_INT > 27) {
            handleDisplayCutout(activity, callback);

            return;
        }

        boolean bNotchScreen = NotchScreenUtil.getInstance().hasNotch(activity);
        boolean bFullScreen = true;
        int navBarHeight = 0;
        if (bNotchScreen) {
            // On this vendor the extra window flags are added so content can extend into the notch
            // area, and this happens before the hidden-notch check.
            if (NotchHelper.isXiaomi()) {
                addNotchExtraFlags(activity);
            }

            // A visible notch reports its height with full screen false. A notch hidden in system
            // settings keeps height 0 with full screen true.
            if (!NotchScreenUtil.getInstance().isNotchHidden(activity)) {
                navBarHeight = NotchScreenUtil.getInstance().getNotchHeight(activity);
                bFullScreen = false;
            }
        } else if (NotchHelper.isOppo()) {
            // Full screen is considered only when width over height is at or below the fixed
            // ratio, that is, on a tall screen. For example, 1080/2340 ≈ 0.46 passes and 1080/1920
            // = 0.5625 does not. A passing screen then asks NotchScreenUtil.
            bFullScreen = getInstance().getScreenWidth() / (getInstance().getScreenHeight() * 1.0) <= 0.5294117647058824d ? NotchScreenUtil.getInstance().isFullScreenEnabled(activity) : false;
        } else {
            bFullScreen = false;
        }

        callback.onResult(navBarHeight, bFullScreen);
    }

    /**
     * Does nothing on the first vendor branch above API 27. In landscape it only paints the status
     * bar black on API 21 and later.
     */
    public void setupStatusBar(Activity activity, boolean landscape, int screenHeight) {
        if (NotchHelper.isHuawei() && Build.VERSION.SDK_INT > 27) {
            return;
        }

        if (landscape) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.BLACK);
            }

            return;
        }

        Window window = activity.getWindow();
        // In portrait on API 21 and later, content is laid out under the status bar, which takes
        // its colour from a resource. Earlier versions use the translucent-status flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.bg_video_status_bar));
        } else {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(attributes);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setSystemUiVisibility replaces the earlier flags, so a non-positive screenHeight
            // swaps LAYOUT_STABLE for dark status-bar icons. A positive value keeps the earlier
            // flags.
            if (screenHeight <= 0) {
                activity.getWindow()
                        .getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } else {
            // Below API 23 the visibility becomes LAYOUT_FULLSCREEN alone, replacing the value set
            // above.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Each vendor check reads its own system setting, in the order shown, and the first matching
     * vendor decides. The brand test is case-sensitive. The fallback defaults to -1, so an absent
     * key means not hidden.
     */
    public boolean isNavigationBarHidden() {
        Context context = ResourceHelper.getInstance().getContext();
        if (context == null) {
            return false;
        }

        if (NotchHelper.isXiaomi()) {
            return isForceFsgNavBar();
        }

        if (NotchHelper.isOppo()) {
            return isNavigationBarHideEnabled();
        }

        if (NotchHelper.isVivo()) {
            return isNavigationGestureOn();
        }

        if (NotchHelper.isHuawei()) {
            return isNavigationBarMin();
        }

        if (Build.BRAND.contains("samsung")) {
            return isNavigationBarHideBarEnabled();

        }

        return Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", -1) > 0;
    }

    /**
     * Differs from isNavigationBarHidden only in its first branch. When that setting is off, the
     * device falls through to the later checks instead of returning.
     */
    public boolean checkNavigationBarHidden() {
        boolean result;
        Context context = ResourceHelper.getInstance().getContext();
        if (context == null) {
            return false;
        }

        if (NotchHelper.isXiaomi()
                && isForceFsgNavBar()) {
            int navigationBarHeight = getNavigationBarHeight();
            int height = getInstance().getScreenHeight();
            // Integer division: for example, a screen height of 2340 with a 130 px bar gives 18,
            // which is within 30 and so counts as hidden. A zero bar height returns false before
            // the division.
            result = navigationBarHeight > 0
                    && height / navigationBarHeight <= 30;
            return result;
        }

        if (NotchHelper.isOppo()) {
            return isNavigationBarHideEnabled();
        }

        if (NotchHelper.isVivo()) {
            return isNavigationGestureOn();
        }

        if (NotchHelper.isHuawei()) {
            return isNavigationBarMin();
        }

        if (Build.BRAND.contains("samsung")) {
            return isNavigationBarHideBarEnabled();

        }

        return Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", -1) > 0;
    }

    /**
     * 是否为移动网络
     *
     * @param context context
     * @return boolean
     */
    public boolean isMobileNetwork(Context context) {
        // Returns false when there is no active network.
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * True only when both the Back and Home keys are reported by the key map.
     */
    public boolean hasPhysicalKeys() {
        boolean hasBack = KeyCharacterMap.deviceHasKey(KEY_BACK);
        boolean hasHome = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        if (hasBack && hasHome) {
            return true;
        }

        return false;
    }

    /**
     * Exact negation of hasPhysicalKeys; getNavigationBarHeightWithoutKeys uses it.
     */
    public boolean hasNoPhysicalKeys() {
        boolean hasBack = KeyCharacterMap.deviceHasKey(KEY_BACK);
        boolean hasHome = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        if (hasBack && hasHome) {
            return false;
        }

        return true;
    }

    /**
     * Scans only the decor view's direct children for one whose resource entry name matches the
     * navigation bar background.
     */
    public boolean hasNavigationBarView(@NonNull Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        if (decorView != null) {
            int count = decorView.getChildCount();
            for (int index = DEFAULT_ZERO; index < count; index++) {
                String content = decorView.getChildAt(index).getContext().getPackageName();

                // Children with id -1 (View.NO_ID) are skipped because getResourceEntryName throws
                // for ids that have no resource entry.
                if (decorView.getChildAt(index)
                        .getId() == -1) {
                    continue;
                }

                String id = null;
                id = activity.getResources().getResourceEntryName(decorView.getChildAt(index).getId());

                if (NAV_BAR_BACKGROUND_NAME.equals(id)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Resolves the theme's actionBarSize attribute and converts it to pixels with the app's
     * display metrics. It returns 0 when the theme does not define the attribute.
     */
    public int getActionBarHeight() {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (AppContext.getInstance()
                .getContext()
                .getTheme()
                .resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
                    AppContext.getInstance().getContext().getResources().getDisplayMetrics());
        }

        return actionBarHeight;
    }

    /**
     * On API 17 and later, any difference between the usable and real display heights counts as a
     * bar, for example 2214 against 2340. A side bar in landscape changes the width, not the
     * height, so it reports false.
     */
    public boolean hasNavigationBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            Point point2 = new Point();
            display.getSize(point);
            display.getRealSize(point2);
            if (point2.y == point.y) {
                return false;
            }
        } else {
            // Before API 17, a permanent menu key or a Back key means no on-screen bar is assumed.
            boolean haveMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            if (haveMenuKey || hasBackKey) {
                return false;
            }
        }

        return true;
    }

    /**
     * Takes the same pixel value as getActionBarHeight, then passes it through
     * ResourceHelper.dpToPx.
     */
    public int getScaledActionBarHeight() {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (AppContext.getInstance().getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
                    AppContext.getInstance().getContext().getResources().getDisplayMetrics());
        }

        return ResourceHelper.getInstance().dpToPx(actionBarHeight);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean hasVirtualNavigationBar(WindowManager windowManager) {

        Display d = windowManager.getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);

        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);

        // The status bar height is added back to the usable height, so only space beyond the
        // status bar counts. For example, real 2340, usable 2214 and status 63 give 2277, a
        // difference of 63, which is reported as a bar.
        int displayHeight = displayMetrics.heightPixels + getStatusBarHeight();
        int displayWidth = displayMetrics.widthPixels;

        return realHeight - displayHeight > 0 || realWidth - displayWidth > 0;
    }

    public boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(AppContext.getInstance().getContext()).areNotificationsEnabled();
    }

    public boolean isTablet() {
        // 屏幕尺寸为 large 及以上视为平板
        return (ResourceHelper.getInstance().getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public boolean isNotFullScreen(Activity activity) {
        try {
            int prevFlags = activity.getWindow().getAttributes().flags;
            // Clearing FLAG_FULLSCREEN leaves the flags unchanged only when that bit was not set,
            // so true means the window is not full screen.
            if ((prevFlags & ~WindowManager.LayoutParams.FLAG_FULLSCREEN) == prevFlags) {
                return true;
            }

            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Each failed step overwrites cachedDeviceId. The OAID result is kept without isValidDeviceId
     * because getOaid already drops empty and zero-prefixed values.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getDeviceId() {
        if (isValidDeviceId(cachedDeviceId)) {
            return cachedDeviceId;
        }

        cachedDeviceId = UserPreferences.getInstance().getString("PREFERENCE_DEVICE_ID", EMPTY);
        if (isValidDeviceId(cachedDeviceId)) {
            return cachedDeviceId;
        }

        cachedDeviceId = getOaid();
        if (TextUtils.isEmpty(cachedDeviceId)) {
            cachedDeviceId = createDeviceId();
        }

        return cachedDeviceId;
    }

    public String getDeviceModel() {
        if (NotchHelper.isHarmonyOs()) {
            return getModel() + "-HarmonyOS";
        } else {
            // The OS version is appended with no separator, so the model and version form one
            // token.
            return getModel() + "" + getSystemVersion();
        }
    }

    public Locale getLocale() {
        // From API 24 the DISPLAY category locale is used, which can differ from the formatting
        // locale. Earlier versions have only a single default locale.
        if (Build.VERSION.SDK_INT >= 24) {
            return Locale.getDefault(Locale.Category.DISPLAY);
        } else {
            return Locale.getDefault();
        }
    }

    public void adjustFullScreen(Activity activity) {
        // Records in preferences that the screen is not treated as notched, before the window
        // flags change.
        PermissionPreferences.getInstance().putBoolean("IS_NOTCH_SCREEN", false);
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        if (OrientationUtils.isLandscape(activity)) {
            // Clearing and then re-adding FLAG_FULLSCREEN leaves it set with FLAG_LAYOUT_IN_SCREEN
            // cleared.
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // In portrait the status bar is shown, and content is laid out stably beneath it with
            // system-window fitting on the decor view.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            decorView.setFitsSystemWindows(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.BLACK);
            }
        }
    }

    /**
     * Reads the framework navigation_bar_height dimen whether or not a bar is shown. It returns 0
     * without a context or the resource.
     */
    public int getNavigationBarHeight() {
        int result = 0;
        Context context = AppContext.getInstance().getContext();
        if (context == null) {
            return result;
        }

        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId != 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * Returns 0 when hasNavigationBar reports no bar. Otherwise the framework dimen is passed
     * through ResourceHelper.dpToPx.
     */
    public int getScaledNavigationBarHeight(Activity activity) {
        int result = 0;
        if (!hasNavigationBar(activity)) {
            return result;
        }

        TypedValue tv = new TypedValue();
        Context context = AppContext.getInstance().getContext();
        if (context == null) {
            return result;
        }

        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId != 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }

        return ResourceHelper.getInstance().dpToPx(result);
    }

    /**
     * Returns 0 when both the Back and Home physical keys exist. Otherwise it reads the framework
     * dimen from the activity's resources.
     */
    public int getNavigationBarHeightWithoutKeys(Activity activity) {
        int navigationBarHeight = 0;
        if (!hasNoPhysicalKeys()) {
           return navigationBarHeight;
        }

        Resources rs = activity.getResources();
        int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            navigationBarHeight = rs.getDimensionPixelSize(id);
        }

        return navigationBarHeight;
    }

    @TargetApi(28)
    public void handleDisplayCutout(Activity activity, @NonNull InsetCallback callback) {
        View decorView = activity.getWindow().getDecorView();
        // Posted so it runs once the decor view is attached, because getRootWindowInsets returns
        // null before attachment.
        decorView.post(() -> {
            DisplayCutout displayCutout = null;
            if (decorView.getRootWindowInsets() != null) {
                displayCutout = decorView.getRootWindowInsets().getDisplayCutout();
            }

            // No cutout, or a zero top safe inset, reports (0, false) and leaves the window
            // unchanged.
            if (displayCutout == null || displayCutout.getSafeInsetTop() <= 0) {
                callback.onResult(0, false);
                return;
            }

            int navBarHeight = displayCutout.getSafeInsetTop();
            boolean needFullScreen = false;

            // With a cutout present, the window goes full screen and lays out into the short-edge
            // cutout area. The reported height is the top safe inset, with full screen false.
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );

            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);

            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );

            callback.onResult(navBarHeight, needFullScreen);
        });
    }

    /**
     * Reads the stored OAID and returns empty for empty or zero-prefixed values, which sends
     * getDeviceId on to createDeviceId.
     */
    public String getOaid() {
        String deviceId = UserPreferences.getInstance().getString("PREFERENCE_DEVICE_OAID", EMPTY);
        if (TextUtils.isEmpty(deviceId)) {
            return EMPTY;
        }

        if (deviceId.startsWith("00000000")) {
            return EMPTY;
        }

        if (deviceId.endsWith("-oaid")) {
            // Removes every "-oaid" occurrence; for example, a stored "abc-oaid" returns "abc".
            return deviceId.replace("-oaid", "");
        }

        return deviceId;
    }

    /**
     * Measures and caches the same way as getRealScreenHeight, then passes the value through
     * ResourceHelper.dpToPx.
     */
    public int getScaledRealScreenHeight() {
        if (realScreenHeight > 0) {
            return ResourceHelper.getInstance().dpToPx(realScreenHeight);
        }

        try {
            WindowManager windowManager = ((WindowManager) AppContext.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE));
            if (windowManager != null) {
                DisplayMetrics dm = new DisplayMetrics();
                windowManager.getDefaultDisplay().getRealMetrics(dm);
                realScreenHeight = dm.heightPixels;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ResourceHelper.getInstance().dpToPx(realScreenHeight);
    }

    /** The device model the meta config's device lists are matched against (Build.MODEL). */
    public static String getCurrentLocale() {
        return getModel();
    }

    /** Same as getCurrentLocale. */
    public static String getCurrentCategory() {
        return getModel();
    }

    /** Same as getCurrentLocale. */
    public static String getCurrentLocaleKey() {
        return getModel();
    }

    /** The locale's language tag, e.g. "zh-CN". */
    public String getLocaleTag() {
        return getLocale().toLanguageTag();
    }

    /** Model and system version, sent with device log-ins and event reports. */
    public String getDeviceInfo() {
        return getDeviceModel();
    }

    /** Same as getDeviceInfo. */
    public String getDeviceToken() {
        return getDeviceInfo();
    }

    /** Same as getDeviceInfo. */
    public String getAndroidId() {
        return getDeviceInfo();
    }

    /** Same as getDeviceInfo. */
    public String getDeviceVersion() {
        return getDeviceInfo();
    }

    /** Same as getDeviceId. */
    public String getDeviceUid() {
        return getDeviceId();
    }

    /** Same as getChannel. */
    public String getChannelId() {
        return getChannel();
    }

    /** Same as isTablet. */
    public boolean isPad() {
        return isTablet();
    }

    /** Same as isTablet. */
    public boolean isPadDevice() {
        return isTablet();
    }

    /** Same as isTablet. */
    public boolean isTabletScreen() {
        return isTablet();
    }

    /** The app version code, sent as the version of question feedback exposures. */
    public int getTrackingParam() {
        return getVersionCode();
    }

    /** Same as getTrackingParam. */
    public int getScreenName() {
        return getVersionCode();
    }

    /** Same as getTrackingParam. */
    public int getUserId() {
        return getVersionCode();
    }

    /** Same as getTrackingParam. */
    public int getPageTag() {
        return getVersionCode();
    }

    /** Same as getTrackingParam. */
    public int getLevel() {
        return getVersionCode();
    }

    /** Same as getScreenWidth. */
    public int getWidth() {
        return getScreenWidth();
    }

    /** Same as getScreenHeight. */
    public int getHeight() {
        return getScreenHeight();
    }

    /** The short side of the screen. */
    public int getPortraitWidth() {
        return getScreenWidth();
    }

    /** The long side of the screen. */
    public int getLandscapeWidth() {
        return getScreenHeight();
    }

    /** Pixel count of the screen. */
    public int getScreenSize() {
        // Short side times long side; for example, 1080 x 2340 = 2,527,200.
        return getScreenWidth() * getScreenHeight();
    }

    /** Same as getScreenSize. */
    public int getScreenArea() {
        return getScreenSize();
    }

    /** Screen density in dots per inch. */
    public int getDensity() {
        try {
            return AppContext.getInstance().getContext().getResources().getDisplayMetrics().densityDpi;
        } catch (Exception e) {
            // Falls back to DENSITY_DEFAULT, 160 dpi, when the context lookup throws.
            return DisplayMetrics.DENSITY_DEFAULT;
        }
    }

    /** Scroll distance (one screen height) after which lists show their back-to-top button. */
    public int getScrollThreshold() {
        return getScreenHeight();
    }

    /** Same as getScrollThreshold. */
    public int getScrollToTopThreshold() {
        return getScrollThreshold();
    }

    /** Height taken at the top of the screen by the status bar. */
    public int getTopOffset() {
        return getStatusBarHeight();
    }

    /** Same as getTopOffset. */
    public int getTopInset() {
        return getStatusBarHeight();
    }

    /** Same as getTopOffset. */
    public int getNotchHeight() {
        return getStatusBarHeight();
    }

    /** The status bar height in dp, for web pages that lay out under it. */
    public int getHeaderHeight() {
        try {
            float density = AppContext.getInstance().getContext().getResources().getDisplayMetrics().density;
            // The cast truncates. For example, 63 px at density 2.75 gives 22.9, which is returned
            // as 22.
            return (int) (getStatusBarHeight() / density);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Same as hasVirtualNavigationBar. */
    public boolean hasNavigationBar(WindowManager windowManager) {
        return hasVirtualNavigationBar(windowManager);
    }

    /** Same as hasNavigationBar(Activity). */
    public boolean isNavigationBarShow(Activity activity) {
        return hasNavigationBar(activity);
    }

    /** Same as hasNavigationBar(Activity). */
    public boolean isNavigationBarShown(Activity activity) {
        return hasNavigationBar(activity);
    }

    /** The navigation bar height when the activity shows one, else 0. */
    public int getNavigationBarHeight(Activity activity) {
        // Uses the activity-based check, so the height is 0 whenever the usable and real heights
        // match.
        return hasNavigationBar(activity) ? getNavigationBarHeight() : 0;
    }

    /**
     * Android 8.0 refuses a fixed orientation on translucent activities, so there the orientation
     * is handed back to the system after full screen.
     */
    public boolean needResetOrientation() {
        // Matches API 26 exactly; 27 and later return false.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O;
    }

    /** True when the app's notifications are off, so the user is asked to turn them on. */
    public boolean needsPrompt() {
        return !isNotificationEnabled();
    }

    /** Asks the user to turn on notifications. */
    public void showPrompt(Activity activity) {
        // Only shows a short toast; the system notification settings are not opened.
        android.widget.Toast.makeText(activity, R.string.open_push_notification, android.widget.Toast.LENGTH_SHORT).show();
    }

    /** Drops the cached screen sizes so the next read measures again. */
    public void refresh() {
        // Only the screen-size caches are reset. channelCache and cachedDeviceId keep their
        // values.
        screenWidth = 0;
        screenHeight = 0;
        realScreenHeight = 0;
    }

    private static final class SingletonHolder {
        public static final LocaleManager INSTANCE = new LocaleManager();
    }

    /**
     * Private, so getInstance is the only access path and every caller shares the same cached
     * fields.
     */
    private LocaleManager() {
    }
}
