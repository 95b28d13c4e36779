/*
 * Shows the signed-in user's profile (nickname, gender, birthday, worker or student, part-time,
 * education, college, major and graduation year) and saves each change to the server. onCreate
 * runs init, which loads the layout, gets the user repository and highlight color, binds the views
 * and then fills them from UserSession through setFieldText. Taps open a picker, a selection
 * dialog or a separate input screen; their callbacks feed back into setFieldText, savePartTime,
 * saveGender or onActivityResult. setFieldText saves only when the value differs from the session
 * copy, so filling the screen on load sends nothing. Every save ends in saveExtend or userUpdate,
 * and both can mark the first-fill mission finished.
 */
package com.zalravia.mine.moduleuser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.dialog.YQDatePickerDialog;
import com.zalravia.base.dialog.YQYearPickerDialog;
import com.zalravia.base.fragment.YQSimpleSelectDialog;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ServerTimeProvider;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.user.YQUserRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

@Route(path = "/mine/user_info")
public class YQUserInfoActivity extends YQBaseActivity implements YQSimpleSelectDialog.ItemSelectListener {
    //弹出dialog时使用
    private static final int TYPE_GENDER = 1;
    private static final int TYPE_WORKER_STUDENT = 2;
    private static final int TYPE_PART_TIME = 3;
    private static final int TYPE_EDUCATION = 4;

    /**
     * Field keys for setFieldText and updateFieldAndCheckMission; each chooses a target view and,
     * for the extended fields, the tag sent to saveExtend.
     */
    private static final int FIELD_NICKNAME = 11;
    private static final int FIELD_GENDER = 12;
    private static final int FIELD_BIRTHDAY = 13;
    private static final int FIELD_WORKER_STUDENT = 14;
    private static final int FIELD_EDUCATION = 16;
    private static final int FIELD_COLLEGE = 17;
    private static final int FIELD_MAJOR = 18;
    private static final int FIELD_GRADUATE_DATE = 19;

    /**
     * Session gender code that is shown as male; any other code is shown as female.
     */
    private static final int VALUE_MALE = 1;

    private TextView nicknameView;
    private TextView genderView;
    private TextView birthdayView;
    private TextView workerStudentView;
    private TextView partTimeView;
    private TextView educationView;
    private TextView collegeView;
    private TextView majorView;
    private TextView graduateDateView;

    /**
     * Options of the last opened select dialog; onItemSelected maps the chosen index back through
     * this array, so it must stay in place until the dialog reports.
     */
    private String[] options;
    /**
     * Gender code produced by saveGender: 1 when index 0 is picked, 0 when index 1 is picked. The
     * success callback reads it to choose the label.
     */
    private int genderCode;
    /**
     * Which select dialog is open (one of the TYPE_ constants); onItemSelected switches on it
     * because every dialog reports to the same listener.
     */
    private int selectType;
    private String title;

    /**
     * Birthday parts in Calendar form, with a 0-based month. They stay 0 when the session has no
     * birthday, and they seed the date picker.
     */
    private int birthYear = 0;
    private int birthMonth = 0;
    private int birthDay = 0;
    /**
     * Reused by bindUserInfo and the date picker to turn the chosen year, month and day into epoch
     * seconds.
     */
    private Calendar calendar;
    /**
     * Text color set on every filled field; it is resolved from the theme before any field is
     * bound.
     */
    private int highlightColor;

    private YQUserRepository userRepository;

    /**
     * Finds the option equal to the view's current text so the dialog can preselect it. It returns
     * -1 when nothing matches, for example a field that was never filled. It stops at the first
     * match, so a duplicate option resolves to the lower index.
     */
    private int indexOfOption(TextView view, String[] options) {
        int result = -1;
        String rawValue = view.getText().toString();
        for (int i = 0; i < options.length; i++) {
            if (rawValue.equals(options[i])) {
                result = i;
                break;
            }
        }

        return result;
    }

    /**
     * Fills the views from UserSession. It must run after bindViews and resolveHighlightColor,
     * because setFieldText writes into those views with highlightColor.
     */
    private void bindUserInfo() {
        calendar = Calendar.getInstance();
        setFieldText(FIELD_NICKNAME, UserSession.getInstance().getUsername());
        // Gender goes through setFieldText with the label already mapped; FIELD_GENDER never
        // saves, so loading does not resend it.
        setFieldText(FIELD_GENDER, getString(UserSession.getInstance().getGender() == VALUE_MALE ? R.string.male : R.string.female));
        // A birthday of 0 means none is stored; the field then keeps its layout text and the parts
        // stay 0.
        if (UserSession.getInstance().getBirthday() != 0) {
            String birthdayText = ServerTimeProvider.getInstance().formatDotDate(UserSession.getInstance().getBirthday());
            birthYear = Integer.parseInt(ServerTimeProvider.getInstance().formatYear(UserSession.getInstance().getBirthday()));
            //月份从0开始累计
            birthMonth = Integer.parseInt(ServerTimeProvider.getInstance().formatMonthOnly(UserSession.getInstance().getBirthday())) - 1;
            birthDay = Integer.parseInt(ServerTimeProvider.getInstance().formatDayOfMonth(UserSession.getInstance().getBirthday()));
            calendar.set(birthYear, birthMonth, birthDay);
            setFieldText(FIELD_BIRTHDAY, birthdayText);
        }
        setFieldText(FIELD_WORKER_STUDENT, UserSession.getInstance().getWorkerStudent());
        // A null or -1 part-time value means unset. Otherwise savePartTime shows the label and
        // skips the save, because the code matches the session.
        if (UserSession.getInstance().getParttime() != null && UserSession.getInstance().getParttime() != -1) {
            savePartTime(UserSession.getInstance().getParttime());
        }
        setFieldText(FIELD_EDUCATION, UserSession.getInstance().getEducation());
        setFieldText(FIELD_COLLEGE, UserSession.getInstance().getCollege());
        setFieldText(FIELD_MAJOR, UserSession.getInstance().getMajor());
        setFieldText(FIELD_GRADUATE_DATE, UserSession.getInstance().getGraduateDate());
    }

    @SuppressLint("WrongViewCast")
    private void bindViews() {
        nicknameView = findViewById(com.alsavik.questionbank.R.id.nickname);
        genderView = findViewById(R.id.gender);
        birthdayView = findViewById(R.id.birthday);
        workerStudentView = findViewById(R.id.worker_student);
        partTimeView = findViewById(R.id.part_time);
        educationView = findViewById(R.id.education);
        collegeView = findViewById(R.id.college);
        majorView = findViewById(R.id.major);
        graduateDateView = findViewById(R.id.graduate_date);

        // The first-fill reward banner shows only while the session says the profile is
        // unfinished.
        if (!UserSession.getInstance().isUserInfoFinished()) {
            findViewById(R.id.first_fill_information_reward).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the birthday as epoch seconds in text form under the "birthday" extend tag.
     */
    private void saveBirthday(long branchday) {
        saveExtend("birthday", String.valueOf(branchday));
    }

    private void saveGender(int code) {
        showLoading();
        // Maps the dialog index to a code: index 0 → (0+1)%2 = 1 (male), index 1 → (1+1)%2 = 0.
        // The code picks the letter resource sent to the server.
        genderCode = (code + 1) % 2;
        String gender = getString(genderCode == 1 ? R.string.letter_m : R.string.letter_f);
        userRepository.userUpdate("", gender, new YQResponseCallback() {
            @Override
            public void onSuccess() {
                hideLoading();
                // The label updates only after the server accepts, so on failure the old gender
                // stays on screen.
                setFieldText(FIELD_GENDER, getString(genderCode == VALUE_MALE ? R.string.male : R.string.female));
                showToast(R.string.user_info_change_success);
            }

            @Override
            public void onFailure(ApiException e) {
                // Error code 663 shows its own toast and clears the loading indicator here; every
                // other failure goes to handleRequestFailure.
                if (e.getCode() == 663) {
                    hideLoading();
                    showToast(R.string.error_nick_content);
                } else {
                    handleRequestFailure(YQUserInfoActivity.this, e);
                }
            }
        });
    }

    /**
     * Shows a value in its field and, for the extended fields, saves it when it differs from the
     * session copy. Empty values and the literal text "null" are skipped entirely, so the view
     * keeps its previous text.
     */
    private void setFieldText(int fieldType, String value) {
        if (TextUtils.isEmpty(value) || value.equals("null")) {
            return;
        }
        boolean requireSave = true;
        String tag = "";
        try {
            switch (fieldType) {
                case FIELD_NICKNAME:
                    // A nickname equal to the session username only updates the view. That is how
                    // the value from onActivityResult avoids another save.
                    if (value.equals(UserSession.getInstance().getUsername())) requireSave = false;
                    nicknameView.setTextColor(highlightColor);
                    nicknameView.setText(value);
                    break;
                case FIELD_GENDER:
                    // Gender and birthday never save here; saveGender and saveBirthday send them
                    // on their own paths.
                    requireSave = false;
                    genderView.setTextColor(highlightColor);
                    genderView.setText(value);
                    break;
                case FIELD_BIRTHDAY:
                    requireSave = false;
                    birthdayView.setTextColor(highlightColor);
                    birthdayView.setText(value);
                    break;
                case FIELD_WORKER_STUDENT:
                    tag = "worker_student";
                    // For these fields the tag set above is the key saveExtend sends, and matching
                    // the session value means nothing changed.
                    if (value.equals(UserSession.getInstance().getWorkerStudent())) requireSave = false;
                    workerStudentView.setTextColor(highlightColor);
                    workerStudentView.setText(value);
                    break;
                case FIELD_EDUCATION:
                    tag = "education";
                    if (value.equals(UserSession.getInstance().getEducation())) requireSave = false;
                    educationView.setTextColor(highlightColor);
                    educationView.setText(value);
                    break;
                case FIELD_COLLEGE:
                    tag = "college";
                    if (value.equals(UserSession.getInstance().getCollege())) requireSave = false;
                    collegeView.setTextColor(highlightColor);
                    collegeView.setText(value);
                    break;
                case FIELD_MAJOR:
                    tag = "major";
                    if (value.equals(UserSession.getInstance().getMajor())) requireSave = false;
                    majorView.setTextColor(highlightColor);
                    majorView.setText(value);
                    break;
                case FIELD_GRADUATE_DATE:
                    tag = "graduate_date";
                    if (value.equals(UserSession.getInstance().getGraduateDate())) requireSave = false;
                    graduateDateView.setTextColor(highlightColor);
                    graduateDateView.setText(value);
                    break;
                default:
                    requireSave = false;
                    break;
            }
            // Exceptions from the views or the save are printed and swallowed, so one bad field
            // does not stop bindUserInfo from filling the rest.
            if (!requireSave) return;
            saveExtend(tag, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows college or major after the input screen returns, without calling saveExtend. It then
     * checks the mission the same way the saveExtend success path does.
     */
    private void updateFieldAndCheckMission(int fieldType, String stringValue) {
        switch (fieldType) {
            case FIELD_COLLEGE:
                collegeView.setTextColor(highlightColor);
                collegeView.setText(stringValue);
                break;
            case FIELD_MAJOR:
                majorView.setTextColor(highlightColor);
                majorView.setText(stringValue);
                break;
            default:
                break;
        }
        // The mission toast shows only on the transition from unfinished to complete; later edits
        // skip it.
        if (!UserSession.getInstance().isUserInfoFinished()) {
            if (UserSession.getInstance().isBasicInfoComplete()) {
                UserSession.getInstance().setUserinfoFinish(1);
                showToast(R.string.mission_finish);
            }
        }
    }

    /**
     * Opens the date picker at the current birthday parts (0,0,0 when none is stored).
     */
    private void showDatePicker() {
        YQDatePickerDialog dialog = new YQDatePickerDialog(false);
        dialog.setInitDate(birthYear, birthMonth, birthDay);
        dialog.setListener(new YQDatePickerDialog.DateSetListener() {
            @Override
            public void onDateSet(int year, int monthOfYear, int dayOfYear) {
                birthYear = year;
                birthMonth = monthOfYear;
                birthDay = dayOfYear;
                // The picker reports a 0-based month, which matches Calendar.set. The time is
                // divided by 1000 so it matches the seconds that ServerTimeProvider formats
                // elsewhere.
                calendar.set(year, monthOfYear, dayOfYear);
                String birthdayText = ServerTimeProvider.getInstance().formatDotDate(calendar.getTimeInMillis() / 1000);
                setFieldText(FIELD_BIRTHDAY, birthdayText);
                saveBirthday(calendar.getTimeInMillis() / 1000);
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(dialog, "date dialog");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Loads the title and options for the requested type and passes the currently shown option's
     * index as the preselection. The type is kept in selectType before the dialog is added, so
     * onItemSelected can route the result.
     */
    private void showSelectDialog(int selectType) {
        this.selectType = selectType;
        Bundle args = new Bundle();
        switch (selectType) {
            case TYPE_GENDER:
                title = getString(R.string.gender);
                options = getApplicationContext().getResources().getStringArray(R.array.gender_option);
                args.putInt("SIMPLE_ADAPTER_SELECT", indexOfOption(genderView, options));
                break;
            case TYPE_WORKER_STUDENT:
                title = getString(R.string.worker_student);
                options = getApplicationContext().getResources().getStringArray(R.array.worker_student_option);
                args.putInt("SIMPLE_ADAPTER_SELECT", indexOfOption(workerStudentView, options));
                break;
            case TYPE_PART_TIME:
                title = getString(R.string.part_time);
                options = getApplicationContext().getResources().getStringArray(R.array.part_time_option);
                args.putInt("SIMPLE_ADAPTER_SELECT", indexOfOption(partTimeView, options));
                break;
            case TYPE_EDUCATION:
                title = getString(R.string.education);
                options = getApplicationContext().getResources().getStringArray(R.array.education_option);
                args.putInt("SIMPLE_ADAPTER_SELECT", indexOfOption(educationView, options));
                break;
            default:
                break;
        }
        YQSimpleSelectDialog dialog = new YQSimpleSelectDialog();
        dialog.setItemSelectListener(this);
        args.putString("SIMPLE_ADAPTER_TITLE", title);
        args.putStringArrayList("SIMPLE_ADAPTER_DATA", new ArrayList<>(Arrays.asList(options)));
        dialog.setArguments(args);
        // This dialog goes through the framework FragmentManager, while the date and year pickers
        // use the support manager; the tag is the type number.
        android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(dialog, String.valueOf(selectType));
        transaction.commitAllowingStateLoss();
    }

    private void showYearPicker() {
        YQYearPickerDialog yearDialogFragment = new YQYearPickerDialog();
        yearDialogFragment.setOnYearSelectedListener(new YQYearPickerDialog.YearSelectedListener() {
            @Override
            public void onYearSelected(int year) {
                // The stored graduation value is the year followed by the localized year suffix.
                // setFieldText compares that whole string with the session value.
                setFieldText(FIELD_GRADUATE_DATE, year + getString(R.string.year));
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(yearDialogFragment, "year dialog");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Code 1 shows "willing" and any other code shows "not willing". The view updates before the
     * equality check, so bindUserInfo can reuse this method without triggering a save.
     */
    private void savePartTime(int code) {
        partTimeView.setTextColor(highlightColor);
        partTimeView.setText(code == 1 ? R.string.willing : R.string.no_willing);
        if (UserSession.getInstance().getParttime() != null && code == UserSession.getInstance().getParttime()) {
            return;
        }
        saveExtend("parttime", String.valueOf(code));
    }

    /**
     * Sends one extended field to the server under a loading indicator. On success it marks the
     * mission finished once isBasicInfoComplete becomes true; failures go to handleRequestFailure.
     */
    private void saveExtend(String tag, String value) {
        showLoading();
        userRepository.userSaveExtend(tag, value, new YQResponseCallback() {
            @Override
            public void onSuccess() {
                hideLoading();
                if (!UserSession.getInstance().isUserInfoFinished()) {
                    if (UserSession.getInstance().isBasicInfoComplete()) {
                        UserSession.getInstance().setUserinfoFinish(1);
                        showToast(R.string.mission_finish);
                    } else {
                        showToast(R.string.user_info_change_success);
                    }
                } else {
                    showToast(R.string.user_info_change_success);
                }
            }

            @Override
            public void onFailure(ApiException e) {
                handleRequestFailure(YQUserInfoActivity.this, e);
            }
        });
    }

    /**
     * The order matters: the layout must exist before bindViews, and the repository and highlight
     * color must be ready before bindUserInfo, which can save.
     */
    private void init() {
        setContentView(R.layout.activity_user_info);
        initToolbarTitle();
        initActionBar();
        showTitleDivider();
        userRepository = Injection.provideUserRepository();
        resolveHighlightColor();
        bindViews();
        bindUserInfo();
    }

    /**
     * Resolves the theme attribute to a color resource id (the true flag follows references), then
     * loads that color.
     */
    public void resolveHighlightColor() {
        TypedValue highlightColorValue = new TypedValue();
        getTheme().resolveAttribute(
                R.attr.color_27c2b2_a0a0a0_38b0fb_a0a0a0,
                highlightColorValue,
                true
        );
        highlightColor = ContextCompat.getColor(this, highlightColorValue.resourceId);
    }

    /**
     * Opens the shared input screen with a type and title. requestCode comes back in
     * onActivityResult, so the two must use the same numbers.
     */
    public void openSimpleInput(int type, int titleName, int requestCode) {
        ARouter.getInstance().build("/mine/simple_input")
                .withInt("INTENT_CHANGE_TYPE", type) // 数据资料-修改_入口类型
                .withInt("TITLE_NAME", titleName)
                .navigation(this, requestCode);
    }

    /**
     * Called by YQSimpleSelectDialog with the picked index, which is read against the options and
     * selectType left by the last showSelectDialog.
     */
    @Override
    public void onItemSelected(int selectIndex) {
        switch (selectType) {
            case TYPE_GENDER:
                saveGender(selectIndex);
                break;
            case TYPE_WORKER_STUDENT:
                setFieldText(FIELD_WORKER_STUDENT, options[selectIndex]);
                break;
            case TYPE_PART_TIME:
                // Index 0 → code 1 (willing), index 1 → code 0, matching the order the label
                // mapping in savePartTime expects.
                savePartTime(((selectIndex) + 1) % 2);
                break;
            case TYPE_EDUCATION:
                setFieldText(FIELD_EDUCATION, options[selectIndex]);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The codes 14, 47 and 48 are those passed to openSimpleInput in onClick. On RESULT_OK the
        // new value is read back from UserSession, not from the returned Intent.
        switch (requestCode) {
            case 14:
                if (resultCode == RESULT_OK) {
                    setFieldText(FIELD_NICKNAME, UserSession.getInstance().getUsername());
                }
                break;
            case 47:
                if (resultCode == RESULT_OK) {
                    updateFieldAndCheckMission(FIELD_COLLEGE, UserSession.getInstance().getCollege());
                }
                break;
            case 48:
                if (resultCode == RESULT_OK) {
                    updateFieldAndCheckMission(FIELD_MAJOR, UserSession.getInstance().getMajor());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fast repeated taps and taps without a network are dropped before any dialog or screen opens,
     * so no edit starts offline.
     */
    public void onClick(View view) {
        if (checkFastClick()) return;
        if (!NetworkUtils.isNetworkAvailable()) {
            showNoNetworkToast();
            return;
        }
        int viewId = view.getId();

        if (viewId == R.id.layout_nickname) {
            openSimpleInput(25, R.string.nickname, 14);
        } else if(viewId == R.id.layout_gender) {
            showSelectDialog(TYPE_GENDER);
        } else if (viewId == R.id.layout_birthday) {
            showDatePicker();
        } else if (viewId == R.id.layout_worker_student) {
            showSelectDialog(TYPE_WORKER_STUDENT);
        } else if (viewId == R.id.layout_part_time) {
            showSelectDialog(TYPE_PART_TIME);
        } else if (viewId == R.id.layout_education) {
            showSelectDialog(TYPE_EDUCATION);
        } else if (viewId == R.id.layout_college) {
            openSimpleInput(26, R.string.college, 47);
        } else if (viewId == R.id.layout_major) {
            openSimpleInput(27, R.string.major, 48);
        } else if (viewId == R.id.layout_graduate_date) {
            showYearPicker();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 10000);
        init();
    }
}
