/*
 * Each test checks one rule of the base utilities under Robolectric: the AES codec's round trip,
 * the keyed save and load of PreferenceStore, permission results stored as preferences, a
 * count-down timer started twice, the install channel read from a content-provider cursor, the
 * drop-down popup's width, an image loaded into its holder drawable, and where the vertical pager
 * places its second page. The tests use singletons (PreferenceStore, PreferenceHelper,
 * LocaleManager, AppConfig) instead of building their own, so a test that writes settings first
 * gives the store the application context. Views and activities are built fresh in each test.
 */
package com.zalravia.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalravia.app.crypto.AesDecryptor;
import com.zalravia.app.crypto.AesEncryptor;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.LocaleManager;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.permission.PermissionRequest;
import com.zalravia.base.view.DropDownPopupWindow;
import com.zalravia.base.view.SimpleCountDownTimer;
import com.zalravia.base.view.htmltotextview.BitmapHolderDrawable;
import com.zalravia.base.view.htmltotextview.GlideBitmapLoader;
import com.zalravia.base.view.pager.VerticalViewPager;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The rules the base utilities rest on: the AES body codec, the preference stores' save/load pairs, the install
 * channel, the drop-down's size, the html image holder and the vertical pager's pages.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest {

    @Test
    public void aesRoundTripPadsToBlocksAndKeepsUtf8() {
        // 16 bytes exactly, and a multi-byte text that ends inside a block
        for (String text : new String[] {"{\"phone\":\"1380\"}", "{\"name\":\"考试目标\",\"id\":7}"}) {
            // encrypt returns Base64 text, so the block length can only be checked after decoding.
            String encrypted = AesEncryptor.encrypt(text);
            // The ciphertext must be whole 16-byte AES blocks; the first input is 16 ASCII
            // characters, which is one full block.
            assertEquals(0, Base64.decode(encrypted, Base64.DEFAULT).length % 16);
            // zero padding comes back as trailing NULs, which the readers trim
            assertEquals(text, AesDecryptor.decrypt(encrypted).trim());
        }
        // Text that does not decode to whole blocks makes decrypt return null instead of throwing.
        assertNull(AesDecryptor.decrypt("not base64 of a block"));
    }

    @Test
    public void missionDownloadTimesLoadRemovesTheAskedMap() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore store = PreferenceStore.getInstance();
        // A LinkedHashMap keeps ids 3 and 5 in insertion order, so the stored list is written in a
        // known order.
        Map<String, String> times = new LinkedHashMap<>();
        times.put("3", "2026-12-01");
        times.put("5", "2026-12-02");
        store.saveMissionDownloadTimes(context, "times", times);

        // The single-entry lookup finds id 5's value without changing what is stored.
        assertEquals("2026-12-02", store.loadMissionDownloadTime(context, "times", "5"));
        // The plural load with id "5" returns every other entry, here only id 3.
        Map<String, String> rest = store.loadMissionDownloadTimes(context, "times", "5");
        assertEquals(new HashMap<>(Map.of("3", "2026-12-01")), rest);
        // the load rewrote the stored list without map 5
        assertNull(store.loadMissionDownloadTime(context, "times", "5"));
    }

    @Test
    public void settingsNeedTheAppContext() {
        PreferenceStore store = PreferenceStore.getInstance();
        // putInt and getInt2 take no Context, so the store must already hold one before they run.
        store.setAppContext(RuntimeEnvironment.getApplication());
        store.putInt("PREFERENCE_TYPE_OF_API_HOST", 2);
        assertEquals(2, store.getInt2("PREFERENCE_TYPE_OF_API_HOST", -1));
        store.clearSettings();
        // After clearSettings the key is gone, so the caller's default of -1 comes back.
        assertEquals(-1, store.getInt2("PREFERENCE_TYPE_OF_API_HOST", -1));
    }

    /** Two permissions asked together, both granted one result at a time. */
    static class TwoGrants extends PermissionRequest {
        /**
         * Both permissions are registered as pending before any result arrives, and then each is
         * answered with 0, which is PackageManager.PERMISSION_GRANTED.
         */
        void grant(String first, String second) {
            addPendingPermissions(new String[] {first, second});
            onPermissionResult(first, 0);
            onPermissionResult(second, 0);
        }

        /**
         * Left empty because the test reads only the stored status, not the callbacks.
         */
        @Override
        public void onPermissionDenied(String permission) {
        }

        @Override
        public void onAllPermissionsGranted() {
        }
    }

    @Test
    public void everyGrantedPermissionIsStoredAsGranted() {
        // The grant is written to preferences, so the store needs the application context before
        // the results arrive.
        PreferenceStore.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        new TwoGrants().grant("android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        // Runs any work posted to the main looper before the stored values are read.
        ShadowLooper.idleMainLooper();
        // The key is the permission name plus "_STATUS"; 1 means granted, and the default of 0
        // would show that nothing was stored.
        assertEquals(1, PreferenceHelper.getInstance().getInt("android.permission.CAMERA_STATUS", 0));
        assertEquals(1, PreferenceHelper.getInstance().getInt("android.permission.RECORD_AUDIO_STATUS", 0));
    }

    @Test
    public void countDownStartedAgainTicksOncePerInterval() {
        final int[] ticks = {0};
        // 10 s in total with a tick every 1 s.
        SimpleCountDownTimer timer = new SimpleCountDownTimer(10_000, 1_000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ticks[0]++;
            }

            @Override
            public void onFinish() {
            }
        };
        timer.start();
        // A second start must not add a second series of ticks: in 2.5 s one series ticks 3 times,
        // and two series would tick 6 times.
        timer.start();
        ShadowLooper.idleMainLooper(2_500, TimeUnit.MILLISECONDS);
        // ticks at 0, 1 s and 2 s
        assertEquals(3, ticks[0]);
        // Stops the ticks still queued for the remaining 7.5 s.
        timer.cancel();
    }

    /** The stand-in's APK carries no channel, so the app market's answer is the channel. */
    @Test
    public void channelFallsBackToTheAppMarketWhenTheApkHasNone() {
        // Only the last column, "json", carries data; the four before it are empty.
        RoboCursor market = new RoboCursor();
        market.setColumnNames(Arrays.asList("a", "b", "c", "d", "json"));
        market.setResults(new Object[][] {{"", "", "", "", "{\"callback\":\"s1\",\"channel\":\"20261220\"}"}});
        // The shadow resolver returns this one-row cursor for any query on that URI.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .setCursor(Uri.parse("content://com.huawei.appmarket.commondata/item/5"), market);
        // The expected value is the JSON's "channel" field unchanged; the "callback" field is
        // ignored.
        assertEquals("20261220", LocaleManager.getInstance().getChannel());
    }

    @Test
    public void dropDownTakesTheWidthItComputes() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(activity);
        View anchor = new View(activity);
        // The anchor spans the root's width and is 40 px tall.
        root.addView(anchor, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
        activity.setContentView(root);
        // Lets the layout pass run so the anchor has a position before the popup is shown under
        // it.
        ShadowLooper.idleMainLooper();
        DropDownPopupWindow popup = new DropDownPopupWindow(activity);
        popup.setContentView(new View(activity));
        popup.showAsDropDown(anchor);
        // Expected width is the screen width less 30 dp in pixels; on Robolectric's default
        // 320-px-wide mdpi screen that is 320 - 30 = 290.
        int width = activity.getResources().getDisplayMetrics().widthPixels - AppConfig.getInstance().dpToPxContext(activity, 30f);
        // The width the popup applied is read from the layout params of its window's root view.
        assertEquals(width, popup.getContentView().getRootView().getLayoutParams().width);
    }

    /** The loader's task runs off the main thread; the image ends in the holder that loadImage returned. */
    @Test
    public void htmlImageArrivesInTheHolderItWasGivenFor() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TextView text = new TextView(activity);
        activity.setContentView(text);
        // Writes a real 4 x 3 PNG to the cache dir so the loader reads it from a local path.
        File png = new File(activity.getCacheDir(), "dot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The holder comes back at once; its bitmap stays null until the background load finishes.
        BitmapHolderDrawable holder = (BitmapHolderDrawable) new GlideBitmapLoader(text, activity, 0, 0).loadImage(png.getPath());
        // Polls for up to 100 passes of 50 ms (5 s); each pass idles the main looper so a result
        // posted from the worker thread is delivered.
        for (int i = 0; i < 100 && holder.bitmap == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(holder.bitmap);
        // A bounds width of 4 equals the bitmap's pixel width.
        assertEquals(4, holder.getBounds().width());
    }

    /** The vertical pager stands its next page below the current one, not beside it. */
    @Test
    public void verticalPagerStandsItsNextPageBelow() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        VerticalViewPager pager = new VerticalViewPager(activity);
        // With two pages, the page after the current one is laid out as well as the first.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Holds because instantiateItem returns the page view itself as the key object.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }
        });
        FrameLayout root = new FrameLayout(activity);
        // The pager is 100 px wide and 200 px tall, so a page below the first starts at y = 200.
        root.addView(pager, new FrameLayout.LayoutParams(100, 200));
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();
        // Index 1 is the page added second, that is, the page after the current one.
        View next = pager.getChildAt(1);
        // Left plus translationX minus scrollX is the page's on-screen x; 0 puts it in the same
        // column as the first page.
        assertEquals(0f, next.getLeft() + next.getTranslationX() - pager.getScrollX(), 0f);
        // Top plus translationY of 200 is exactly one pager height, so the page starts just below
        // the first.
        assertEquals(200f, next.getTop() + next.getTranslationY(), 0f);
    }
}
