package com.zalravia.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.login.modulePunish.YQPunishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An activity on YQBaseDataBindingActivity (YQBaseActivity underneath) starts with its data-bound layout: the binding
 * comes from DataBindingUtil through the app's mapper, and initView fills it per the intent.
 */
@RunWith(RobolectricTestRunner.class)
public class YQBaseDataBindingActivityTest {

    private static YQPunishActivity start(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YQPunishActivity.class).putExtra("TYPE", type);
        return Robolectric.buildActivity(YQPunishActivity.class, intent).setup().get();
    }

    @Test
    public void boundLayoutFollowsThePunishType() {
        YQPunishActivity closed = start("TYPE_ACCOUNT_CLOSE");
        assertEquals(closed.getString(R.string.account_closed_notice),
                ((TextView) closed.findViewById(R.id.tv_punish_title)).getText().toString());
        View toLogin = closed.findViewById(R.id.tv_to_login);
        assertEquals(View.VISIBLE, toLogin.getVisibility());
        // not from the one-key page: back to the caller with RESULT_OK
        toLogin.performClick();
        assertTrue(closed.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(closed).getResultCode());

        YQPunishActivity forbidden = start("TYPE_FORBID");
        assertEquals(forbidden.getString(R.string.account_closed_notice_forbid),
                ((TextView) forbidden.findViewById(R.id.tv_punish_title)).getText().toString());
        assertEquals(View.GONE, forbidden.findViewById(R.id.tv_to_login).getVisibility());
    }
}
