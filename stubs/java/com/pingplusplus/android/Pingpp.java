package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Method;

/**
 * Stand-in for the Ping++ SDK's Pingpp (vendor SDK, not on Maven Central): payment always answers
 * unpaid. No payment channel is opened; the caller's onActivityResult receives
 * REQUEST_CODE_PAYMENT with RESULT_OK and the extras pay_result "cancel", error_msg
 * "user_cancelled", as the SDK reports a payment that was not made.
 */
public class Pingpp {

    /** Request code under which the payment result comes back to onActivityResult. */
    public static final int REQUEST_CODE_PAYMENT = 0xCA;

    private Pingpp() {
    }

    /** Starts a payment for the given charge from an activity; the answer is always "cancel". */
    public static void createPayment(final Activity activity, String charge) {
        final Intent data = cancelledResult();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliverToActivity(activity, data);
            }
        });
    }

    /** Starts a payment for the given charge from a fragment; the answer is always "cancel". */
    public static void createPayment(final Fragment fragment, String charge) {
        final Intent data = cancelledResult();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fragment.isAdded()) {
                    fragment.onActivityResult(REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
                }
            }
        });
    }

    private static Intent cancelledResult() {
        Intent data = new Intent();
        data.putExtra("pay_result", "cancel");
        data.putExtra("error_msg", "user_cancelled");
        data.putExtra("extra_msg", "");
        return data;
    }

    /** Activity.onActivityResult is protected, so the result is handed over by reflection. */
    private static void deliverToActivity(Activity activity, Intent data) {
        if (activity.isFinishing()) {
            return;
        }
        for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
                return;
            } catch (NoSuchMethodException e) {
                // look further up
            } catch (java.lang.reflect.InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new IllegalStateException(cause);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
