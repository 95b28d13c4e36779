package com.zalravia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalravia.R;
import com.zalravia.homeactivity.YQHomeActivity;
import com.zalravia.host.AppHost;
import com.zalravia.login.moduleExamTarget.YQChooseExamTargetActivity;
import com.zalravia.logicprocessor.model.user.YQSpecialConfigsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 4: a new account chooses its exam target on the chooser's pages (exam and type, date,
 * segment, subject, then province) and home shows it; from home's mine tab it is switched
 * (teacher recruitment: province, then city) and home shows the new one.
 */
@RunWith(RobolectricTestRunner.class)
public class YQExamTargetTest extends YQBackendJobsSupport {
    /**
     * Taps the choices in turn, as a person waits for each page to move on; the first, on the
     * chooser's first page, must be on the screen.
     */
    private static void choose(AppHost host, String... choices) {
        View first = host.find(choices[0]);
        assertTrue("not on the screen: " + choices[0], first != null && first.getGlobalVisibleRect(new Rect()));
        for (String choice : choices) {
            host.tap(choice);
            host.waitFor(1.5);
        }
    }

    private static String targetText(AppHost host) {
        host.tap("tab_activity");
        host.waitFor(3);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQHomeActivity);
        return ((TextView) host.find("target_text")).getText().toString();
    }

    @Test
    public void aNewAccountChoosesItsTargetAndSwitchesItFromHome() {
        AppHost host = YQLoginJobsSupport.startAndAgree();
        host.type("edit_phone_number", "13800000124");
        host.tap("view_policy_selected1");
        host.tap("text_sms");
        host.waitFor(2);
        host.type("verify_code", backend.lastSmsCode("13800000124"));
        host.waitFor(3);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQChooseExamTargetActivity);

        choose(host, "教师资格证－笔试", "2026年上半年", "小学", "综合素质", "北京");
        host.waitFor(2);
        assertEquals(host.current().getString(R.string.teacher_certification_reduce) + "笔试", targetText(host));

        // switched from the mine tab: teacher recruitment asks for the city after the province
        host.tap("change_target");
        host.tap("yes");
        host.waitFor(2);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQChooseExamTargetActivity);
        choose(host, "教师招聘－笔试", "中学", "语文", "广东", "广州");
        host.waitFor(2);
        assertEquals(host.current().getString(R.string.teacher_recruitment_reduce) + "笔试", targetText(host));
        // the province and city come back from the server with the user
        host.tap("change_target");
        assertTrue(((TextView) host.find("area")).getText().toString().endsWith("广东-广州"));

        // a province entry of the special configs that has no tag list gives no tags
        YQSpecialConfigsBean configs = new Gson().fromJson(
                "{\"metadata\":[{\"name\":\"北京\",\"score\":1}]}", YQSpecialConfigsBean.class);
        assertTrue(configs.getLessonTagByScore(1).isEmpty());
    }
}
