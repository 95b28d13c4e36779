/*
 * Holds two unrelated cases. The first logs in and opens the community posts page through its
 * router path. It then uses reflection to reach the posts fragment's MethodChannel and calls that
 * channel's handler directly, with a local Result that records each outcome. An encrypt call must
 * hide the plain field, and decrypting that output must give the field back together with the
 * session token. The second case shows the post menu dialog on a bare FragmentActivity and checks
 * that two fast delete clicks reach the callback once.
 */
package com.zalravia.homeactivity.lightlearn;

import static com.zalravia.homeactivity.YQMineJobsSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.dialog.YQCommunityMoreDialog;
import com.zalravia.base.model.UserSession;
import com.zalravia.flutterBinding.base.FlutterChannelDelegate;
import com.zalravia.flutterBinding.base.YQBaseFlutterFragment;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;
import com.zalravia.host.AppHost;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Community job: the posts page opens (as the sign-in screen's community entry opens it) on the
 * host-engine stand-in, and calls on its yq_application_channel reach the app's handler: a body
 * encrypted with the user's token comes back and decrypts to the same body.
 */
@RunWith(RobolectricTestRunner.class)
public class YQCommunityChannelTest extends YQBackendJobsSupport {
    @Test
    public void applicationChannelCallsAreAnswered() throws Exception {
        AppHost host = YQLoginJobsSupport.logIn(YQLoginJobsSupport.PHONE, YQLoginJobsSupport.PASSWORD);
        YQCommunityBaseActivity page = open(host, ARouter.getInstance().build("/flutter/base_community")
                .withString("FROM_TYPE", "INTENT_FROM_SIGN_IN").withString("TYPE", "INTENT_COMMUNITY_POST"), YQCommunityBaseActivity.class);

        // getEngineBinding is not public, so reflection is needed; the fragment is found by its
        // tag COMMUNITY_POSTS.
        Method binding = YQBaseFlutterFragment.class.getDeclaredMethod("getEngineBinding");
        binding.setAccessible(true);
        Object delegate = binding.invoke(page.getSupportFragmentManager().findFragmentByTag("COMMUNITY_POSTS"));
        // The delegate keeps its MethodChannel in a private field, which is read the same way.
        Field field = FlutterChannelDelegate.class.getDeclaredField("channel");
        field.setAccessible(true);
        MethodChannel channel = (MethodChannel) field.get(delegate);
        assertEquals("yq_application_channel", channel.getName());

        // A one-slot array, because the anonymous Result can only capture effectively final
        // locals; each callback overwrites the slot.
        Object[] answer = new Object[1];
        MethodChannel.Result result = new MethodChannel.Result() {
            @Override
            public void success(Object value) {
                answer[0] = value;
            }

            @Override
            public void error(String code, String message, Object details) {
                // Error and notImplemented store text that is not JSON, so the parse after the
                // call throws and the case fails.
                answer[0] = "error " + code;
            }

            @Override
            public void notImplemented() {
                answer[0] = "not implemented";
            }
        };
        // The answer is read right after the call, so this depends on the handler replying before
        // it returns.
        channel.getMethodCallHandler().onMethodCall(new MethodCall("encrypt", "{\"posts_id\":7}"), result);
        String encrypted = (String) answer[0];
        // Encrypted output must be a JSON object with a body key, and must not show the plain
        // field name.
        assertTrue(encrypted, new JSONObject(encrypted).has("body") && !encrypted.contains("posts_id"));
        // The same Result is reused, so this reply replaces the encrypted text in the slot.
        channel.getMethodCallHandler().onMethodCall(new MethodCall("decrypt", encrypted), result);
        JSONObject body = new JSONObject((String) answer[0]);
        assertEquals(7, body.getInt("posts_id"));
        // The decrypted body carries a token field that must equal the logged-in session's token.
        assertEquals(UserSession.getInstance().getToken(), body.getString("token"));
    }

    // JUnit runs this after the login case above, which finds no login screen when a case comes before it
    @Test
    public void twoQuickTapsOnThePostMenuDeleteOnce() {
        // A plain FragmentActivity is enough to host the dialog; the app theme is set before it
        // starts so the dialog's views inflate with that theme.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create();
        controller.get().setTheme(R.style.AppTheme);
        controller.start().resume().visible();
        // An array counter, since the anonymous callback cannot change a plain local.
        final int[] deletes = {0};
        YQCommunityMoreDialog dialog = new YQCommunityMoreDialog().setShowDeleteHide(true)
                .setMoreCallBack(new YQCommunityMoreDialog.MoreCallback() {
                    @Override
                    public void onDelete() {
                        deletes[0]++;
                    }

                    @Override
                    public void onReport() {
                    }

                    @Override
                    public void showToast(int res) {
                    }

                    @Override
                    public void onHideChanged(boolean visibleToAll) {
                    }

                    @Override
                    public void onCollectChanged(boolean collected) {
                    }
                });
        // Idling the main looper lets the dialog's window and views exist before findViewById is
        // called on it.
        dialog.showDirect(controller.get().getSupportFragmentManager());
        ShadowLooper.idleMainLooper();

        // the user's own post: delete tapped twice in quick succession
        View delete = dialog.getDialog().findViewById(R.id.ll_delete);
        // Both clicks happen before the looper runs anything, as with two quick taps.
        delete.performClick();
        delete.performClick();
        ShadowLooper.idleMainLooper();
        // Exactly one delete must reach the callback, not two.
        assertEquals(1, deletes[0]);
    }
}
