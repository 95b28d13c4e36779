/*
 * Lets the user pick an exam target (exam, segment, course, province, exam year, test type,
 * attendance), storing each pick in the UserInfo singleton and posting only changed fields to the
 * server. A tapped row opens an option dialog whose title and choices are kept in fields, and
 * onOptionSelected maps the picked index back through them. Each submit response rechecks the
 * stored target, enabling the next button once required fields are filled and marking the target
 * finished the first time. Leaving goes through tryFinish; in the register flow the next button
 * chains guide map, guide course and home.
 */
package com.alsavik.questionbank;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Resources.Theme;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.alsavik.questionbank.dialog.OptionDialogFragment;
import com.alsavik.questionbank.dialog.OptionSelectListener;
import com.alsavik.questionbank.dialog.YearPickerDialog;
import com.alsavik.questionbank.model.CourseData;
import com.alsavik.questionbank.model.UserInfo;
import com.alsavik.questionbank.util.AppSettings;
import com.alsavik.questionbank.util.JsonUtils;
import com.alsavik.questionbank.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for its own option dialogs; because options and currentOption are single
 * fields, only the result of the dialog opened last can be interpreted.
 */
public class ExamTargetActivity extends BaseActivity implements OptionSelectListener {
    /**
     * Dialog identifiers stored in currentOption so onOptionSelected knows which row a picked
     * index belongs to; they are separate from the REQUEST_ values below.
     */
    private static final int POSITION_EXAM = 1;
    private static final int POSITION_SEGMENT = 2;
    private static final int POSITION_COURSE = 3;
    private static final int POSITION_PROVINCE = 4;
    private static final int POSITION_TEST_TYPE = 5;
    private static final int POSITION_ATTEND = 6;

    /**
     * Field selectors for updateExamField, not network codes; only REQUEST_COMM and the guide
     * codes below are passed to postRequest and matched in handleResponse.
     */
    private static final int REQUEST_EXAM = 11;
    private static final int REQUEST_SEGMENT = 12;
    private static final int REQUEST_COURSE = 13;
    private static final int REQUEST_PROVINCE = 14;
    private static final int REQUEST_EXAM_DATE = 15;
    private static final int REQUEST_TEST_TYPE = 16;

    // 当前目标为空的对话框
    private static final int DIALOG_EXIT = 0;
    // 提交用户信息接口
    private static final int REQUEST_COMM = 119;
    // 请求登录后引导图谱
    private static final int REQUEST_GUIDE_MAP = 120;
    // 请求登录后引导课程
    private static final int REQUEST_GUIDE_COURSE = 121;

    /**
     * POSITION_ value of the dialog opened last, set by showOptionDialog before the dialog is
     * added.
     */
    private int currentOption;

    private TextView examView;
    private TextView testTypeView;
    private TextView segmentView;
    private TextView courseView;
    private TextView provinceView;
    private TextView examDateView;
    private TextView attendView;

    private View courseLayout;
    private View examDateLayout;

    private Button nextButton;

    /**
     * String array shown by the latest option dialog; onOptionSelected indexes it with the picked
     * position, so it must not change between showing and selecting.
     */
    private String[] options;
    private String dialogTitle;
    /**
     * Read from the launching intent; makes the next button start the guide request chain instead
     * of calling tryFinish.
     */
    private boolean fromRegister;

    /**
     * Text color of rows holding a chosen value; normalColor marks the course placeholder after a
     * segment change.
     */
    private int selectedColor;
    private int normalColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_target);
        setupToolbar();
        setupStatusBar();
        TypedValue typedValue = new TypedValue();
        Theme theme = getTheme();
        // With reference resolution on, resolveAttribute fills resourceId with the color resource
        // behind the theme attribute; the same TypedValue is reused for the second lookup.
        theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
        selectedColor = ContextCompat.getColor(this, typedValue.resourceId);
        theme.resolveAttribute(R.attr.colorPrimaryLight, typedValue, true);
        normalColor = ContextCompat.getColor(this, typedValue.resourceId);

        examView = (TextView) findViewById(R.id.tv_exam);
        testTypeView = (TextView) findViewById(R.id.tv_test_type);
        segmentView = (TextView) findViewById(R.id.tv_segment);
        courseView = (TextView) findViewById(R.id.tv_course);
        provinceView = (TextView) findViewById(R.id.tv_province);
        examDateView = (TextView) findViewById(R.id.tv_exam_date);
        attendView = (TextView) findViewById(R.id.tv_attend);

        courseLayout = findViewById(R.id.ll_course);
        examDateLayout = findViewById(R.id.ll_exam_date);

        nextButton = (Button) findViewById(R.id.btn_next);

        // Fills each row from the stored values; an empty stored value is skipped by
        // updateExamField, so that row keeps the layout's text.
        updateExamField(REQUEST_EXAM, UserInfo.getInstance().getExam());
        // Segment must be applied before course, because a changed segment resets the course view
        // to the placeholder and the course call must follow it. On this pass each value equals
        // the stored one, so no request is posted.
        updateExamField(REQUEST_SEGMENT, UserInfo.getInstance().getSegment());
        updateExamField(REQUEST_COURSE, UserInfo.getInstance().getCourse());
        updateExamField(REQUEST_PROVINCE, UserInfo.getInstance().getProvince());
        updateExamField(REQUEST_EXAM_DATE, UserInfo.getInstance().getExamDate());
        updateExamField(REQUEST_TEST_TYPE, UserInfo.getInstance().getTestType());
        // Null means the attend question was never answered; passing the stored value makes
        // updateHasAttend see no change, so nothing is posted or logged.
        if (UserInfo.getInstance().getHasAttend() != null) {
            updateHasAttend(UserInfo.getInstance().getHasAttend());
        }

        // The target prompts appear only while the target has never been completed.
        if (!UserInfo.getInstance().getExamFinish()) {
            findViewById(R.id.tv_target_tip).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_target).setVisibility(View.VISIBLE);
        }

        // Must run after the rows are filled, because both checks read the displayed segment and
        // exam text rather than UserInfo.
        updateCourseVisibility();
        updateExamDateVisibility();

        fromRegister = getIntent().getBooleanExtra("INTENT_IS_FROM_REGISTER", false);
        boolean fromRecommend = getIntent().getBooleanExtra("INTENT_IS_FROM_RECOMMEND", false);

        // The register flow turns off swipe back so the user leaves through the next button; the
        // button starts disabled and only a submit response in handleResponse can enable it.
        if (fromRegister) {
            setSwipeBackEnable(false);
            // 如果是从注册界面过来的，那么就显示特有的布局元素
            setRightText(R.string.bt_start_now);
            setTitleText(R.string.account_personal_info);
            // 0 is the value of View.VISIBLE.
            setRightVisibility(0);
            findViewById(R.id.ll_target).setVisibility(View.VISIBLE);
            nextButton.setText(R.string.register_select_target_and_start_now);
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setEnabled(false);
        }
        // Both flags can be set; this block runs second, so its button text wins.
        if (fromRecommend) {
            findViewById(R.id.ll_target).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_target).setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setText(R.string.select_target_and_query_improve_map);
            nextButton.setEnabled(false);
        }
    }

    public void onClick(View view) {
        // Offline, every tap, including next and ignore, only shows the network error.
        if (!NetworkUtils.isNetworkAvailable()) {
            showNetworkError();
        } else {
            switch (view.getId()) {
                case R.id.ll_exam:
                    showOptionDialog(POSITION_EXAM);
                    break;
                case R.id.ll_segment:
                    showOptionDialog(POSITION_SEGMENT);
                    break;
                case R.id.ll_course:
                    showOptionDialog(POSITION_COURSE);
                    break;
                case R.id.ll_province:
                    showOptionDialog(POSITION_PROVINCE);
                    break;
                // The exam year uses a year picker on the support fragment manager instead of the
                // option dialog, so currentOption is left unchanged; the picker's listener
                // receives this activity.
                case R.id.ll_exam_date: {
                    YearPickerDialog yearPickerDialog = new YearPickerDialog();
                    yearPickerDialog.setOnYearSelectedListener(new YearSelectListener(this));
                    android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                            .beginTransaction();
                    fragmentTransaction.add(yearPickerDialog, "year dialog");
                    // commitAllowingStateLoss lets the dialog be added even after the activity
                    // state was saved, at the cost of the transaction being lost if that state is
                    // restored.
                    fragmentTransaction.commitAllowingStateLoss();
                    break;
                }
                case R.id.ll_test_type:
                    showOptionDialog(POSITION_TEST_TYPE);
                    break;
                case R.id.ll_attend:
                    showOptionDialog(POSITION_ATTEND);
                    break;
                case R.id.btn_next:
                    // From register, next logs the analytics event and starts the guide request
                    // chain handled in handleResponse; otherwise it behaves like back.
                    if (fromRegister) {
                        MobclickAgent.onEvent(this, "achieve_diamond_register");
                        sendGuideRequest(REQUEST_GUIDE_MAP);
                    } else {
                        tryFinish();
                    }
                    break;
                case R.id.btn_ignore:
                    tryFinish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows option in the row picked by position and, only when it differs from the stored value,
     * stores it and posts it as user_extend under REQUEST_COMM. An empty option changes nothing.
     * Example: picking the same province as stored recolors and resets the row text but returns
     * before any JSON is sent.
     */
    private void updateExamField(int position, String option) {
        if (!TextUtils.isEmpty(option)) {
            JSONObject postParams = new JSONObject();
            JSONObject extParams = new JSONObject();
            String key = "";
            try {
                boolean needUpdateExtParams = false;
                switch (position) {
                    case REQUEST_EXAM:
                        // The comparison has to run before the setter, since afterwards the stored
                        // value would always match.
                        needUpdateExtParams = !option.equals(UserInfo.getInstance().getExam());
                        examView.setTextColor(selectedColor);
                        examView.setText(option);
                        if (needUpdateExtParams) {
                            UserInfo.getInstance().setExam(option);
                        }
                        key = "exam";
                        break;
                    case REQUEST_SEGMENT:
                        needUpdateExtParams = !option.equals(UserInfo.getInstance().getSegment());
                        segmentView.setTextColor(selectedColor);
                        segmentView.setText(option);
                        // A new segment invalidates the course: the course row returns to the
                        // placeholder, the stored course is cleared, and the post below carries
                        // the empty course along with the segment.
                        if (needUpdateExtParams) {
                            courseView.setTextColor(normalColor);
                            courseView.setText(R.string.account_please_select);
                            UserInfo.getInstance().setSegment(option);
                            UserInfo.getInstance().setCourse("");
                            key = "segment";
                        }
                        break;
                    case REQUEST_COURSE:
                        needUpdateExtParams = !option.equals(UserInfo.getInstance().getCourse());
                        courseView.setTextColor(selectedColor);
                        courseView.setText(option);
                        if (needUpdateExtParams) {
                            UserInfo.getInstance().setCourse(option);
                            key = "course";
                        }
                        break;
                    case REQUEST_PROVINCE:
                        needUpdateExtParams = !option.equals(UserInfo.getInstance().getProvince());
                        provinceView.setTextColor(selectedColor);
                        provinceView.setText(option);
                        if (needUpdateExtParams) {
                            UserInfo.getInstance().setProvince(option);
                            key = "province";
                        }
                        break;
                    case REQUEST_EXAM_DATE:
                        needUpdateExtParams = !option.equals(UserInfo.getInstance().getExamDate());
                        examDateView.setTextColor(selectedColor);
                        examDateView.setText(option);
                        if (needUpdateExtParams) {
                            UserInfo.getInstance().setExamDate(option);
                            key = "exam_date";
                        }
                        break;
                    case REQUEST_TEST_TYPE:
                        needUpdateExtParams = !option.equals(UserInfo.getInstance().getTestType());
                        testTypeView.setTextColor(selectedColor);
                        testTypeView.setText(option);
                        if (needUpdateExtParams) {
                            UserInfo.getInstance().setTestType(option);
                        }
                        key = "test_type";
                        break;
                    default:
                        break;
                }
                // Unchanged values stop here, which is why the pass in onCreate posts nothing.
                if (!needUpdateExtParams) {
                    return;
                }
                // 添加extend参数
                extParams.put(key, option);
                // Example: switching segment sends user_extend {segment: new value, course: ""},
                // so the course is cleared on the server in the same request.
                if (key.equals("segment")) {
                    extParams.put("course", "");
                }
                postParams.put("user_extend", extParams);
                postRequest(postParams, REQUEST_COMM);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * hasAttend is 1 for attended and 0 otherwise; the row always shows the matching text, while
     * storing, logging event 7 and posting has_attend happen only when the stored value is null or
     * differs.
     */
    private void updateHasAttend(int hasAttend) {
        attendView.setTextColor(selectedColor);
        attendView.setText(hasAttend == 1 ? R.string.has_attend : R.string.has_attend_false);
        // Example: stored null and hasAttend 0 gives changed true; stored 1 and hasAttend 1 gives
        // false.
        boolean changed = UserInfo.getInstance().getHasAttend() != null
                && hasAttend == UserInfo.getInstance().getHasAttend() ? false : true;
        if (changed) {
            UserInfo.getInstance().setHasAttend(hasAttend);
            logEvent(7, new JSONArray().put(hasAttend));
            JSONObject postParams = new JSONObject();
            JSONObject extParams = new JSONObject();
            try {
                extParams.put("has_attend", hasAttend);
                postParams.put("user_extend", extParams);
                postRequest(postParams, REQUEST_COMM);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the title and choices for position into fields, then adds an OptionDialogFragment
     * tagged with the position number whose pick comes back to onOptionSelected.
     */
    private void showOptionDialog(int position) {
        this.currentOption = position;
        switch (position) {
            case POSITION_EXAM:
                dialogTitle = getString(R.string.target_exam_hint);
                options = getResources().getStringArray(R.array.target_exam);
                break;
            case POSITION_SEGMENT:
                dialogTitle = getString(R.string.target_segment_hint);
                options = getResources().getStringArray(R.array.target_segment);
                break;
            case POSITION_COURSE:
                dialogTitle = getString(R.string.target_pick_course_hint);
                // Course choices depend on the segment text currently shown, not the stored
                // segment; the course row is hidden for the placeholder and the return_pressure
                // segment.
                String segment = segmentView.getText().toString();
                if (segment.equals(getString(R.string.segment_primary))) {
                    // 小学
                    options = getResources().getStringArray(R.array.target_course_primary);
                } else if (segment.equals(getString(R.string.segment_base_middle))
                        || segment.equals(getString(R.string.segment_senior_middle))) {
                    // 初中或者高中
                    options = getResources().getStringArray(R.array.target_course_junior_middle_and_senior_middle);
                } else if (segment.equals(getString(R.string.segment_vocational_school))) {
                    // 职业学校
                    options = getResources().getStringArray(R.array.target_course_vocational_school);
                }
                break;
            case POSITION_PROVINCE:
                dialogTitle = getString(R.string.target_province_hint);
                options = getResources().getStringArray(R.array.target_province);
                break;
            case POSITION_TEST_TYPE:
                dialogTitle = getString(R.string.target_test_type_hint);
                options = getResources().getStringArray(R.array.target_test_type);
                break;
            case POSITION_ATTEND:
                dialogTitle = getString(R.string.target_attend_hint);
                options = getResources().getStringArray(R.array.target_attend);
                break;
            default:
                break;
        }

        OptionDialogFragment optionDialog = new OptionDialogFragment();
        optionDialog.setOptionSelectListener(this);
        Bundle bundle = new Bundle();
        bundle.putString("SIMPLE_ADAPTER_TITLE", dialogTitle);
        // putStringArrayList takes an ArrayList, so the array is wrapped into one.
        ArrayList<String> data = new ArrayList<String>(Arrays.asList(options));
        bundle.putStringArrayList("SIMPLE_ADAPTER_DATA", data);
        optionDialog.setArguments(bundle);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(optionDialog, String.valueOf(position));
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Posts is_guide 1 under the given code; handleResponse turns a guide map reply into the next
     * step and a course reply into the last one.
     */
    private void sendGuideRequest(int code) {
        JSONObject params = new JSONObject();
        try {
            params.put("is_guide", 1);
            postRequest(params, code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The course row stays hidden while no segment is chosen or the segment is return_pressure,
     * matching the segments for which tryFinish and handleResponse do not require a course.
     */
    private void updateCourseVisibility() {
        String segment = segmentView.getText().toString();
        if (segment.equals(getString(R.string.account_please_select)) || segment.equals(getString(R.string.return_pressure))) {
            courseLayout.setVisibility(View.GONE);
        } else {
            courseLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The exam date row is shown, and a date required, only for the exam whose text equals
     * target_test_type_nengli.
     */
    private void updateExamDateVisibility() {
        boolean shouldShow = examView.getText().toString().equals(getString(R.string.target_test_type_nengli));
        examDateLayout.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Leaves with RESULT_OK and sets PREFERENCE_RECOMMEND_FOR_MAP when the finished target is
     * complete, or when it is incomplete but PREFERENCE_EXAM_TARGET_NOT_ENOUGH_WARN is already
     * true; otherwise shows the exit confirmation. A target never finished always gets the
     * confirmation.
     */
    private void tryFinish() {
        if (UserInfo.getInstance().getExamFinish()) {
            // Incomplete means a course is missing for a segment other than return_pressure, an
            // exam date is missing for the nengli exam, the test type is empty, or attendance is
            // unanswered; province is not checked here.
            if ((!UserInfo.getInstance().getSegment().equals(getString(R.string.return_pressure))
                    && TextUtils.isEmpty(UserInfo.getInstance().getCourse()))
                    || (UserInfo.getInstance().getExam().equals(getString(R.string.target_test_type_nengli))
                    && TextUtils.isEmpty(UserInfo.getInstance().getExamDate()))
                    || TextUtils.isEmpty(UserInfo.getInstance().getTestType())
                    || UserInfo.getInstance().getHasAttend() == null) {
                if (AppSettings.getInstance().getBoolean("PREFERENCE_EXAM_TARGET_NOT_ENOUGH_WARN", false)) {
                    AppSettings.getInstance().putBoolean("PREFERENCE_RECOMMEND_FOR_MAP", true);
                    setResult(Activity.RESULT_OK);
                    // super.onBackPressed is used because this class's onBackPressed calls
                    // tryFinish again.
                    super.onBackPressed();
                } else {
                    showExitConfirm();
                }
            } else {
                // 本地判断数据有效后，设置该标志值。
                AppSettings.getInstance().putBoolean("PREFERENCE_RECOMMEND_FOR_MAP", true);
                setResult(Activity.RESULT_OK);
                super.onBackPressed();
            }
        } else {
            showExitConfirm();
        }
    }

    /**
     * The DIALOG_EXIT confirmation offers exit and cancel; ExitConfirmListener receives this
     * activity for the exit choice.
     */
    private void showExitConfirm() {
        showConfirmDialog(DIALOG_EXIT, getString(R.string.exam_target_not_complete), R.string.dialog_exit,
                R.string.bt_cancel, new ExitConfirmListener(this),
                null);
    }

    @Override
    public final void handleResponse(Request request, JSONObject response) {
        super.handleResponse(request, response);
        switch (request.getCode()) {
            case REQUEST_COMM:
                // Required for every target: exam, segment, province, test type and an attend
                // answer; the nested checks add the exam date for the nengli exam and the course
                // for segments other than return_pressure.
                if (!TextUtils.isEmpty(UserInfo.getInstance().getExam())
                        && !TextUtils.isEmpty(UserInfo.getInstance().getSegment())
                        && !TextUtils.isEmpty(UserInfo.getInstance().getProvince())
                        && !TextUtils.isEmpty(UserInfo.getInstance().getTestType())
                        && UserInfo.getInstance().getHasAttend() != null) {
                    if (UserInfo.getInstance().getExam().equals(getString(R.string.target_test_type_nengli))
                            && TextUtils.isEmpty(UserInfo.getInstance().getExamDate())) {
                        nextButton.setEnabled(false);
                    } else if (!UserInfo.getInstance().getSegment().equals(getString(R.string.return_pressure))
                            && TextUtils.isEmpty(UserInfo.getInstance().getCourse())) {
                        nextButton.setEnabled(false);
                    } else {
                        nextButton.setEnabled(true);
                        // 首次完成目标设置
                        if (!UserInfo.getInstance().getExamFinish()) {
                            UserInfo.getInstance().setExamFinish(true);
                            showToast(R.string.exam_target_confirm);
                        }
                    }
                } else {
                    nextButton.setEnabled(false);
                }
                break;
            case REQUEST_GUIDE_MAP: {
                JSONArray maps = response.optJSONArray("maps");
                // Example: an empty maps array skips the map guide and asks for courses instead,
                // so a user with neither ends at openHome.
                if (maps.length() > 0) {
                    Intent intent = new Intent(this, GuideMapActivity.class);
                    intent.putExtra("MISSION_LIST", maps.toString());
                    startActivity(intent);
                } else {
                    // 引导图谱为空时，请求引导课程
                    sendGuideRequest(REQUEST_GUIDE_COURSE);
                }
                break;
            }
            case REQUEST_GUIDE_COURSE: {
                ArrayList<CourseData> courseDatas = JsonUtils
                        .parseArray(response.optJSONArray("courses"), CourseData.class);
                if (!courseDatas.isEmpty()) {
                    Intent intent = new Intent(this, GuideCourseActivity.class);
                    // CourseData goes across as parcelables, so the list is passed as objects
                    // rather than as JSON text like the maps.
                    intent.putParcelableArrayListExtra("COURSE_LIST", courseDatas);
                    startActivity(intent);
                } else {
                    openHome();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void onOptionSelected(int position) {
        switch (currentOption) {
            case POSITION_EXAM:
                updateExamField(REQUEST_EXAM, options[position]);
                logEvent(1, new JSONArray().put(options[position]));
                updateExamDateVisibility();
                break;
            case POSITION_SEGMENT:
                updateExamField(REQUEST_SEGMENT, options[position]);
                logEvent(3, new JSONArray().put(options[position]));
                updateCourseVisibility();
                break;
            case POSITION_COURSE:
                updateExamField(REQUEST_COURSE, options[position]);
                logEvent(4, new JSONArray().put(options[position]));
                break;
            case POSITION_PROVINCE:
                updateExamField(REQUEST_PROVINCE, options[position]);
                logEvent(5, new JSONArray().put(options[position]));
                break;
            case POSITION_TEST_TYPE:
                updateExamField(REQUEST_TEST_TYPE, options[position]);
                logEvent(2, new JSONArray().put(options[position]));
                break;
            case POSITION_ATTEND:
                // Option 0 becomes 1, shown as has_attend, and option 1 becomes 0.
                updateHasAttend((position + 1) % 2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        tryFinish();
    }

    @Override
    public void onResponse(Request request, Object response) {
        handleResponse(request, (JSONObject) response);
    }
}
