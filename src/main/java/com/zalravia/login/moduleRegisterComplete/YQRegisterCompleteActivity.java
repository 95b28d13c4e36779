/*
 * Collects a nickname, password and gender for a newly registered account, sends them through the
 * user repository, and finishes with RESULT_OK once the save succeeds. init attaches the text
 * watcher and the focus, click and checked-change listeners to the views. The watcher and the
 * gender listener both recompute whether the complete button is enabled, and the watcher and the
 * focus listener both keep the clear icons in step. Tapping the avatar opens a camera-or-gallery
 * chooser, and a result with request code 4 reloads the avatar with the same options loadAvatar
 * uses. The view fields and focus flags are shared by every listener, so init must run before any
 * of them fires.
 */
package com.zalravia.login.moduleRegisterComplete;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.PasswordValidator;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.utils.FeatureFlags;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.view.BorderTransform;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.user.YQUserRepository;

/**
 * Registered with ARouter under this path, so other screens open it by route rather than by class.
 * The activity itself is the listener for gender, password-visibility, focus and click events.
 */
@Route(path = "/login/register_complete")
public class YQRegisterCompleteActivity extends YQBaseActivity implements RadioGroup
        .OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener, View.OnClickListener {
    /**
     * 页面名称
     */
    private static final String pageName = "填写注册用户信息页面";
    /**
     * Filled in onCreate from the launching intent's PHONE_NUMBER extra; the phone shown and sent
     * comes from UserSession instead.
     */
    private String phoneNumber4;
    private String token;
    private boolean hasPendingFlag;
    private boolean fromSplash; // 是否从开屏页进入
    private EditText nickName;
    private EditText password;
    private RadioButton maleButton;
    private RadioButton femaleButton;
    private ImageView nickNameClearIcon;
    private ImageView passwordClearIcon;
    private ImageView photoView;
    /**
     * Set by onFocusChange and read by refreshClearIcons, because a clear icon shows only while
     * its field has focus.
     */
    private boolean nickNameFocused;
    private boolean passwordFocused;
    /**
     * Shared by the nickname and password fields, so editing either one runs the same enable
     * check.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button enables only when the nickname has at least one character, the password
            // at least six, and a gender is checked. For example, nickname "a" with password
            // "12345" stays disabled until a sixth character is typed. This check is looser than
            // the click handler's, which also trims the nickname and applies PasswordValidator.
            if (nickName.getText().length() > 0 && password.getText().length() >= 6 && (maleButton.isChecked() || femaleButton.isChecked())) {
                findViewById(R.id.button_complete).setEnabled(true);
            } else {
                findViewById(R.id.button_complete).setEnabled(false);
            }
            // Typing can move a field between empty and non-empty, so icon visibility is rechecked
            // here as well as on focus change.
            refreshClearIcons();
        }
    };

    /**
     * An icon is visible only when its field both has text and has focus. GONE is used rather than
     * INVISIBLE, so a hidden icon takes no layout space.
     */
    private void refreshClearIcons() {
        nickNameClearIcon.setVisibility(nickName.getText().length() > 0 && nickNameFocused ? View.VISIBLE : View.GONE);
        passwordClearIcon.setVisibility(password.getText().length() > 0 && passwordFocused ? View.VISIBLE : View.GONE);
    }

    /**
     * 拦截后的跳转处理
     */
    private void navigateAfterIntercept() {
        // Any target value other than 998 falls through to the home route, which receives the raw
        // value.
        int interceptTarget = UserPreferences.getInstance().getInt("INTERCEPT_TARGET");
        // 998 跳转课程详情，其余跳转首页
        if (interceptTarget == 998) {
            // CLEAR_TOP with NEW_TASK reuses an existing course-details screen and drops the
            // activities above it. The course id comes from ResourceHelper, not from this screen's
            // intent.
            ARouter.getInstance().build("/course_details/details")
                    .withString("INTENT_FORWARD_TAG", "YQRegisterCompleteActivity")
                    .withInt("INTENT_COURSE_ID", ResourceHelper.getInstance().getCourseId())
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation();
        } else {
            // CLEAR_TASK with NEW_TASK wipes the current task, so pressing back on the home screen
            // cannot return to registration.
            ARouter.getInstance().build("/homeactivity/home")
                    .withInt("INTENT_INTERCEPT_TARGET", interceptTarget)
                    .withString("INTENT_FORWARD_TAG", "YQRegisterCompleteActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .navigation();
        }
    }

    /**
     * 加载头像
     */
    private void loadAvatar() {
        // A default avatar drawable is picked only when the stored preference is still 0. After
        // the first pick the stored resource id is non-zero, so later calls keep the same choice.
        if (UserPreferences.getInstance().getIntOrDefault("PREFERENCE_DEFAULT_PHOTO", 0) == 0) {
            int defaultImgDrawableResId;
            // A result of 0 or 1 maps to the first two drawables, and any other value maps to the
            // third.
            switch (ResourceHelper.getInstance().randomInt(2)) {
                case 0:
                    defaultImgDrawableResId = R.drawable.bg_default_avatar1;
                    break;
                case 1:
                    defaultImgDrawableResId = R.drawable.bg_default_avatar2;
                    break;
                default:
                    defaultImgDrawableResId = R.drawable.bg_default_avatar3;
                    break;
            }
            UserPreferences.getInstance().putInt("PREFERENCE_DEFAULT_PHOTO", defaultImgDrawableResId);
        }

        int avatarDefault;

        if (isNightMode) {
            avatarDefault = R.drawable.head_big_night;
        } else {
            avatarDefault = R.drawable.head_big;
        }

        // The same drawable serves as placeholder and error image, so a failed URL load still
        // shows the generic head. The border is 3dp wide, grey at night and white by day.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(avatarDefault)
                .error(avatarDefault)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new BorderTransform(ResourceHelper.getInstance().dpToPxApply(3.0F), getResources().getColor(isNightMode ? R.color.color_a0a0a0 : R.color.color_ffffff)));
        // TextUtils.isEmpty is true for both null and "", so either case loads the local drawable
        // and makes no network request.
        if (TextUtils.isEmpty(UserSession.getInstance().getPhotoUrl())) {
            GlideImageLoader.getInstance().loadResourceWithOptionsInContext(ResourceHelper.getInstance().getAppContext(), avatarDefault, requestOptions, photoView);
        } else {
            GlideImageLoader.getInstance().loadUrlWithOptionsInContext(ResourceHelper.getInstance().getAppContext(), UserSession.getInstance().getPhotoUrl(), requestOptions, photoView);
        }
    }

    /**
     * 打开照相或者相册选择图片
     */
    private void showPhotoOptionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Each tap on a chooser item is handled here, and the dialog closes after the tap.
        builder.setItems(R.array.choose_photo_option, new DialogInterface.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A second tap that comes too soon after the first is dropped and shows a toast
                // instead.
                if (ClickThrottle.isFastClick()) {
                    showToast(R.string.fast_text);
                    return;
                }

                // The index follows the order of the choose_photo_option array: 0 asks for the
                // camera, 1 asks for external storage, and any other index does nothing.
                switch (which) {
                    case 0:
                        checkPhotoPermission(Manifest.permission.CAMERA, new String[]{"PREFERENCE_CAMERA_REGISTRATION"},
                                Build.VERSION_CODES.P, 1, 10002);
                        break;
                    case 1:
                        checkPhotoPermission(Manifest.permission.READ_EXTERNAL_STORAGE, new String[]{"PREFERENCE_EXTERNAL_REGISTRATION"},
                                Build.VERSION_CODES.R, 2, 10001);
                        break;
                }
            }
        });
        builder.create().show();
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    private void saveUserInfo(boolean isForced) {
        YQUserRepository repository = Injection.provideUserRepository();
        // The loading indicator is shown before the request; the success path hides it again.
        showLoading();
        // Sends the session phone number, the untrimmed nickname, the raw password, a gender
        // letter from string resources, the session device id and the device model.
        repository.userSaveInfo(UserSession.getInstance().getPhone(),
                nickName.getText().toString(),
                password.getText().toString(),
                getString(maleButton.isChecked() ? R.string.letter_m : R.string.letter_f),
                UserSession.getInstance().getDeviceId(),
                Build.MODEL,
                new YQResponseCallback() {
                    @Override
                    public void onFailure(ApiException exception) {
                        // Error handling is delegated to the base activity, with this activity
                        // passed as context.
                        handleRequestError(YQRegisterCompleteActivity.this, exception);
                    }

                    @Override
                    public void onSuccess() {
                        hideLoading();
                        // The session is updated with the values that were sent: the
                        // info-completed flag is set to 1, and gender is 1 when male is checked
                        // and 0 otherwise.
                        UserSession.getInstance().setInfoCompleted(1);
                        UserSession.getInstance().setNickname(nickName.getText().toString());
                        UserSession.getInstance().setGender(maleButton.isChecked() ? 1 : 0);
                        // RESULT_OK tells a caller that started this screen for a result that the
                        // details were saved.
                        setResult(RESULT_OK);
                        finish();
                    }
                }
        );
    }

    private void init() {
        initToolbarTitle();
        initActionBar();
        // The phone-number view is looked up through a different R class than the other views.
        TextView phoneNumber = findViewById(com.alsavik.questionbank.R.id.phone_number);
        nickNameClearIcon = findViewById(R.id.image_empty);
        passwordClearIcon = findViewById(R.id.psd_image_empty);
        nickNameClearIcon.setOnClickListener(this);
        passwordClearIcon.setOnClickListener(this);
        CheckBox passwordSwitch = findViewById(R.id.eye_psd);
        nickName = findViewById(R.id.nick_name);
        maleButton = findViewById(R.id.male);
        femaleButton = findViewById(R.id.female);
        photoView = findViewById(R.id.photo);
        photoView.setOnClickListener(this);
        findViewById(R.id.button_complete).setOnClickListener(this);
        nickName.addTextChangedListener(inputWatcher);
        password = findViewById(R.id.password);
        password.addTextChangedListener(inputWatcher);
        nickName.setOnFocusChangeListener(this);
        password.setOnFocusChangeListener(this);
        passwordSwitch.setOnCheckedChangeListener(this);
        // The listener is attached on the line above, so checking the switch here fires
        // onCheckedChanged at once. The password therefore starts masked, showing the not-see
        // icon.
        passwordSwitch.setChecked(true);
        phoneNumber.setText(UserSession.getInstance().getPhone());
        loadAvatar();
        RadioGroup genderGroup = findViewById(R.id.gender);
        genderGroup.setOnCheckedChangeListener(this);
        // A global layout pass runs on every relayout, including when the soft keyboard resizes
        // the window. This listener stays attached for the activity's life, so it checks focus on
        // each pass.
        final View decorView = getWindow().getDecorView();
        final ViewTreeObserver treeObserver = decorView.getViewTreeObserver();
        treeObserver.addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // 昵称输入框有焦点时滚动到底部
                        View currentFocus = getCurrentFocus();
                        if (currentFocus != null) {
                            if (currentFocus.getId() == R.id.nick_name) {
                                ScrollView mBinding = findViewById(R.id.layout_scroll);
                                // fullScroll can move focus to the bottom view, so focus is handed
                                // back to the nickname field right after.
                                mBinding.fullScroll(View.FOCUS_DOWN);
                                currentFocus.requestFocus();
                            }
                        }
                    }
                });
    }

    /**
     * Marks the feature flag ready before routing. isTestEnv from the base activity chooses
     * between the two exam-target routes, and only the second one carries the forward tag.
     */
    protected void navigateToExamTarget() {
        FeatureFlags.getInstance().setReady(true);
        if (isTestEnv) {
            ARouter.getInstance().build("/login/choose_exam_target")
                    .withBoolean("INTENT_IS_FROM_REGISTER", true)
                    .navigation();
        } else {
            ARouter.getInstance().build("/login/exam_target")
                    .withBoolean("INTENT_IS_FROM_REGISTER", true)
                    .withString("INTENT_FORWARD_TAG", "YQRegisterCompleteActivity")
                    .navigation();
        }
    }

    /**
     * Unlike the exam-target route, this one also finishes the current activity after navigating.
     */
    protected void navigateToTour3() {
        ARouter.getInstance().build("/login/tour")
                .withString("INTENT_FORWARD_TAG", "YQRegisterCompleteActivity")
                .withBoolean("INTENT_IS_SHOW", false)
                .navigation();
        finish();
    }

    /**
     * The themed background comes from a theme attribute so it follows the current theme, and the
     * other button gets a fixed white drawable. When isFemale is true, selectedButton gets the
     * themed female background and unselectedButton the white male one. When it is false,
     * selectedButton gets the white female drawable and unselectedButton the themed male
     * background, so callers pass the female button first in both cases.
     */
    protected void updateGenderSelection(boolean isFemale, RadioButton selectedButton, RadioButton unselectedButton) {
        TypedValue outValue = new TypedValue();
        if (isFemale) {
            getTheme().resolveAttribute(R.attr.act_phone_complete_gender_choose_female, outValue, true);
            selectedButton.setBackgroundResource(outValue.resourceId);
            unselectedButton.setBackgroundResource(R.drawable.male_choose_white);
        } else {
            getTheme().resolveAttribute(R.attr.act_phone_complete_gender_choose_male, outValue, true);
            selectedButton.setBackgroundResource(R.drawable.female_choose_white);
            unselectedButton.setBackgroundResource(outValue.resourceId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 4 together with RESULT_OK reloads the avatar. The returned intent is
        // not read; the image is taken from the session photo URL.
        if (requestCode == 4 && resultCode == RESULT_OK) {

            int defaultImgDrawableResId;

            if (isNightMode) {
                defaultImgDrawableResId = R.drawable.head_big_night;
            } else {
                defaultImgDrawableResId = R.drawable.head_big;
            }
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(defaultImgDrawableResId)
                    .error(defaultImgDrawableResId)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new BorderTransform(ResourceHelper.getInstance().dpToPxApply(3.0F), getResources().getColor(isNightMode ? R.color.color_a0a0a0 : R.color.color_ffffff)));
            if (TextUtils.isEmpty(UserSession.getInstance().getPhotoUrl())) {
                GlideImageLoader.getInstance().loadResourceWithOptionsInContext(ResourceHelper.getInstance().getAppContext(), defaultImgDrawableResId, requestOptions, photoView);
            } else {
                GlideImageLoader.getInstance().loadUrlWithOptionsInContext(ResourceHelper.getInstance().getAppContext(), UserSession.getInstance().getPhotoUrl(), requestOptions, photoView);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Any checked id other than the female button takes the male branch, including an id with no
     * button checked.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.female) {
            updateGenderSelection(true, femaleButton, maleButton);
        } else {
            updateGenderSelection(false, femaleButton, maleButton);
        }
        // This repeats the watcher's enable rule, because picking a gender changes no text and so
        // would not trigger the watcher.
        if (nickName.getText().length() > 0 && password.getText().length() >= 6 && (maleButton.isChecked() || femaleButton.isChecked())) {
            findViewById(R.id.button_complete).setEnabled(true);
        } else {
            findViewById(R.id.button_complete).setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The throttle guards every click, including the clear icons, so a rapid second tap on any
        // of them is dropped.
        if (ClickThrottle.isFastClick()) {
            showToast(R.string.fast_text);
            return;
        }
        int id = v.getId();
        if (id == R.id.button_complete) {
            // Trimming rejects nicknames made only of whitespace. For example, "   " passes the
            // enable rule's length check but fails here; the dialog then clears the field and
            // moves focus back to it.
            if (nickName.getText().toString().trim().length() < 1) {
                showCustomDialog(R.string.prompt, getString(R.string.error_nickname), R.string.got_it_again, 0,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                nickName.setText("");
                                nickName.requestFocus();
                            }
                        }, null, false);
                return;
            }
            // PasswordValidator's rule is checked only here, on the complete button. If it fails,
            // the dialog clears the password, which also disables the button through the watcher.
            if (!PasswordValidator.isValid(password.getText().toString())) {
                showCustomDialog(R.string.prompt, getString(R.string.pwd_must_rational), R.string.got_it_again, 0,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                password.setText("");
                            }
                        }, null, false);
                return;
            }
            saveUserInfo(false);
        } else if (id == R.id.photo) {
            showPhotoOptionDialog();
        } else if (id == R.id.image_empty) {
            nickName.setText("");
        } else if (id == R.id.psd_image_empty) {
            password.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page-view event is recorded before the layout is inflated.
        trackPageEvent("page_id", 7900);
        setContentView(R.layout.activity_register_complete);
        InputMethodManager imManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard when the page opens, so the user can start typing.
        imManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        phoneNumber4 = getIntent().getStringExtra("PHONE_NUMBER");
        token = getIntent().getStringExtra("TOKEN");
        // Defaults to false when the extra is absent.
        fromSplash = getIntent().getBooleanExtra("INTENT_FROM_SPLASH", false);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the nickname and password fields update a focus flag, but refreshClearIcons runs
        // for any view routed here.
        int id = v.getId();
        if (id == R.id.nick_name) {
            nickNameFocused = hasFocus;
        } else if (id == R.id.password) {
            passwordFocused = hasFocus;
        }
        refreshClearIcons();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        TypedValue outValue = new TypedValue();
        // Checked means masked. The icon is resolved from a theme attribute so it follows day or
        // night mode, and unchecked shows the password as plain text through
        // HideReturnsTransformationMethod.
        getTheme().resolveAttribute(isChecked ? R.attr.com_password_not_see_icon : R.attr.com_password_see_icon, outValue, true);
        buttonView.setButtonDrawable(ContextCompat.getDrawable(this,outValue.resourceId));
        password.setTransformationMethod(isChecked ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
    }
}
