package com.zalravia.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** One run of the app for {@link Launcher}: the steps come in a system property. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherSession {
    static final String STEPS = "host.steps";
    /** The backend stand-in the Launcher started (outside this sandbox's class loader). */
    static final String BACKEND = "host.backend";

    @Test
    public void run() throws Exception {
        AppHost host = new AppHost();
        host.start();
        show(host, 0, "start");
        String all = System.getProperty(STEPS, "");
        String[] steps = all.isEmpty() ? new String[0] : all.split("\u0001");
        for (int i = 0; i < steps.length; i++) {
            String step = steps[i];
            if (step.equals("back")) {
                host.back();
            } else if (step.startsWith("tap:")) {
                host.tap(step.substring(4));
            } else if (step.startsWith("press:")) {
                host.longPress(step.substring(6));
            } else if (step.startsWith("scroll:")) {
                host.scroll(step.substring(7));
            } else if (step.startsWith("swipe:")) {
                host.swipe(step.substring(6));
            } else if (step.startsWith("type:") && step.contains("=")) {
                String text = step.substring(step.indexOf('=') + 1);
                if (text.startsWith("sms:")) {
                    text = lastSmsCode(text.substring(4));
                }
                host.type(step.substring(5, step.indexOf('=')), text);
            } else if (step.startsWith("wait:")) {
                host.waitFor(Double.parseDouble(step.substring(5)));
            } else {
                throw new IllegalArgumentException("unknown step: " + step);
            }
            show(host, i + 1, step);
        }
    }

    /** The last code the stand-in sent to {@code phone}: what the SMS on the phone says. */
    private static String lastSmsCode(String phone) throws Exception {
        Object backend = System.getProperties().get(BACKEND);
        String code = (String) backend.getClass().getMethod("lastSmsCode", String.class).invoke(backend, phone);
        System.out.println("[host] SMS code for " + phone + ": " + code);
        return code == null ? "" : code;
    }

    private static void show(AppHost host, int n, String step) throws Exception {
        System.out.println("=== " + n + ": " + step);
        System.out.print(host.describe());
        File png = new File("target/screens", String.format("%02d.png", n));
        host.screenshot(png);
        System.out.println("screenshot: " + png.getPath());
    }
}
