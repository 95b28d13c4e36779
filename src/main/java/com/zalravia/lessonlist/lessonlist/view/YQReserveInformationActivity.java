/*
 * Collects a learner's reservation details for a class (name, sex, phone, a QQ number or a QR code
 * image, exam date or "not decided yet", region, textbook version, remark and an intention choice)
 * and sends them through the lesson repository. Intent extras are read first, the views are then
 * built, and when a YQUserData is passed the form is prefilled from it. Text watchers and the
 * dialog callbacks recompute whether the submit button is enabled. On submit the form is either
 * sent straight away, sent with an image that is already remote, or the picked image is uploaded
 * and the activity waits for a picture_upload_success event in notifyEvent. When prefilled data
 * exists, a repeat-confirmation dialog comes before each submission. mediaList, qrCodeUrl and
 * examCalendar are shared by these paths.
 */
package com.zalravia.lessonlist.lessonlist.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.helpdesk.easeui.interfaces.IListener;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.dialog.YQCommonDialog;
import com.zalravia.base.dialog.YQDatePickerDialog;
import com.zalravia.base.dialog.YQresorverRepeatDialog;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.OssUploader2;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.PermissionDialogHelper;
import com.zalravia.base.utils.permission.PermissionManager;
import com.zalravia.base.utils.permission.PermissionRequest;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.coursedata.YQCourseUserData;
import com.zalravia.logicprocessor.model.course.coursedata.YQUserData;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Opened through ARouter at this path. Callers supply the INTENT_* extras that readIntentExtras
 * and initViews21 read; any extra left out falls back to false or 0.
 */
@Route(path = "/lesson/lesson_reserveinfo")
public class YQReserveInformationActivity extends YQBaseActivity implements View.OnClickListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener, IListener {

    /**
     * 需要传入参数
     */
    // 学员用户数据，用于回显
    private YQUserData userData;
    // 课程ID
    private int courseId;
    // 是否是VIP课程
    private boolean fromVip;
    // 是否是老师VIP课程
    private boolean fromTeaVip;
    // 是否有来源班级id
    private boolean hasSourceClassId;
    // 可选老师数量
    private int designateTeacherNum;
    // 是否是从首页结果跳转过来的
    private boolean fromHomeResult;

    // 预约意向选择（默认第一项）
    private int designateType = 0;
    /**
     * These radios act as image toggles. The drawables set on them show which designateType is
     * selected, not the radio's checked state.
     */
    private RadioButton intention1Radio;
    private RadioButton intention2Radio;
    /**
     * A single TypedValue that is reused each time an icon attribute is resolved. Its resourceId
     * is valid only until the next resolveAttribute call.
     */
    private TypedValue drawableValue;

    private EditText nameEdit;
    private RadioButton boyRadio;
    private RadioButton girlRadio;
    private EditText phoneEdit;
    private EditText qqEdit;
    private EditText qqInfoEdit;
    private EditText versionEdit;
    private EditText memoEdit;
    private CheckBox noticeCheckBox;
    private TextView examTimeView;
    private TextView addressView;
    private TextView submitView;
    private ImageView qrCodeImage;
    private LinearLayout qrCodeCloseLayout;

    /**
     * Mirrors the notice check box. When it is true, the exam date is "not decided" and the time
     * label shows the attention text instead of the hint.
     */
    private boolean isNotice;
    /**
     * Holds the chosen exam date. submitAppointment sends it as epoch seconds. It starts at the
     * time the views are built.
     */
    private Calendar examCalendar;
    /**
     * The last region picked in the address dialog. It is handed back to the dialog as the initial
     * selection the next time the dialog opens.
     */
    private String province;
    // 添加的图片列表
    private List<LocalMedia> mediaList;
    // 上传后的二维码路径
    private String qrCodeUrl;
    /**
     * 1 for boy, 2 for girl. It starts at 2 and the sex RadioGroup listener keeps it in sync.
     */
    private int sexType = 2;
    private TypedValue textColorValue;
    /**
     * The class the reservation is made for, read from INTENT_CLASS_ID and sent as the first
     * argument of appointUserClass.
     */
    private int classId;
    /**
     * The length cap for the QQ verification, textbook version and remark fields. fillUserData
     * also uses it to decide whether it may move the cursor to the end.
     */
    private static final int maxLength = 50;

    /**
     * The resolved highlight colour attribute. Its resourceId is passed to highlightPart for each
     * required-field label.
     */
    private TypedValue highlightColor;

    /**
     * The order of steps matters here. Extras must be read before initViews21 because the view
     * setup branches on hasSourceClassId, designateTeacherNum and userData. initViews21 must
     * finish before fillUserData, which writes into the views, examCalendar and mediaList.
     */
    private void init() {
        setContentView(R.layout.activity_reserve_info);
        initToolbarTitle();
        initActionBar();
        showTitleDivider();
        readIntentExtras();
        initHighlightColor();
        initViews21();
        // With saved data the button is enabled directly instead of waiting for updateSubmitState.
        // Setting the text in fillUserData also runs the text watchers, which call
        // updateSubmitState.
        if (userData != null) {
            fillUserData();
            submitView.setEnabled(true);
        }
    }

    /**
     * Must run before initViews21, which reads highlightColor.resourceId when it colours the
     * labels.
     */
    public void initHighlightColor(){
        highlightColor = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_fd6060_fd6060, highlightColor, true);
    }

    /**
     * 读取传递数据
     */
    private void readIntentExtras() {
        // Every flag defaults to false and every number to 0 when its extra is absent.
        fromVip = getIntent().getBooleanExtra("INTENT_LESSON_LIST_FROM_VIP", false);
        hasSourceClassId = getIntent().getBooleanExtra("INTENT_HAS_SOURCE_CLASS_ID", false);
        fromTeaVip = getIntent().getBooleanExtra("INTENT_LESSON_LIST_FROM_TEA_VIP", false);
        fromHomeResult = getIntent().getBooleanExtra("INTENT_ISFROM_HOMERESULT", false);
        courseId = getIntent().getIntExtra("INTENT_COURSE_ID", 0);
        // Null when no saved reservation is passed. Much of the class branches on this: prefill,
        // the intention lock, the repeat dialog and the navigation after success.
        userData = (YQUserData) getIntent().getParcelableExtra("INTENT_COURSE_USER_DATA");
        designateTeacherNum = getIntent().getIntExtra("INTENT_DESIGNATE_TEACHER_NUM", 0);
    }

    private void initViews21() {
        // Length caps: 10 for the name, 15 for a QQ number and maxLength for the free-text fields.
        // qqFilter is built here but not applied in this method.
        InputFilter[] nameFilter = {new InputFilter.LengthFilter(10)};
        InputFilter[] qqFilter = {new InputFilter.LengthFilter(15)};
        InputFilter[] contentFilter = {new InputFilter.LengthFilter(maxLength)};
        // 班级id
        classId = getIntent().getIntExtra("INTENT_CLASS_ID", 0);
        // 提交预约信息
        submitView = findViewById(R.id.side_text);
        submitView.setOnClickListener(this);
        // 姓名
        TextView nameHintView = findViewById(R.id.name);
        // 手机
        TextView phoneHintView = findViewById(R.id.phone);
        // QQ
        TextView qqHintView = findViewById(R.id.qq);
        // 考试时间
        TextView examTimeHintView = findViewById(R.id.exam_time);
        // 地区
        TextView addressHintView = findViewById(R.id.address_hint);
        // 地区选择
        addressView = findViewById(R.id.exam_address_select);
        addressView.setOnClickListener(this);
        // 考试时间选择
        examTimeView = findViewById(R.id.exam_time_select);
        examTimeView.setOnClickListener(this);
        // 姓名
        nameEdit = findViewById(R.id.edit_person_name);
        disableSpaceInput(nameEdit);
        // disableSpaceInput must run first. It leaves exactly one filter, the space filter, at
        // index 0. This line keeps that filter and adds the length cap beside it, because
        // setFilters replaces the whole array.
        nameEdit.setFilters(new InputFilter[]{nameEdit.getFilters()[0], nameFilter[0]});
        // 手机
        phoneEdit = findViewById(R.id.edit_person_phone);
        // QQ
        qqEdit = findViewById(R.id.edit_person_qq);
        // QQ 验证信息
        qqInfoEdit = findViewById(R.id.edit_person_qq_info);
        disableSpaceInput(qqInfoEdit);
        qqInfoEdit.setFilters(new InputFilter[]{qqInfoEdit.getFilters()[0], contentFilter[0]});
        // 教材版本
        versionEdit = findViewById(R.id.edit_lesson_version);
        disableSpaceInput(versionEdit);
        versionEdit.setFilters(new InputFilter[]{versionEdit.getFilters()[0], contentFilter[0]});
        // 备注
        memoEdit = findViewById(R.id.edit_remark);
        disableSpaceInput(memoEdit);
        memoEdit.setFilters(new InputFilter[]{memoEdit.getFilters()[0], contentFilter[0]});
        // 暂未定。。。
        noticeCheckBox = findViewById(com.alsavik.questionbank.R.id.check_box);
        // 勾选布局
        LinearLayout checkLayout = findViewById(R.id.time_check);
        noticeCheckBox.setOnCheckedChangeListener(this);
        checkLayout.setOnClickListener(this);
        drawableValue = new TypedValue();
        LinearLayout intentionLayout = findViewById(R.id.ll_intention);
        intention1Radio = findViewById(R.id.rb_intention1);
        intention2Radio = findViewById(R.id.rb_intention2);
        // The intention choice is shown only when the caller says a source class exists. Otherwise
        // the row is hidden and designateType stays 0.
        if (hasSourceClassId) {
            intentionLayout.setVisibility(View.VISIBLE);
            // 老师数量
            intention2Radio.setText(getString(R.string.intention_desc2, String.valueOf(designateTeacherNum)));
            // With no teachers available the second intention cannot be taken. The radio is made
            // unclickable and greyed, and onClick also ignores it.
            if (designateTeacherNum == 0) {
                intention2Radio.setChecked(false);
                intention2Radio.setClickable(false);
                TypedValue value = new TypedValue();
                getTheme().resolveAttribute(R.attr.color_9b9b9b_e0e0e0, value, true);
                intention2Radio.setTextColor(ContextCompat.getColor(this, value.resourceId));
            }
        } else {
            intentionLayout.setVisibility(View.GONE);
        }
        // A saved reservation shows its stored intention. The first option is greyed, and onClick
        // refuses to switch to it.
        if (userData != null) {
            TypedValue value = new TypedValue();
            getTheme().resolveAttribute(R.attr.color_9b9b9b_e0e0e0, value, true);
            intention1Radio.setTextColor(ContextCompat.getColor(this, value.resourceId));
            // isDesignateTeacher 0 maps to designateType 0; any other value maps to 1. The
            // selected icon goes on the matching radio.
            if (userData.getIsDesignateTeacher() == 0) {
                designateType = 0;
                getTheme().resolveAttribute(R.attr.ic_reserve_time_selected, drawableValue, true);
                intention1Radio.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableValue.resourceId, 0, 0, 0);
                getTheme().resolveAttribute(R.attr.ic_reserve_time_choose, drawableValue, true);
                intention2Radio.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableValue.resourceId, 0, 0, 0);
            } else {
                designateType = 1;
                getTheme().resolveAttribute(R.attr.ic_reserve_time_choose, drawableValue, true);
                intention1Radio.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableValue.resourceId, 0, 0, 0);
                getTheme().resolveAttribute(R.attr.ic_reserve_time_selected, drawableValue, true);
                intention2Radio.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableValue.resourceId, 0, 0, 0);
            }
        } else {
            // 默认选中第一项意向
            designateType = 0;
            getTheme().resolveAttribute(R.attr.ic_reserve_time_selected, drawableValue, true);
            intention1Radio.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableValue.resourceId, 0, 0, 0);
            getTheme().resolveAttribute(R.attr.ic_reserve_time_choose, drawableValue, true);
            intention2Radio.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableValue.resourceId, 0, 0, 0);
        }
        intention1Radio.setOnClickListener(this);
        intention2Radio.setOnClickListener(this);

        nameEdit.requestFocus();
        // Both contact fields accept digits only. The phone format itself is checked only when the
        // user submits.
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        qqEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // These three fields clear their hint while focused, and onFocusChange puts the hint back
        // on blur.
        qqInfoEdit.setOnFocusChangeListener(this);
        versionEdit.setOnFocusChangeListener(this);
        memoEdit.setOnFocusChangeListener(this);

        // Only name, phone and QQ are watched, because those are the text fields updateSubmitState
        // requires. The other text fields do not affect the button.
        nameEdit.addTextChangedListener(textWatcher);
        phoneEdit.addTextChangedListener(textWatcher);
        qqEdit.addTextChangedListener(textWatcher);

        textColorValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, textColorValue, true);

        // Each required-field label is recoloured through AppConfig.highlightPart using the
        // resolved highlight colour. Each label gets its own count argument.
        nameHintView.setText(AppConfig.getInstance().highlightPart(this, nameHintView.getText().toString(), 2,highlightColor.resourceId));
        phoneHintView.setText(AppConfig.getInstance().highlightPart(this, phoneHintView.getText().toString(), 3,highlightColor.resourceId));
        qqHintView.setText(AppConfig.getInstance().highlightPart(this, qqHintView.getText().toString(), 3,highlightColor.resourceId));
        examTimeHintView.setText(AppConfig.getInstance().highlightPart(this, examTimeHintView.getText().toString(), 4,highlightColor.resourceId));
        addressHintView.setText(AppConfig.getInstance().highlightPart(this, addressHintView.getText().toString(), 4,highlightColor.resourceId));
        // Defaults to now. If the user never picks a date and does not have saved data, this
        // moment is what gets submitted.
        examCalendar = Calendar.getInstance();
        initSexRadio();
        initQrViews();
        // Registers for the upload events handled in notifyEvent. onDestroy removes the
        // registration.
        ListenerManagerEase.getInstance().registerListener(this);
    }

    private void initSexRadio() {
        RadioGroup sexGroup = findViewById(R.id.sex_type);
        boyRadio = findViewById(R.id.sex_boy);
        girlRadio = findViewById(R.id.sex_girl);
        // The handler keeps both buttons consistent and sets sexType. Any id other than the boy
        // button is treated as girl (2).
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (id == R.id.sex_boy) {
                    boyRadio.setChecked(true);
                    girlRadio.setChecked(false);
                    sexType = 1;
                } else {
                    boyRadio.setChecked(false);
                    girlRadio.setChecked(true);
                    sexType = 2;
                }
            }
        });
    }

    private void initQrViews() {
        qrCodeImage = findViewById(R.id.image_qr_code);
        qrCodeCloseLayout = findViewById(R.id.layout_qr_code_close);
        // Holds at most one image. A non-empty list means a QR code is attached, which can stand
        // in for the QQ number.
        mediaList = new ArrayList<>();
    }

    private void requestQrUpload() {
        // The upload starts only from the helper's callback, so nothing is uploaded until that
        // helper invokes it.
        PermissionDialogHelper.INSTANCE.requestPermission(3, this, () -> uploadQrCode());
    }

    public void openPicker() {
        // Opens the gallery for exactly one compressed image, with no camera, and preselects
        // whatever mediaList holds. Request code 188 is matched in onActivityResult.
        PictureSelector.create(YQReserveInformationActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .imageSpanCount(3)
                .isCamera(false)
                .minSelectNum(1)
                .selectionMode(2)
                .enableCrop(false)
                .compress(true)
                .previewImage(true)
                .isOpenStyleCheckNumMode(true)
                .freeStyleCropEnabled(true)
                .selectionMedia(mediaList)
                .forResult(188);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page event is recorded before init builds the UI.
        trackPageEvent("page_id", 16800);
        init();
    }

    @Override
    public void notifyEvent(String eventType, Object data) {
        if (!TextUtils.isEmpty(eventType)) {
            // A success takes the first URL from the JSONArray and then runs the same submit
            // choice as onClick: the repeat dialog when saved data exists, otherwise a direct
            // submission. If data is not a JSONArray, qrCodeUrl keeps its earlier value and
            // submission still goes ahead.
            if (eventType.equals("picture_upload_success")) {
                if (data instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) data;
                    try {
                        // A JSONException is only printed, and the submission below still runs.
                        qrCodeUrl = (String) jsonArray.get(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // 已有预约信息时需先确认重新提交
                if (userData != null) {
                    showRepeatDialog();
                } else {
                    submitAppointment();
                }
            } else if (eventType.equals("picture_upload_failure")) {
                // A failed upload only dismisses the loading indicator that uploadQrCode showed.
                // Nothing is submitted.
                hideLoading();
            }

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerListener call in initViews21, so events stop reaching this
        // activity once it is destroyed.
        ListenerManagerEase.getInstance().unRegisterListener(this);
    }

    /**
     * Replaces all existing filters with a single space-rejecting filter. Callers that want a
     * length cap add it afterwards by reading index 0.
     */
    public static void disableSpaceInput(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only an insertion that is exactly one space is dropped. Pasted text containing
                // spaces passes unchanged. Returning null keeps the inserted text as is.
                if ((source).equals(" ")) { //不允许输入空格，直接return空""
                    return "";
                }
                return null;
            }
        }});
    }

    /**
     * Copies each non-empty saved value into its view and puts the cursor at the end. Empty values
     * leave the layout defaults untouched.
     */
    private void fillUserData() {
        if (!TextUtils.isEmpty(userData.getName())) {
            nameEdit.setText(userData.getName());
            nameEdit.setSelection(userData.getName().length());
        }
        if (!TextUtils.isEmpty(userData.getPhone())) {
            phoneEdit.setText(userData.getPhone());
            phoneEdit.setSelection(userData.getPhone().length());
        }
        if (!TextUtils.isEmpty(userData.getQqNumber())) {
            qqEdit.setText(userData.getQqNumber());
            qqEdit.setSelection(userData.getQqNumber().length());
        }
        String qqInfo = userData.getQqKeyValidate();
        if (!TextUtils.isEmpty(qqInfo)) {
            qqInfoEdit.setText(qqInfo);
            // The length filter cuts setText to maxLength characters, so the cursor is moved only
            // when the saved text is shorter than that. A longer saved value would put the
            // selection index past the truncated end.
            if (qqInfo.length() < maxLength) {
                qqInfoEdit.setSelection(qqInfo.length());
            }
        }
        String version = userData.getTextbookVersion();
        if (!TextUtils.isEmpty(version)) {
            versionEdit.setText(version);
            if (version.length() < maxLength) {
                versionEdit.setSelection(version.length());
            }
        }

        String remark = userData.getMemo();
        if (!TextUtils.isEmpty(remark)) {
            memoEdit.setText(remark);
            if (remark.length() < maxLength) {
                memoEdit.setSelection(remark.length());
            }
        }

        // "Not decided" takes precedence over a stored date. Ticking the box also runs
        // onCheckedChanged, which sets isNotice and disables the time label.
        if (userData.isNotice()) {
            noticeCheckBox.setChecked(userData.isNotice());
            examTimeView.setText(AppConfig.getInstance().colorText(YQReserveInformationActivity.this, getString(R.string.reservel_none_time_attention),
                    0, R.attr.color_222222_e0e0e0));
        } else if (!TextUtils.isEmpty(userData.getExamTime())) {
            // The exam time is stored as a string of epoch seconds, so it is multiplied by 1000
            // for the calendar. For example, "1700000000" becomes 1700000000000 ms.
            examCalendar.setTimeInMillis(Long.parseLong(userData.getExamTime()) * 1000);
            examTimeView.setText(AppConfig.getInstance().colorText(YQReserveInformationActivity.this, TimeUtils.getInstance().formatDashDate(Long.parseLong(userData.getExamTime())),
                    0, R.attr.color_222222_e0e0e0));
        }

        if (!TextUtils.isEmpty(userData.getProvince())) {
            addressView.setText(AppConfig.getInstance().colorText(YQReserveInformationActivity.this, userData.getProvince(),
                    0, R.attr.color_222222_e0e0e0));
        }
        // Only the boy case needs action because girl is the default. Checking the button lets the
        // group listener set sexType to 1.
        if (userData.getSex() == 1) {
            boyRadio.setChecked(true);
            girlRadio.setChecked(false);
        }
        // Must run after initQrViews has created mediaList, because it may add the saved image to
        // it.
        loadWxQrCode();
    }

    private void showAddressDialog() {
        // The current province is passed in so the dialog can start from the previous choice.
        YQReserveAddressDialogFragment fragment = new YQReserveAddressDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("province", province);
        fragment.setArguments(bundle);
        fragment.setOnAddressSelectedListener(addressListener);
        fragment.show(getSupportFragmentManager(), "address");
    }

    private YQReserveAddressDialogFragment.OnAddressSelectedListener addressListener = new YQReserveAddressDialogFragment.OnAddressSelectedListener() {
        @Override
        @SuppressLint("SetTextI18n")
        public void onSuccess(String str) {
            // Stores the pick, shows it in the normal text colour and rechecks the button. Any
            // text other than please_chose counts as a chosen region in updateSubmitState.
            province = str;
            addressView.setText(str);
            addressView.setTextColor(ContextCompat.getColor(YQReserveInformationActivity.this, textColorValue.resourceId));
            updateSubmitState();
        }
    };

    private void showDatePicker() {
        // The selected date is written into examCalendar, shown via formatDashDate on seconds, and
        // then the button state is rechecked.
        YQDatePickerDialog datePicker = new YQDatePickerDialog(true);
        datePicker.setListener(new YQDatePickerDialog.DateSetListener() {
            @Override
            public void onDateSet(int year, int month, int day) {
                examCalendar.set(year, month, day);
                examTimeView.setText(AppConfig.getInstance().colorText(YQReserveInformationActivity.this, TimeUtils.getInstance().formatDashDate(examCalendar.getTimeInMillis() / 1000),
                        0, R.attr.color_222222_e0e0e0));
                updateSubmitState();
            }
        });

        androidx.fragment.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(datePicker, "date dialog");
        // commitAllowingStateLoss lets the dialog be added even after the activity state has been
        // saved, where commit would throw.
        fragmentTransaction.commitAllowingStateLoss();
        String timeStr = examTimeView.getText().toString();
        // When a date is already shown, its text is split on "-" into three integers that preset
        // the picker. This relies on formatDashDate producing year-month-day.
        if (!timeStr.equals(getString(R.string.subscribe_exam_time_hint))) {
            String[] times = timeStr.split("-");
            datePicker.setInitDate(Integer.parseInt(times[0]), Integer.parseInt(times[1]), Integer.parseInt(times[2]));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Ticking shows the attention text and disables the time picker. Unticking restores the
        // grey hint, which makes updateSubmitState disable the button again until a date is
        // picked.
        isNotice = b;
        TypedValue value = new TypedValue();
        if (b) {
            examTimeView.setText(AppConfig.getInstance().colorText(YQReserveInformationActivity.this, getString(R.string.reservel_none_time_attention),
                    0, R.attr.color_222222_e0e0e0));
            getTheme().resolveAttribute(R.attr.ic_reserve_time_selected, value, true);
        } else {
            examTimeView.setText(AppConfig.getInstance().colorText(YQReserveInformationActivity.this, getString(R.string.subscribe_exam_time_hint),
                    0, R.attr.color_9b9b9b_7c7c7c));
            getTheme().resolveAttribute(R.attr.ic_reserve_time_choose, value, true);
        }
        examTimeView.setEnabled(!b);
        noticeCheckBox.setBackground(ContextCompat.getDrawable(this, value.resourceId));
        updateSubmitState();
    }

    private void showCommitDialog() {
        // A modal notice with a single OK button that cannot be dismissed by touching outside or
        // pressing back. OK is the only way out.
        final YQCommonDialog dialog = new YQCommonDialog(this, R.style.MyDialog);
        dialog
                .setCancelableOnTouchOutside(false)
                .setTitleVisible(true)
                .setCenterVisible(false)
                .setCancelVisible(false)
                .setBackPressable(false)
                .setGravity(Gravity.CENTER_HORIZONTAL)
                .setTitleText(getString(R.string.you_has_commit_wait_reserve_info))
                .setTitleColorAttr(R.attr.color_222222_e0e0e0)
                .setContentText(getString(R.string.ing_give_you_teacher))
                .setContentColorAttr(R.attr.color_666666_7c7c7c)
                .setTitleTextSize(16)
                .setContentTextSize(14)
                .setTitleBold(true)
                .setContentBold(false)
                .setOkText(getString(R.string.confirm))
                .setOkColorAttr(R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0)
                .setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Returns to the lesson list, clearing activities above it, and passes
                        // back the course context that this screen received.
                        ARouter.getInstance().build("/lesson/lesson_list")
                                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .withString("INTENT_FORWARD_TAG", "YQReserveInformationActivity")
                                .withInt("INTENT_COURSE_ID", courseId)
                                .withBoolean("INTENT_LESSON_LIST_FROM_VIP", fromVip)
                                .withBoolean("INTENT_LESSON_LIST_FROM_TEA_VIP", fromTeaVip)
                                .withBoolean("INTENT_ISFROM_HOMERESULT", fromHomeResult).navigation();
                        showToast(R.string.feedback_receive);
                    }
                })
                .show();
    }

    /**
     * 加载二维码
     */
    private void loadWxQrCode() {
        // A saved image is stored as a path-only LocalMedia. A remote path later takes the "http"
        // branch in onClick, so it is not uploaded again.
        if (TextUtils.isEmpty(userData.getWxQrCode())) {
            qrCodeCloseLayout.setVisibility(View.GONE);
        } else {
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath(userData.getWxQrCode());
            mediaList.add(localMedia);
            loadQrCode();
        }
    }

    private void loadQrCode() {
        // With no image there is nothing to show, so the placeholder set elsewhere stays in place.
        if (mediaList.isEmpty()) {
            return;
        }
        qrCodeCloseLayout.setVisibility(View.VISIBLE);
        // The image is dimmed to half opacity in night mode.
        if (isNightMode) {
            qrCodeImage.setAlpha(0.5f);
        } else {
            qrCodeImage.setAlpha(1.0f);
        }
        LocalMedia media = mediaList.get(0);
        String path;
        // The path is chosen from the flags. When neither flag is set it falls back to getCompressPath() if getPath()
        // is empty.
        if (media.isCut() && !media.isCompressed()) {
            path = media.getCutPath();
        } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
            path = media.getCompressPath();
        } else {
            path = TextUtils.isEmpty(media.getPath()) ? media.getCompressPath() : media.getPath();
        }
        // Centre-cropped into the image view with a placeholder colour while loading. Both the
        // source and the transformed result are cached on disk.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.color.color_121212)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(qrCodeImage.getContext())
                .load(path)
                .apply(options)
                .into(qrCodeImage);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            updateSubmitState();
        }
    };

    private void updateSubmitState() {
        // Enabled only when name and phone are non-empty, a QQ number or an image is present, the
        // time label is no longer the hint and the address label is no longer please_chose. For
        // example, with the box ticked and a region picked, name "A", phone "1" and an image are
        // enough.
        if (nameEdit.getText().toString().length() > 0
                && phoneEdit.getText().toString().length() > 0
                && (qqEdit.getText().toString().length() > 0 || !mediaList.isEmpty())
                && !examTimeView.getText().toString().equals(getString(R.string.subscribe_exam_time_hint))
                && !addressView.getText().toString().equals(getString(R.string.please_chose))) {
            submitView.setEnabled(true);
        } else {
            submitView.setEnabled(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with code 188 is handled. A cancelled pick leaves mediaList as it
        // was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 188:
                    List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                    LocalMedia media2 = result.get(0);
                    mediaList.clear();
                    // On Android Q and later, the library's copied path replaces the compress path
                    // when it is present, because the upload and the filter below read
                    // getCompressPath.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (!TextUtils.isEmpty(media2.getAndroidQToPath())) {
                            media2.setCompressPath(media2.getAndroidQToPath());
                        }
                    }
                    // An item with an empty getCompressPath() is dropped. The list then stays empty and
                    // loadQrCode returns without changing the image.
                    if (!TextUtils.isEmpty(media2.getCompressPath())) {
                        mediaList.add(media2);
                        updateSubmitState();
                    }
                    loadQrCode();
                    break;
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Focus clears the hint. On blur the QQ-info field gets its own hint back, while the
        // version and remark fields share one hint string.
        if (b) {
            ((EditText) view).setHint("");
        } else {
            int i = view.getId();
            if (i == R.id.edit_person_qq_info) {
                ((EditText) view).setHint(getString(R.string.subscribe_qq_info_hint));
            } else if (i == R.id.edit_lesson_version || i == R.id.edit_remark) {
                ((EditText) view).setHint(getString(R.string.subscribe_lesson_version_hint));
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View view) {
        // Every click, including the radios and the image close button, is dropped on a fast
        // repeat tap or when there is no network.
        if (checkFastClick()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            showNoNetworkToast();
            return;
        }
        int i = view.getId();
        if (i == R.id.exam_time_select) {
            showDatePicker();
        } else if (i == R.id.side_text) {
            // The phone must be exactly 11 characters starting with "1". An 11-digit value
            // starting with 1 passes, while 10 digits or a leading 2 shows error_phone_text.
            if (phoneEdit.getText().toString().startsWith("1") && phoneEdit.getText().toString().length() == 11) {
                if (TextUtils.isEmpty(qqEdit.getText().toString()) && mediaList.isEmpty()) {
                    showToastMessage(getString(R.string.qq_or_qr_code_fill_in_at_least));
                    return;
                }
                // There are three paths: no image submits now; an image whose path contains "http"
                // reuses that remote file; any other image is uploaded first and submitted from
                // notifyEvent.
                if (mediaList.isEmpty()) {//没有二维码就直接提交
                    if (userData != null) {
                        showRepeatDialog();
                    } else {
                        submitAppointment();
                    }

                } else if (mediaList.get(0).getPath().contains("http")) {
                    //还是第一次上传的那一份就不用在上传了
                    String qrCodeUrl = mediaList.get(0).getPath();
                    if (!TextUtils.isEmpty(qrCodeUrl)) {
                        // The folder prefix is joined to the last path segment, slash included.
                        // For example, ".../dir/abc.jpg" gives "AccountWxQRCode/abc.jpg".
                        this.qrCodeUrl = "AccountWxQRCode" + qrCodeUrl.substring(qrCodeUrl.lastIndexOf("/"));
                    }
                    if (userData != null) {
                        showRepeatDialog();
                    } else {
                        submitAppointment();
                    }
                } else {
                    // A storage permission request comes first, then the upload, and the
                    // submission waits for the upload event.
                    requestQrUpload();
                }
            } else {
                showToastMessage(getString(R.string.error_phone_text));
            }
        } else if (i == R.id.time_check) {
            noticeCheckBox.performClick();
        } else if (i == R.id.exam_address_select) {
            showAddressDialog();
        } else if (i == R.id.image_qr_code) {
            // Tapping the image opens the picker only when no image is attached. Once one is set,
            // the close button must be used first.
            if (!mediaList.isEmpty()) {
                return;
            }
            PermissionManager.getInstance().requestPermissionsWithRationale(
                    YQReserveInformationActivity.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    new String[]{"PREFERENCE_EXTERNAL_APPOINTMENT"},
                    new PermissionRequest() {
                        @Override
                        public void onPermissionDenied(String permission) {

                        }

                        @Override
                        public void onAllPermissionsGranted() {
                            openPicker();
                        }
                    },
                    getString(R.string.allow_start_write_permission),
                    getString(R.string.permission_start_write_homework));
        } else if (i == R.id.layout_qr_code_close) {
            // Removes the attached image, clears the URL and restores the upload placeholder icon.
            mediaList.clear();
            qrCodeUrl = "";
            qrCodeCloseLayout.setVisibility(View.GONE);
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.act_photo_upload, typedValue, true);
            qrCodeImage.setImageDrawable(ContextCompat.getDrawable(this, typedValue.resourceId));
        } else if (i == R.id.rb_intention1) {
            // A saved reservation keeps its stored intention, so the first option cannot be
            // selected here.
            if (userData != null) {
                return;
            }
            designateType = 0;
            getTheme().resolveAttribute(R.attr.ic_reserve_time_selected, drawableValue, true);
            intention1Radio.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableValue.resourceId, 0, 0, 0);

            getTheme().resolveAttribute(R.attr.ic_reserve_time_choose, drawableValue, true);
            intention2Radio.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableValue.resourceId, 0, 0, 0);
        } else if (i == R.id.rb_intention2) {
            // Mirrors the unclickable state set in initViews21 when no teachers are available.
            if (designateTeacherNum == 0) {
                return;
            }
            designateType = 1;
            getTheme().resolveAttribute(R.attr.ic_reserve_time_choose, drawableValue, true);
            intention1Radio.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableValue.resourceId, 0, 0, 0);

            getTheme().resolveAttribute(R.attr.ic_reserve_time_selected, drawableValue, true);
            intention2Radio.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableValue.resourceId, 0, 0, 0);
        }
    }

    private void uploadQrCode() {
        showLoading();
        // Reads the compress path, which onActivityResult guarantees is non-empty for images it
        // added.
        LocalMedia media = mediaList.get(0);
        String path = media.getCompressPath();
        long timeSecond = TimeUtils.getInstance().getServerTimeSeconds();
        // The object key is built from the user id, course id and server time in seconds, for
        // example "42_7_1700000000.jpg", and stored under the AccountWxQRCode/ folder.
        String key = UserSession.getInstance().getId() + "_" + courseId + "_" + timeSecond + ".jpg";
        if (!TextUtils.isEmpty(path)) {
            OssUploader2.getInstance().listener = null;
            OssUploader2.getInstance().uploadFileToFolder(path, "AccountWxQRCode/", key);
        }
    }

    private void submitAppointment() {
        showLoading();
        // Sends every field. An unpicked region becomes "", the exam date goes as seconds, and
        // qrCodeUrl may be null or "" when no image was attached.
        Injection.provideLessonRepository().appointUserClass(
                classId,
                nameEdit.getText().toString(),
                sexType,
                phoneEdit.getText().toString(),
                qqEdit.getText().toString(),
                qqInfoEdit.getText().toString(),
                addressView.getText().toString().equals(getString(R.string.please_chose)) ? "" : addressView.getText().toString(),
                examCalendar.getTimeInMillis() / 1000,
                versionEdit.getText().toString(),
                memoEdit.getText().toString(),
                qrCodeUrl,
                isNotice,
                designateType,
                new YQICourseCallback<YQCourseUserData>() {
                    @Override
                    public void onSuccess(YQCourseUserData yqCourseUserData) {
                        // A re-submission goes straight back to the lesson list with a toast. A
                        // first submission shows showCommitDialog, whose OK button does the same
                        // navigation.
                        hideLoading();
                        // 返回课程列表页
                        if (userData != null) {
                            ARouter.getInstance().build("/lesson/lesson_list")
                                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    .withString("INTENT_FORWARD_TAG", "YQReserveInformationActivity")
                                    .withInt("INTENT_COURSE_ID", courseId)
                                    .withBoolean("INTENT_LESSON_LIST_FROM_VIP", fromVip)
                                    .withBoolean("INTENT_LESSON_LIST_FROM_TEA_VIP", fromTeaVip)
                                    .withBoolean("INTENT_ISFROM_HOMERESULT", fromHomeResult).navigation();
                            showToast(R.string.feedback_receive);
                        } else {
                            // 首次预约，弹出提交成功对话框
                            showCommitDialog();
                        }
                    }

                    @Override
                    public void onFailure(ApiException exception) {
                        // Error code 607 gets a dedicated information_submit_error dialog. Every
                        // other code is passed to the shared handler.
                        if (exception.getCode() == 607) {
                            showDialogWithCancel(YQReserveInformationActivity.this, R.string.prompt, getString(R.string.information_submit_error),
                                    R.string.ok, 0, null, null, false);
                        } else {
                            handleApiError(YQReserveInformationActivity.this, exception);
                        }
                    }
                }
        );
    }

    private void showRepeatDialog() {
        // Uses the platform android.app fragment manager rather than the support one used for the
        // date picker. Confirming in the dialog runs submitAppointment.
        FragmentTransaction fragmentTransaction = this.getFragmentManager().beginTransaction();
        YQresorverRepeatDialog dialog = new YQresorverRepeatDialog();
        dialog.setOnRepeatSelectedListener(new YQresorverRepeatDialog.RepeatSelectedListener() {
            @Override
            public void onSelected(View v) {
                submitAppointment();
            }
        });
        fragmentTransaction.add(dialog, "repeatDialog");
        fragmentTransaction.commitAllowingStateLoss();
    }
}
