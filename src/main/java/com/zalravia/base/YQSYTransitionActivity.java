/*
 * Transition screen that signs the device in as a visitor as soon as it opens and then forwards to
 * home or to exam-target setup. onCreate shows the layout and calls loginAsVisitor. A successful
 * login starts two independent requests: one logs an activation event, the other loads the user,
 * and only the user load decides where to go. routeAfterLogin checks profile completeness in the
 * test environment and address completeness otherwise. Back goes to the tour screen and clears the
 * task.
 */
package com.zalravia.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.FeatureFlags;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.config.YQConfigRepository;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.user.YQUserLogin;
import com.zalravia.logicprocessor.model.user.YQUserRepository;

import java.util.Map;

import org.json.JSONObject;

@Route(path = "/base/sy_transition")
public class YQSYTransitionActivity extends YQBaseActivity {

    /**
     * 游客登录
     */
    @SuppressLint("HardwareIds")
    private void loginAsVisitor() {
        // Without a connection the screen only shows a toast and stays open; nothing retries.
        if (!NetworkUtils.isConnected()) {
            showToast(R.string.network_error);
            return;
        }

        // Sends the device id and the Android id with the click-round visitor mode; on failure the
        // error message is shown as a toast and the user stays on this screen.
        Injection.provideUserRepository().deviceLogin(ScreenUtils2.getInstance().getDeviceId(), ScreenUtils2.getInstance().getAndroidId(),
                YQUserRepository.VISITOR_MODE_CLICK_ROUND, true, new YQResponseCallback() {
                    @Override
                    public void onSuccess() {
                        // The two calls are not chained, so the event log and the routing can
                        // finish in either order, and routing never waits for the log.
                        fetchEventTokenAndLogin();
                        fetchUserInfo();
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        showToast(error.getMessage());
                    }
                });
    }

    /**
     * 登录后跳转页面
     */
    private void routeAfterLogin() {
        // isTestEnv decides which completeness flag counts as filled in, and it also picks the
        // route in navigateToExamTarget, so the two choices must stay in step.
        boolean alreadyTargetFilled = isTestEnv ? UserSession.getInstance().isProfileComplete()
                : UserSession.getInstance().isAddressComplete();

        if (alreadyTargetFilled) {
            navigateToHome();
        } else {
            navigateToExamTarget();
        }
    }

    private void uploadIdfa() {
        Injection.provideUserRepository().userMetaIDFA(true);
    }

    private void showOpen4gNetworkHint() {
        showToast(getString(R.string.open_4g_network));
    }

    private void fetchUserInfo() {
        Injection.provideUserRepository().userGet(new YQICourseCallback<YQUserLogin>() {
            @Override
            public void onSuccess(YQUserLogin model) {
                routeAfterLogin();
            }

            @Override
            public void onFailure(ApiException error) {
                showToast(error.getMessage());
            }
        });
    }

    private void fetchEventTokenAndLogin() {
        YQConfigRepository.getInstance().getEventToken(new YQICourseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject model) {
                // Adds source 1, is_visitor 0 and the stored A/B test value (default 0) to the
                // page parameters, then logs event 7403; the returned JSON is not read, and a
                // failed request logs nothing.
                Map<String, String> params = getPageParams();
                params.put("source", String.valueOf(1));
                params.put("is_visitor", String.valueOf(0));
                params.put("test_mode", String.valueOf(PreferenceHelper.getInstance().getInt("KEY_AB_TEST_VISITOR", 0)));
                ActiveLogHelper.logWithParams(7403, params);
            }

            @Override
            public void onFailure(ApiException error) {
            }
        });
    }

    /**
     * 跳转考试目标页
     */
    protected void navigateToExamTarget() {
        // Sets the flag before either route; this screen is not finished here, so it stays in the
        // back stack.
        FeatureFlags.getInstance().setReady(true);

        if (isTestEnv) {
            ARouter.getInstance().build("/login/choose_exam_target")
                    .withInt("FROM_TYPE", 1)
                    .withBoolean("INTENT_IS_FROM_REGISTER", true)
                    .navigation();
        } else {
            ARouter.getInstance().build("/login/exam_target")
                    .withBoolean("INTENT_IS_FROM_REGISTER", true)
                    .withString("INTENT_FORWARD_TAG", "闪验过渡页面")
                    .navigation();
        }

    }

    /**
     * 跳转首页
     */
    protected void navigateToHome() {
        // checkWelfare picks the callback: prepare only closes this screen, while release opens
        // home as a fresh task and then closes it.
        checkWelfare(new SplashNavigationCallback() {
            @Override
            public void prepare() {
                finish();
            }

            @Override
            public void release() {
                ARouter.getInstance().build("/homeactivity/home")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .withString("INTENT_FORWARD_TAG", "YQSplashActivity")
                        .navigation();
                finish();
            }
        });
    }

    /**
     * 跳转注册完成页面
     */
    public void navigateToRegisterComplete(String token, String phoneNumber) {
        // Passes the token and phone number to the register-complete screen, marked as coming from
        // the splash flow, then closes this screen.
        ARouter.getInstance().build("/login/register_complete")
                .withString("TOKEN", token)
                .withString("PHONE_NUMBER", phoneNumber)
                .withBoolean("INTENT_FROM_SPLASH", true)
                .navigation();
        finish();
    }

    /**
     * 跳转至tour页面
     */
    protected void navigateToTour2() {
        // Clearing the task means back from the tour cannot return here.
        ARouter.getInstance().build("/login/tour")
                .withString("INTENT_FORWARD_TAG", "闪验过渡页面")
                .withBoolean("INTENT_IS_SHOW", false)
                .withInt("FROM_TYPE", 4)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour, so pressing back leads to the tour instead of just
        // closing this screen.
        navigateToTour2();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sy_transition);
        loginAsVisitor();
    }
}
