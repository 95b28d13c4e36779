/*
 * Builds the settings screen and sends each row tap to its action: other screens opened through
 * ARouter paths, confirmation dialogs for clearing caches, changing the phone number and logging
 * out, a version check, a share sheet and the app market. init inflates one of two layouts, fills
 * the account rows from UserSession, adds the night-mode switch, asks for an A/B test before it
 * adds the auto-play switch, and fills in the cache sizes and the version text. The switches are
 * built in code with the same right-aligned layout params, and each writes its state to
 * PreferenceStore when it changes. Changing night mode reruns init on API 21 and later, so
 * everything init builds is built again on a new content view. Results from the register-complete
 * and phone-change screens come back through onActivityResult and update the phone and password
 * rows.
 */
package com.zalravia.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.fragment.YQShareDialog;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ApkUpdateDownloader;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.CacheManager;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.batch.YQProcessPendingDataModel;
import com.zalravia.logicprocessor.model.commodity.YQCommonAbTestQuery;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

import java.text.DecimalFormat;

@Route(path = "/setting/setting")
public class YQSettingActivity extends YQBaseActivity {
    /**
     * Set by createNightModeSwitch and replaced each time init runs; onClick toggles whichever
     * instance is current when the switch row is tapped.
     */
    private CompoundButton nightModeSwitch;
    private CompoundButton secondSwitch;
    private CompoundButton thirdSwitch;

    /**
     * Compares the latest version code held in AppMetaConfig with the installed one. With latest
     * 120 and installed 118, the row shows the find-new-version text with the latest version name.
     * With 118 against 118, or when AppMetaConfig has no instance and the code falls back to 0, it
     * shows the installed version name.
     */
    private void updateVersionText() {
        AppMetaConfig appMetaConfig = AppMetaConfig.getInstance();
        int versionId = appMetaConfig == null ? 0 : appMetaConfig.getVersionId();
        String newVersion = appMetaConfig == null ? "" : appMetaConfig.getVersionName();
        int currentVersion = ScreenUtils2.getInstance().getVersionCode();
        String currentVersionName = ScreenUtils2.getInstance().getVersionName();
        String versionText = versionId > currentVersion ? getString(R.string.find_new_version, newVersion)
                : getString(R.string.setting_version, currentVersionName);
        TextView versionTextView = findViewById(R.id.version);
        versionTextView.setText(versionText);
    }

    /**
     * Both callbacks end in addAutoPlayVideoSwitch, so the auto-play row is built on success and
     * on failure; on success the returned model is stored in AppMetaConfig first. The row appears
     * only once a callback runs, not during init itself.
     */
    private void requestAbTest() {
        Injection.provideCommdityRepository().commonAbTestQuery(7, new YQICourseCallback<YQCommonAbTestQuery>() {
            @Override
            public void onSuccess(YQCommonAbTestQuery model) {
                AppMetaConfig.getInstance().setAbTestModel(model.getModel());
                YQSettingActivity.this.addAutoPlayVideoSwitch();
            }

            @Override
            public void onFailure(ApiException e) {
                YQSettingActivity.this.addAutoPlayVideoSwitch();
            }
        });
    }

    /**
     * The address screen is tagged as coming from YQMineActivity, not from this screen.
     */
    private void openMyAddress() {
        ARouter.getInstance().build("/myaddress/my_address").withString("INTENT_FORWARD_TAG", "YQMineActivity").navigation();
    }

    private void openRedeemCode() {
        ARouter.getInstance().build("/mine/redeem_code").navigation();
    }

    /**
     * When isPrivacyAgreed is set, the auto-play row and its divider line are hidden and no switch
     * is added. Otherwise both are shown and a new switch is added to the row, reading
     * IS_AUTO_PLAY_VIDEO with true as the default when nothing is stored.
     */
    private void addAutoPlayVideoSwitch() {
        RelativeLayout layout = findViewById(R.id.video_auto_play_layout);
        ImageView lineLayout = findViewById(R.id.iv_video_auto_play_line);
        if (this.isPrivacyAgreed) {
            layout.setVisibility(View.GONE);
            lineLayout.setVisibility(View.GONE);
            return;
        }

        layout.setVisibility(View.VISIBLE);
        lineLayout.setVisibility(View.VISIBLE);
        // Wrap-content switch, 10 dp from the right edge, vertically centred and pinned to the
        // parent's right, the same placement used by the other two switches.
        RelativeLayout.LayoutParams lparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lparam.rightMargin = AppConfig.getInstance().dpToPxApply(10.0F);
        lparam.addRule(RelativeLayout.CENTER_VERTICAL);
        lparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Platform Switch from API 21, compat switch before that
        final CompoundButton autoPlayVideoSwitch = Build.VERSION.SDK_INT < 21 ? new SwitchCompat(this) :
                new Switch(this);

        autoPlayVideoSwitch.setLayoutParams(lparam);
        // Only the compat switch gets a background change; colour 0 is fully transparent.
        if (!(autoPlayVideoSwitch instanceof Switch)) {
            autoPlayVideoSwitch.setBackgroundColor(0);
        }
        // The stored state is applied before the listener is attached, so setting it does not
        // write the preference back.
        autoPlayVideoSwitch.setChecked(PreferenceStore.getInstance().getBoolean2("IS_AUTO_PLAY_VIDEO", true));
        layout.addView(autoPlayVideoSwitch);
        autoPlayVideoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceStore.getInstance().putBoolean("IS_AUTO_PLAY_VIDEO", isChecked);
            }
        });
    }

    /**
     * Must run after setContentView, because it looks up switch_layout in the current view
     * hierarchy.
     */
    private void setupNightModeSwitch() {
        createNightModeSwitch();
        // The checked state comes from isNightMode before the listener is set, so the initial
        // value does not start the theme rebuild below.
        this.nightModeSwitch.setChecked(this.isNightMode);
        RelativeLayout layout = findViewById(R.id.switch_layout);
        layout.addView(this.nightModeSwitch);
        this.nightModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new state is handed to AppState and to the activity before the rebuild below
                // runs.
                AppState.getInstance().setNightMode(isChecked);
                YQSettingActivity.this.setNightMode(isChecked);

                PreferenceStore.getInstance().putBoolean("IS_NIGHT_MODE", true);
                PreferenceStore.getInstance().putBoolean("IS_NIGHT_MODE_FREE_VIP", true);

                AppConfig.getInstance().setSoundOn(true);

                // Rebuild the screen so the new theme takes effect
                if (Build.VERSION.SDK_INT >= 21) {
                    // Rerunning init inflates a fresh layout, adds a new night-mode switch and
                    // sends the A/B test request again; the status bar is then set up again for
                    // the new views.
                    YQSettingActivity.this.init();
                    YQSettingActivity.this.initStatusBar();
                } else {
                    YQSettingActivity.this.recreate();
                }
            }
        });
    }

    /**
     * Shows the notice row and adds a switch backed by IS_NOTICE_ARROW, which defaults to false
     * when nothing is stored; each change is written straight back to that key.
     */
    private void addNoticeArrowSwitch() {
        RelativeLayout layout = findViewById(R.id.notice_switch_layout);
        layout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams lparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lparam.rightMargin = AppConfig.getInstance().dpToPxApply(10.0F);
        lparam.addRule(RelativeLayout.CENTER_VERTICAL);
        lparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        final CompoundButton noticeArrowSwitch = Build.VERSION.SDK_INT < 21 ? new SwitchCompat(this) :
                new Switch(this);

        noticeArrowSwitch.setLayoutParams(lparam);
        if (!(noticeArrowSwitch instanceof Switch)) {
            noticeArrowSwitch.setBackgroundColor(0);
        }
        noticeArrowSwitch.setChecked(PreferenceStore.getInstance().getBoolean2("IS_NOTICE_ARROW", false));
        layout.addView(noticeArrowSwitch);
        noticeArrowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceStore.getInstance().putBoolean("IS_NOTICE_ARROW", isChecked);
            }
        });
    }

    /**
     * Only builds the switch and stores it in nightModeSwitch; adding it to a layout, setting its
     * state and attaching the listener are left to setupNightModeSwitch.
     */
    private void createNightModeSwitch() {
        RelativeLayout.LayoutParams lparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lparam.rightMargin = AppConfig.getInstance().dpToPxApply(10.0F);
        lparam.addRule(RelativeLayout.CENTER_VERTICAL);
        lparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        CompoundButton nightModeSwitch = Build.VERSION.SDK_INT < 21 ? new SwitchCompat(this) :
                new Switch(this);

        nightModeSwitch.setLayoutParams(lparam);
        if (!(nightModeSwitch instanceof Switch)) {
            nightModeSwitch.setBackgroundColor(0);
        }
        this.nightModeSwitch = nightModeSwitch;
    }

    /**
     * The confirm action first drops a rapid repeat tap through checkFastClick, then opens the
     * phone change screen for a result with request code 23; the cancel button has no listener.
     */
    private void showChangePhoneDialog() {
        showConfirmDialog(0, getString(R.string.change_phone_number_dialog_title), R.string.ok, R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (YQSettingActivity.this.checkFastClick()) {
                    return;
                }
                YQSettingActivity.this.openChangePhoneNumber();
            }
        }, null);
    }

    /**
     * After the image cache is cleared the sizes are read again, so the row is updated before the
     * success toast appears.
     */
    private void showClearCacheDialog() {
        showConfirmDialog(0, getString(R.string.clear_cache_message), R.string.clear_now, R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (YQSettingActivity.this.checkFastClick()) {
                    return;
                }
                CacheManager.getInstance().clearImageCache();
                YQSettingActivity.this.refreshCacheSizes();
                YQSettingActivity.this.showToast(R.string.clear_cache_success);
            }
        }, null);
    }

    /**
     * setContentView must come first, because every later step looks up views in the layout it
     * inflates. isMyCourseExpose picks between two layouts, and the branches below touch
     * phone_number and change_psw only when it is false.
     */
    private void init() {
        setContentView(AppConfig.getInstance().isMyCourseExpose() ? R.layout.activity_setting_plan_b : R.layout.activity_setting);
        initToolbarTitle();
        initActionBar();

        // Holds the forward tag passed by the caller; it is null when the intent carries no such
        // extra.
        this.pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        // With isPrivacyAgreed set, the cancel-account, logout, visitor_gone and nickname views
        // are hidden; otherwise the nickname shows the session username.
        if (this.isPrivacyAgreed) {
            findViewById(R.id.cancel_account_layout).setVisibility(View.GONE);
            findViewById(R.id.logout_layout).setVisibility(View.GONE);
            findViewById(R.id.visitor_gone).setVisibility(View.GONE);
            findViewById(com.alsavik.questionbank.R.id.nickname).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(com.alsavik.questionbank.R.id.nickname)).setText(UserSession.getInstance().getUsername());
            // The phone row is filled only for the default layout. A user with a finished password
            // sees the phone number; any other user gets no phone row, and the password row is
            // relabelled to ask them to complete their info.
            if (!AppConfig.getInstance().isMyCourseExpose())
                if (UserSession.getInstance().isUserPasswordFinished()) {
                    findViewById(com.alsavik.questionbank.R.id.phone_number).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(com.alsavik.questionbank.R.id.phone_number)).setText(UserSession.getInstance().getPhone());
                } else {
                    findViewById(com.alsavik.questionbank.R.id.phone_number).setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.change_psw)).setText(getString(R.string.complete_user_info));
                }
        }

        setupNightModeSwitch();

        requestAbTest();

        refreshCacheSizes();

        updateVersionText();
    }

    /**
     * Same flow as the cache dialog but for the question cache; refreshCacheSizes then reads the
     * question size again from PREFERENCE_DOWNLOAD_MAP_SIZE.
     */
    private void showClearQuestionDialog() {
        showConfirmDialog(0, getString(R.string.clear_question_message), R.string.clear_now, R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (YQSettingActivity.this.checkFastClick()) {
                    return;
                }
                CacheManager.getInstance().clearQuestionCache();
                YQSettingActivity.this.refreshCacheSizes();
                YQSettingActivity.this.showToast(R.string.clear_question_success);
            }
        }, null);
    }

    /**
     * Without a network only a toast is shown and no dialog is added.
     */
    private void showShareDialog() {
        if (!NetworkUtils.isNetworkAvailable()) {
            showNoNetworkToast();
            return;
        }
        try {
            Bundle bundle = new Bundle();
            // The forward tag goes to the share dialog only when isPrivacyAgreed is false;
            // otherwise the dialog receives an empty bundle.
            if (!this.isPrivacyAgreed) {
                bundle.putString("INTENT_FORWARD_TAG", "YQMineActivity");
            }

            Fragment fragment = YQShareDialog.newInstance().setActivity(this).initWeiboApi();

            fragment.setArguments(bundle);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            ft.add(fragment, "shareDialog");
            // commitAllowingStateLoss lets the dialog be added even after the activity state has
            // been saved, where a plain commit would throw. Any exception while building or adding
            // the dialog is printed and the dialog is not shown.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes are bytes divided by 1024 twice and formatted with one decimal. For example, 1,572,864
     * bytes gives 1.5 and shows as 1.5 MB, and 0 bytes shows as 0.0 MB. The question size comes
     * from PREFERENCE_DOWNLOAD_MAP_SIZE and is 0 when that key was never stored.
     */
    @SuppressLint({"SetTextI18n"})
    private void refreshCacheSizes() {
        double imageCacheSize = CacheManager.getInstance().getImageCacheSize();
        DecimalFormat df = new DecimalFormat("0.0");
        String imageCacheSizeStr = df.format(imageCacheSize / 1024.0D / 1024.0D) + " MB";
        ((TextView) findViewById(R.id.text_cache_size)).setText(imageCacheSizeStr);

        double audioCacheSize = CacheManager.getInstance().getAudioCacheSize();
        String audioCacheSizeStr = df.format(audioCacheSize / 1024.0D / 1024.0D) + " MB";

        double questionSize = PreferenceStore.getInstance().getLong2("PREFERENCE_DOWNLOAD_MAP_SIZE", 0L);
        ((TextView) findViewById(R.id.text_question_size)).setText(df.format(questionSize / 1024.0D / 1024.0D) + " MB");
    }

    /**
     * Called from the version row. forceUpdate is set before the request, so the callback's
     * no-new-version branch shows a toast; a failed request is ignored and no message is shown.
     */
    protected void checkVersion() {
        this.forceUpdate = true;
        Injection.provideConfigRepository().metaConfig(new YQICourseCallback<AppMetaConfig>() {
            @Override
            public void onSuccess(AppMetaConfig config) {
                PreferenceStore.getInstance().putInt("PREFERENCE_OFFLINE_TOTAL_COUNT", config.getOfflineTotalCount());
                PreferenceStore.getInstance().putInt("PERFERENCE_FREE_SWITCH_TIME", config.getFreeSwitchTime());

                // Take a minimum of 100 and a latest of 120. Installed 110 gets the optional
                // dialog with background download on. Installed 90 gets the mandatory dialog,
                // whose negative button reads quit. Installed 120 gets only the no-new-version
                // toast.
                int minVersionId = config.getMinVersionId();
                int versionId = config.getVersionId();
                // downloadUrl is stored on the activity before checkUpdate runs in either update
                // branch.
                YQSettingActivity.this.downloadUrl = config.getDownloadUrl();
                String newVersion = config.getVersionName();
                String updateDesc = config.getUpdateDescription();
                int currentVersion = ScreenUtils2.getInstance().getVersionCode();

                // Below the minimum version the update is mandatory
                if (minVersionId > currentVersion) {
                    YQSettingActivity.this.isBackgroundDownload = false;
                    YQSettingActivity.this.checkUpdate(YQSettingActivity.this.getResources().getString(R.string.force_update, newVersion), updateDesc, R.string.quit);
                } else if (versionId > currentVersion) {
                    YQSettingActivity.this.isBackgroundDownload = true;
                    YQSettingActivity.this.checkUpdate(YQSettingActivity.this.getResources().getString(R.string.dialog_update, newVersion), updateDesc, R.string.update_dialog_negative);
                } else {
                    if (YQSettingActivity.this.forceUpdate) {
                        YQSettingActivity.this.showToast(R.string.no_new_version);
                    }
                }
            }

            @Override
            public void onFailure(ApiException e) {
            }
        });
        // FIRST_LAUNCH is cleared as soon as the request is sent, not when the response arrives.
        if (PreferenceStore.getInstance().getBoolean2("FIRST_LAUNCH", true))
            PreferenceStore.getInstance().putBoolean("FIRST_LAUNCH", false);
    }

    /**
     * startActivity throws when no app can handle the market link, which lands in the catch and
     * shows the no-market toast instead. userShare is reported only after the market was opened,
     * and its failure is shown through showError.
     */
    protected void openAppMarket(Context context) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(getMarketUrl()));

            context.startActivity(intent);

            Injection.provideUserRepository().userShare("app_store", new YQResponseCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(ApiException e) {
                    YQSettingActivity.this.showError(YQSettingActivity.this, e);
                }
            });
        } catch (Exception e) {
            // The nested try is needed because building a String from bytes with a charset name
            // declares UnsupportedEncodingException.
            try {
                byte[] b1 = {-16, -97, -104, -126};

                String str1 = new String(b1, "UTF-8");
                Toast.makeText(this, getString(R.string.no_market_installed) + str1, Toast.LENGTH_LONG).show();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Pending data is processed whenever the network is up, before the dialog appears, so it runs
     * even if the user answers no. Confirming marks the session finished and then logs out.
     */
    public void logout() {
        if (NetworkUtils.isNetworkAvailable()) {
            YQProcessPendingDataModel dataModel = new YQProcessPendingDataModel();
            dataModel.processPendingData();
        }

        showConfirmDialog(0, getString(R.string.confirm_logout), R.string.yes, R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (YQSettingActivity.this.checkFastClick()) {
                    return;
                }
                YQSettingActivity.this.setFinishedSession(true);
                YQSettingActivity.this.logOutAndNavigateTour();
            }
        }, null);
    }

    public void openAbout() {
        ARouter.getInstance().build("/setting/about").navigation();
    }

    public void openAccountSecurity() {
        ARouter.getInstance().build("/setting/account_security").navigation();
    }

    public void openAccountCancellation() {
        ARouter.getInstance().build("/account/cancellation").navigation();
    }

    public void openChangePassword() {
        ARouter.getInstance().build("/setting/change_password").navigation();
    }

    protected void openChangePhoneNumber() {
        // Started for a result with request code 23, which onActivityResult handles.
        ARouter.getInstance().build("/setting/change_phonum_input_psd").navigation(this, 23);
    }

    public void openFeedback(boolean needRating) {
        ARouter.getInstance().build("/setting/feed_back")
                .withString("INTENT_FORWARD_TAG", "YQSettingActivity")
                .withBoolean("INTENT_IS_FEEDBACK", needRating)
                .navigation();
    }

    protected void openPrivacyPolicy() {
        ARouter.getInstance().build("/setting/privacy_policy").navigation();
    }

    public void openRegisterComplete() {
        // Started for a result with request code 89, which onActivityResult handles.
        ARouter.getInstance().build("/login/register_complete").navigation(this, 89);
    }

    /**
     * The title defaults to legal notices. Three known agreement links map to their own titles,
     * and any other link, such as the legal statement passed from onClick, keeps the default. A
     * null url throws NullPointerException in the string switch.
     */
    protected void openPolicy(String url) {
        String title = getString(R.string.legal_notices);
        switch (url) {
            case "https://www.school-app.example/agreement/privacyPolicy.html":
                title = getString(R.string.title_activity_policy);
                break;
            case "https://www.school-app.example/agreement/loginPolicy-211123.html":
                title = getString(R.string.title_activity_policy_login);
                break;
            case "https://www.school-app.example/agreement/userAgreement.html":
                title = getString(R.string.title_activity_policy_person);
        }

        ARouter.getInstance().build("/login/policy")
                .withString("INTENT_FORWARD_TAG", "YQSettingActivity")
                .withString("URL", url)
                .withString("INTENT_WEBVIEW_TITLE", title)
                .navigation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 89: register completion, 23: phone number change
        switch (requestCode) {
            case 89:
                // -1 is Activity.RESULT_OK. On success the phone row is shown with the session
                // phone, and the password row gets its modify-password label back, undoing what
                // init set for an incomplete account.
                if (resultCode == -1) {
                    findViewById(com.alsavik.questionbank.R.id.phone_number).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(com.alsavik.questionbank.R.id.phone_number)).setText(UserSession.getInstance().getPhone());
                    ((TextView) findViewById(R.id.change_psw)).setText(getString(R.string.title_activity_modify_password));
                }
                break;
            case 23:
                // On RESULT_OK the phone text is refreshed from UserSession and the cache sizes
                // are read again.
                if (resultCode == -1) {
                    ((TextView) findViewById(com.alsavik.questionbank.R.id.phone_number)).setText(UserSession.getInstance().getPhone());
                    refreshCacheSizes();
                }
                break;
        }

        // super runs after the local handling, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every tap is first filtered by checkFastClick, then dispatched on the view id; ids not
     * listed do nothing.
     */
    public void onClick(View v) {
        if (checkFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.about_layout)
            openAbout();
        else if (id == R.id.version_check_layout)
            checkVersion();
        else if (id == R.id.suggest_layout)
            openFeedback(true);
        else if (id == R.id.logout_layout)
            logout();
        else if (id == R.id.give_review_layout) {
            // With isPrivacyAgreed set, the review row goes through interceptBasicWithActivity
            // with code 997 instead of opening the market.
            if (this.isPrivacyAgreed) {
                interceptBasicWithActivity(this, 997);
                return;
            }

            openAppMarket(this);
        } else if (id == R.id.switch_layout)
            this.nightModeSwitch.toggle();
        else if (id == R.id.clear_cache_layout)
            showClearCacheDialog();
        else if (id == R.id.account_layout) {
            // The expose layout leads to account security. Otherwise a user with a finished
            // password goes to change password, and any other user goes to register completion for
            // result 89.
            if (AppConfig.getInstance().isMyCourseExpose()) {
                openAccountSecurity();
            } else if (UserSession.getInstance().isUserPasswordFinished()) {
                openChangePassword();
            } else {
                openRegisterComplete();
            }
        } else if (id == R.id.clear_question) {
            showClearQuestionDialog();
        } else if (id == R.id.change_phone_number_layout) {
            // In the expose layout this row opens the address screen and needs a network; in the
            // default layout it asks for confirmation before changing the phone number.
            if (AppConfig.getInstance().isMyCourseExpose()) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    showNoNetworkToast();
                    return;
                }
                openMyAddress();
            } else {
                showChangePhoneDialog();
            }
        } else if (id == R.id.personal_layout) {
            openPolicy("https://www.school-app.example/agreement/userAgreement.html");
        } else if (id == R.id.private_layout) {
            openPrivacyPolicy();
        } else if (id == R.id.legal_notices_layout) {
            openPolicy("https://school-app.example/agreement/legalStatement.html");
        } else if (id == R.id.cancel_account_layout) {
            openAccountCancellation();
        } else if (id == R.id.redeem_code_layout) {
            if (!NetworkUtils.isNetworkAvailable()) {
                showNoNetworkToast();
                return;
            }
            openRedeemCode();
        } else if (id == R.id.app_recommend_layout) {
            showShareDialog();
            // The tap is logged with event 8223 and the page params after showShareDialog returns,
            // including when the dialog was not shown for lack of a network.
            ActiveLogHelper.logWithParams(8223, getPageParams());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page event is tracked before init builds the screen.
        trackPageEvent("page_id", 7800);
        init();
    }

    @Override
    protected void showNotification(String extra) {
        super.showNotification(extra);

        // After the base handling, an ApkUpdateDownloader is constructed with the extra, the app
        // name and the notification icon; the instance is not kept.
        new ApkUpdateDownloader(extra, getResources().getString(R.string.app_name), R.drawable.jpush_notification_icon);
    }

    @Override
    protected void onPageMissing(String extra) {
        super.onPageMissing(extra);

        Postcard postcard = ARouter.getInstance().build("/service/chat")
                .withString("INTENT_FORWARD_TAG", "YQMineActivity")
                .withString("extra_queue_info", extra)
                .withString("INTENT_CODE_COURSE_NAME", this.counselKey)
                .withBoolean("IS_HAS_EXTRA_QUEUE_INFO", true);

        // IS_CAN_INTENT_TO_CHOOSE_CONSULT_ACTIVITY is added to the extras only when isTestEnv is
        // set.
        if (this.isTestEnv) {
            postcard.withBoolean("IS_CAN_INTENT_TO_CHOOSE_CONSULT_ACTIVITY", true);
        }
        postcard.navigation();
    }

    /**
     * openAppMarket reads the market link through this method rather than a constant.
     */
    protected String getMarketUrl() {
        return "market://details?id=com.alsavik.questionbank";
    }
}
