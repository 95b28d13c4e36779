package com.zalravia.homeactivity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.android.arouter.facade.Postcard;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQLoginJobsSupport;

/** What the mine area's job tests share: the Mine tab opened and the screen checks. */
public final class YQMineJobsSupport {
    private YQMineJobsSupport() {
    }

    /** Logs the seeded account in and opens the mine tab. */
    public static AppHost openMine() {
        AppHost host = YQLoginJobsSupport.logIn();
        host.tap("tab_activity");
        host.waitFor(3);
        return host;
    }

    /** Taps as a person does: one tap, then a moment (the app drops taps that come too fast). */
    public static void tap(AppHost host, String target) {
        host.tap(target);
        host.waitFor(1);
    }

    public static String shows(AppHost host, String... texts) {
        String screen = host.describe();
        for (String text : texts) {
            assertTrue("expected \"" + text + "\" on:\n" + screen, screen.contains(text));
        }
        return screen;
    }

    public static void on(AppHost host, Class<?> screen) {
        assertTrue("expected " + screen.getSimpleName() + ", was " + host.current(), screen.isInstance(host.current()));
    }

    /** Opens the route as its caller does, lets the screen load and checks that it is the one shown. */
    public static <T extends Activity> T open(AppHost host, Postcard route, Class<T> screen) {
        route.navigation();
        host.waitFor(2);
        on(host, screen);
        return screen.cast(host.current());
    }
}
