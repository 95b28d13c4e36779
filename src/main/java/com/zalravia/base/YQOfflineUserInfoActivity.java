/*
 * Shows an editable form for a user's offline course registration and writes each edit straight
 * into one shared model, courseUser. That model comes from the launching Intent, or is created
 * empty when the Intent has none. onCreate runs the bind methods in a fixed order: each finds its
 * view, attaches a listener that writes into courseUser, and fills the view from any saved value.
 * The name, phone, QQ number and score-ratio fields and the segment/course pickers call
 * updateSubmitState, so the submit view is enabled only when the required values are present.
 * Submitting serializes courseUser to JSON and sends it through the course repository; on success
 * the model is returned to the caller as the activity result and the screen closes.
 */
package com.zalravia.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.dialog.YQDatePickerDialog;
import com.zalravia.base.fragment.YQSimpleSelectDialog;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.course.api.YQCourseUserOfflineInfoModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ItemSelectListener so that the single-choice dialog opened by showSelectDialog
 * reports the picked position back to onItemSelected.
 */
@Route(path = "/base/offline_user_info")
public class YQOfflineUserInfoActivity extends YQBaseActivity
        implements YQSimpleSelectDialog.ItemSelectListener {

    /**
     * Selector kinds kept in selectType and used as the select dialog's fragment tag; the segment
     * list is always shown first, and the course list only follows some segment picks.
     */
    private static final int TYPE_SEGMENT = 2;
    private static final int TYPE_COURSE = 1;
    /**
     * Model shared by every listener and bind method; it must be non-null before any bind method
     * runs, which onCreate ensures by creating one when the Intent carries none.
     */
    private YQCourseUserOfflineInfoModel.GroundUser courseUser;
    private TextView areaSelectView;
    private TextView segmentSelectView;
    private TextView timeSelectView;
    /**
     * Records which list the open select dialog shows, so onItemSelected knows whether the
     * position refers to a segment or a course.
     */
    private int selectType;
    /**
     * Array shown by the most recent select dialog; onItemSelected indexes into it with the picked
     * position, so it must still hold that dialog's list when the pick arrives.
     */
    private String[] options;
    private TextView submitButton;
    /**
     * Segment picked in the first step, held until the course pick so that both values can be
     * written to the model together.
     */
    private String selectedSegment;
    private String courseName;
    /**
     * Holders for resolved theme colors, created in bindIsGiven and refilled by
     * updateLimitMaterial on each call, so bindIsGiven must create them before updateLimitMaterial
     * first runs.
     */
    private TypedValue backgroundValue;
    private TypedValue textValue;

    /**
     * Enables submit from the model alone. An empty segment always disables it. The one hard-coded
     * segment value needs only name, phone, QQ number and score ratio; any other segment also
     * needs a non-empty course. Example: all four filled, segment set to another option, course ""
     * gives disabled; picking a course enables it.
     */
    private void updateSubmitState() {
        boolean isNameNormal = !TextUtils.isEmpty(courseUser.getName());
        boolean isPhoneNormal = !TextUtils.isEmpty(courseUser.getPhone());
        boolean isQQNormal = !TextUtils.isEmpty(courseUser.getQQNumber());
        boolean isScoreNormal = !TextUtils.isEmpty(courseUser.getScoreRatio());
        boolean isOtherNormal = isNameNormal && isPhoneNormal && isQQNormal && isScoreNormal;
        if (TextUtils.isEmpty(courseUser.getSegment())) {
            submitButton.setEnabled(false);
        } else if (courseUser.getSegment().equals("幼儿园")) {
            submitButton.setEnabled(isOtherNormal);
        } else {
            submitButton.setEnabled(isOtherNormal && !TextUtils.isEmpty(courseUser.getCourse()));
        }
    }


    /**
     * Linear search that returns the index of the first option equal to target, or -1 when target
     * is null, empty or absent. Example: target equal to options[2] returns 2. The result
     * preselects the current value in the select dialog.
     */
    private int indexOfOption(String target, String[] options) {
        if (TextUtils.isEmpty(target)) {
            return -1;
        }
        int index = 0;
        for (String option : options) {
            if (target.equals(option)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Shows the saved province and city joined with no separator, and switches to the filled text
     * color only when at least one of them is non-empty; otherwise the layout's own text and color
     * stay.
     */
    private void bindArea() {
        areaSelectView = findViewById(R.id.area_select);
        if (!TextUtils.isEmpty(courseUser.getProvince())
                || !TextUtils.isEmpty(courseUser.getCity())) {
            TypedValue typedValue = new TypedValue();
            // Resolving with resolveRefs true yields the color's resource id for the current
            // theme, so the shown color follows the active theme rather than a fixed value.
            getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true);
            String address = courseUser.getProvince() + courseUser.getCity();
            areaSelectView.setText(address);
            areaSelectView.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
        }
    }


    /**
     * Phone input is capped at 11 characters by a LengthFilter. Because the watcher is attached
     * before the saved value is set, setText also runs afterTextChanged, which stores the trimmed
     * text back into the model.
     */
    private void bindPhone() {
        InputFilter[] phoneFilters = new InputFilter[1];
        phoneFilters[0] = new InputFilter.LengthFilter(11);

        EditText phoneText = findViewById(R.id.edit_phone);
        phoneText.setFilters(phoneFilters);
        phoneText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means a field holding only spaces stores "", which updateSubmitState
                // treats as missing.
                String phone = s.toString().trim();
                courseUser.setPhone(phone);
                updateSubmitState();
            }
        });

        if (!TextUtils.isEmpty(this.courseUser.getPhone())) {
            String phone = this.courseUser.getPhone();
            phoneText.setText(phone);
            // Moves the cursor to the end of the prefilled text so typing appends to it.
            phoneText.setSelection(phone.length());
            updateSubmitState();
        }
    }


    /**
     * Shows the saved values as "segment course", joined by one space, when either is present; the
     * same format is produced by onItemSelected after a course pick.
     */
    private void bindCourseSegment() {
        segmentSelectView = findViewById(R.id.course_segment_select);
        if (!TextUtils.isEmpty(courseUser.getCourse())
                || !TextUtils.isEmpty(courseUser.getSegment())) {
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true);
            String segmentText = courseUser.getSegment() + " " + courseUser.getCourse();
            segmentSelectView.setText(segmentText);
            segmentSelectView.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
        }

    }


    /**
     * Mirrors the interview type as a localized string in the model, not as a view id, so a saved
     * value only matches a button when it equals the current string resource. When the model has
     * no value, the trial-lecture string is stored without touching the buttons; a saved value
     * matching neither string leaves both buttons unchecked.
     */
    private void bindInterviewType() {
        final String tryLesson = getString(R.string.trial_lecture);
        final String speakLesson = getString(R.string.trial_presentation);
        final RadioGroup interviewType = findViewById(R.id.interview_type);
        final RadioButton tryButton = findViewById(R.id.try_lesson);
        final RadioButton speakButton = findViewById(R.id.speak_lesson);
        if (!TextUtils.isEmpty(this.courseUser.getInterviewType())) {
            String type = this.courseUser.getInterviewType();
            tryButton.setChecked(type.equals(tryLesson));
            speakButton.setChecked(type.equals(speakLesson));
        } else {
            this.courseUser.setInterviewType(tryLesson);
        }
        interviewType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the trial-lecture button is treated as the
                // presentation choice.
                if (checkedId == R.id.try_lesson) {
                    tryButton.setChecked(true);
                    speakButton.setChecked(false);
                    courseUser.setInterviewType(tryLesson);
                } else {
                    tryButton.setChecked(false);
                    speakButton.setChecked(true);
                    courseUser.setInterviewType(speakLesson);
                }
            }
        });

    }

    /**
     * One 15-character filter array shared by the lesson time, prepare time, exam rank, given
     * name, book version and unit code fields.
     */
    private InputFilter[] lengthFilters = new InputFilter[]{new InputFilter.LengthFilter(15)};

    /**
     * Binds the free-text interview-type time to the model; edits are stored trimmed and do not
     * affect the submit state.
     */
    private void bindInterviewTypeTime() {
        EditText timeText = findViewById(R.id.edit_lesson_time);
        timeText.setFilters(lengthFilters);
        timeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String time = s.toString().trim();
                courseUser.setInterviewTypeTime(time);
            }
        });
        if (this.courseUser != null) {
            if (!TextUtils.isEmpty(this.courseUser.getInterviewTypeTime())) {
                String timeTypeString = this.courseUser.getInterviewTypeTime();
                timeText.setText(timeTypeString);
                timeText.setSelection(timeTypeString.length());
            }
        }

    }

    /**
     * Binds the free-text preparation time the same way, limited to 15 characters and stored
     * trimmed.
     */
    private void bindReadyTestTime() {
        EditText readyTestTime = findViewById(R.id.edit_prepare_time);
        readyTestTime.setFilters(lengthFilters);
        readyTestTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String time = s.toString().trim();
                courseUser.setReadyTestTime(time);
            }
        });
        if (this.courseUser != null) {
            if (!TextUtils.isEmpty(this.courseUser.getReadyTestTime())) {
                String readyTimeString = this.courseUser.getReadyTestTime();
                readyTestTime.setText(readyTimeString);
                readyTestTime.setSelection(readyTimeString.length());
            }
        }
    }

    /**
     * Binds the exam rank, limited to 15 characters; each edit and the prefill re-run
     * updateSubmitState, which re-applies the rules for the other fields.
     */
    private void bindExamRank() {
        EditText examRankText = findViewById(R.id.edit_exam_rank);
        examRankText.setFilters(lengthFilters);
        examRankText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String rank = s.toString().trim();
                courseUser.setExamRank(rank);
                updateSubmitState();

            }
        });
        if (!TextUtils.isEmpty(this.courseUser.getExamRank())) {
            String rankString = this.courseUser.getExamRank();
            examRankText.setText(rankString);
            examRankText.setSelection(rankString.length());
            updateSubmitState();
        }
    }

    /**
     * The counter is first set to 0 and then tracks the trimmed length, so it can show less than
     * the filter counts. Example: "ab  " is four characters for the 50-character filter but shows
     * 2, and "ab" is what the model stores.
     */
    private void bindRemark() {
        final TextView countView = findViewById(R.id.count_limit);
        countView.setText(getString(R.string.feed_limit_50, 0));
        InputFilter[] feedFilters = new InputFilter[1];
        feedFilters[0] = new InputFilter.LengthFilter(50);
        EditText feedbackText = findViewById(R.id.feedback);
        feedbackText.setFilters(feedFilters);
        feedbackText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString().trim();
                countView.setText(getString(R.string.feed_limit_50, content.length()));
                courseUser.setRemark(content);

            }
        });
        if (this.courseUser != null) {
            if (!TextUtils.isEmpty(this.courseUser.getRemark())) {
                // The explicit counter update after setText repeats what the watcher has just
                // done, keeping the count right for the prefilled remark.
                String remarkString = String.valueOf(this.courseUser.getRemark());
                feedbackText.setText(remarkString);
                feedbackText.setSelection(remarkString.length());
                countView.setText(getString(R.string.feed_limit_50, remarkString.length()));
            }
        }
    }

    /**
     * interviewTime holds seconds, as stored by showDatePicker, and is shown only when positive; 0
     * leaves the layout's placeholder text and color.
     */
    private void bindInterviewTime() {
        timeSelectView = findViewById(R.id.time_select);
        if (this.courseUser != null && this.courseUser.getInterviewTime() > 0) {
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true);
            String timeFormat = TimeUtils.getInstance().formatDotDate(this.courseUser.getInterviewTime());
            timeSelectView.setText(timeFormat);
            timeSelectView.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
        }
    }

    /**
     * Same pattern as bindInterviewType for whether the user joined an interview; an empty model
     * value defaults to the "yes" string.
     */
    private void bindIsInterview() {
        final String joinInterview = getString(R.string.yes);
        final String noJoin = getString(R.string.no);
        final RadioGroup interviewType = findViewById(R.id.interview_join_type);
        final RadioButton yesButton = findViewById(R.id.has_join);
        final RadioButton noButton = findViewById(R.id.no_join);
        if (!TextUtils.isEmpty(this.courseUser.getIsInterview())) {
            String type = this.courseUser.getIsInterview();
            yesButton.setChecked(type.equals(joinInterview));
            noButton.setChecked(type.equals(noJoin));
        } else {
            this.courseUser.setIsInterview(joinInterview);
        }
        interviewType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.has_join) {
                    yesButton.setChecked(true);
                    noButton.setChecked(false);
                    courseUser.setIsInterview(joinInterview);
                } else {
                    yesButton.setChecked(false);
                    noButton.setChecked(true);
                    courseUser.setIsInterview(noJoin);
                }
            }
        });
    }

    /**
     * Unlike the other yes/no groups, any non-empty value other than "yes" checks "no", and the
     * material area is styled to match at load. An empty value defaults to "yes" with the material
     * field shown.
     */
    private void bindIsGiven() {
        final String yesLimit = getString(R.string.yes);
        final String noLimit = getString(R.string.no);
        final RadioGroup interviewType = findViewById(R.id.limit_type);
        final RadioButton yesButton = findViewById(R.id.has_limit);
        final RadioButton noButton = findViewById(R.id.no_limit);
        // Created here because updateLimitMaterial, called just below and from the listener,
        // writes into these holders.
        backgroundValue = new TypedValue();
        textValue = new TypedValue();
        if (!TextUtils.isEmpty(this.courseUser.getIsGiven())) {
            if (this.courseUser.getIsGiven().equals(yesLimit)) {
                yesButton.setChecked(true);
                noButton.setChecked(false);
                updateLimitMaterial(true);
            } else {
                yesButton.setChecked(false);
                noButton.setChecked(true);
                updateLimitMaterial(false);
            }
        } else {
            this.courseUser.setIsGiven(yesLimit);
            updateLimitMaterial(true);
        }
        interviewType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.has_limit) {
                    yesButton.setChecked(true);
                    noButton.setChecked(false);
                    courseUser.setIsGiven(yesLimit);
                    updateLimitMaterial(true);
                } else {
                    yesButton.setChecked(false);
                    noButton.setChecked(true);
                    courseUser.setIsGiven(noLimit);
                    updateLimitMaterial(false);
                }
            }
        });
    }

    /**
     * Binds the given-material text. When "no" is chosen the field is hidden by
     * updateLimitMaterial, but any text already typed stays in the model.
     */
    private void bindGivenName() {
        EditText givenNameText = findViewById(R.id.limit_what);
        givenNameText.setFilters(lengthFilters);
        givenNameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = s.toString().trim();
                courseUser.setGivenName(name);
            }
        });
        if (this.courseUser != null) {
            if (!TextUtils.isEmpty(this.courseUser.getGivenName())) {
                String gNameString = String.valueOf(this.courseUser.getGivenName());
                givenNameText.setText(gNameString);
                givenNameText.setSelection(gNameString.length());
            }
        }
    }

    /**
     * Binds the teaching-material version text, capped at 15 characters and stored trimmed.
     */
    private void bindBookVersion() {
        EditText versionText = findViewById(R.id.edit_interview_material);
        versionText.setFilters(lengthFilters);
        versionText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String version = s.toString().trim();
                courseUser.setBookVersion(version);
            }
        });
        if (this.courseUser != null) {
            if (!TextUtils.isEmpty(this.courseUser.getBookVersion())) {
                String versionString = String.valueOf(this.courseUser.getBookVersion());
                versionText.setText(versionString);
                versionText.setSelection(versionString.length());
            }
        }
    }

    /**
     * QQ number input is capped at 20 characters; it is one of the four text values
     * updateSubmitState requires.
     */
    private void bindQqNumber() {
        InputFilter[] qqFilters = new InputFilter[1];
        qqFilters[0] = new InputFilter.LengthFilter(20);
        EditText qqNumberText = findViewById(R.id.edit_qq_number);
        qqNumberText.setFilters(qqFilters);
        qqNumberText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String qqNumber = s.toString().trim();
                courseUser.setQQNumber(qqNumber);
                updateSubmitState();
            }
        });
        if (!TextUtils.isEmpty(this.courseUser.getQQNumber())) {
            String qqNumberString = this.courseUser.getQQNumber();
            qqNumberText.setText(qqNumberString);
            qqNumberText.setSelection(qqNumberString.length());
            updateSubmitState();
        }
    }

    /**
     * Same yes/no pattern for whether a reply was received; an empty model value defaults to
     * "yes".
     */
    private void bindIsReply() {
        final String yesReply = getString(R.string.yes);
        final String noReply = getString(R.string.no);
        final RadioGroup interviewType = findViewById(R.id.reply_type);
        final RadioButton yesButton = findViewById(R.id.has_reply);
        final RadioButton noButton = findViewById(R.id.no_reply);
        if (!TextUtils.isEmpty(this.courseUser.getIsReply())) {
            String isReplyString = this.courseUser.getIsReply();
            yesButton.setChecked(isReplyString.equals(yesReply));
            noButton.setChecked(isReplyString.equals(noReply));
        } else {
            this.courseUser.setIsReply(yesReply);
        }
        interviewType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.has_reply) {
                    yesButton.setChecked(true);
                    noButton.setChecked(false);
                    courseUser.setIsReply(yesReply);
                } else {
                    yesButton.setChecked(false);
                    noButton.setChecked(true);
                    courseUser.setIsReply(noReply);
                }
            }
        });
    }

    /**
     * Score ratio is limited to three characters. Each edit updates the model, re-checks submit,
     * and recolors the adjacent percent label: the filled text color when non-empty, the hint
     * color when empty. The one TypedValue is reused by each watcher call.
     */
    private void bindScoreRatio() {
        final TypedValue typedValue = new TypedValue();
        final InputFilter[] threeFilters = new InputFilter[1];
        threeFilters[0] = new InputFilter.LengthFilter(3);
        final TextView percentView = findViewById(R.id.score_percent);
        EditText percentText = findViewById(R.id.edit_interview_percent);
        percentText.setFilters(threeFilters);
        percentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String percent = s.toString().trim();
                courseUser.setScoreRatio(percent);
                updateSubmitState();
                if (!TextUtils.isEmpty(percent)) {
                    getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true);
                } else {
                    getTheme().resolveAttribute(R.attr.color_9b9b9b_a0a0a0, typedValue, true);
                }
                percentView.setTextColor(ContextCompat.getColor(YQOfflineUserInfoActivity.this, typedValue.resourceId));
            }
        });
        if (this.courseUser != null) {
            if (!TextUtils.isEmpty(this.courseUser.getScoreRatio())) {
                String percentString = String.valueOf(this.courseUser.getScoreRatio());
                // A saved value longer than the 3-character field is shown as "100"; for example
                // "1000" or "85.5" both become "100". Because setText runs the watcher, the model
                // then holds "100" as well.
                if (percentString.length() > 3) {
                    percentString = "100";
                }
                percentText.setText(percentString);
                percentText.setSelection(percentString.length());
                updateSubmitState();
            }
        }

    }

    /**
     * Position code input is capped at 50 characters and stored trimmed; it does not affect the
     * submit state.
     */
    private void bindPositionCode() {
        InputFilter[] examFilters = new InputFilter[1];
        examFilters[0] = new InputFilter.LengthFilter(50);
        final EditText examText = findViewById(R.id.edit_exam_code);
        examText.setFilters(examFilters);
        examText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString().trim();
                courseUser.setPositionCode(code);
            }
        });
        if (!TextUtils.isEmpty(this.courseUser.getPositionCode())) {
            String codeString = this.courseUser.getPositionCode();
            examText.setText(codeString);
            examText.setSelection(codeString.length());
        }
    }

    /**
     * Position headcount is kept as text capped at 9 characters, and its content is not checked
     * here.
     */
    private void bindPositionNum() {
        InputFilter[] peopleFilters = new InputFilter[1];
        peopleFilters[0] = new InputFilter.LengthFilter(9);
        final EditText peopleText = findViewById(R.id.edit_exam_people);
        peopleText.setFilters(peopleFilters);
        peopleText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String people = s.toString().trim();
                courseUser.setPositionNum(people);
            }
        });
        if (!TextUtils.isEmpty(this.courseUser.getPositionNum())) {
            String peopleString = this.courseUser.getPositionNum();
            peopleText.setText(peopleString);
            peopleText.setSelection(peopleString.length());
        }
    }

    /**
     * The toolbar side text acts as the submit control and starts disabled. This must run before
     * any bind method that calls updateSubmitState, which dereferences submitButton.
     */
    private void bindSubmitView() {
        submitButton = findViewById(R.id.side_text_title);
        submitButton.setEnabled(false);
    }

    private void bindIsTest() {
        final String isTestString = getString(R.string.yes);
        final String noTestString = getString(R.string.no);
        final RadioGroup techniqueType = findViewById(R.id.technique_type);
        final RadioButton hasTechnique = findViewById(R.id.has_technique);
        final RadioButton noTechnique = findViewById(R.id.no_technique);
        if (!TextUtils.isEmpty(this.courseUser.getIsTest())) {
            String isTestValue = this.courseUser.getIsTest();
            hasTechnique.setChecked(isTestValue.equals(isTestString));
            noTechnique.setChecked(isTestValue.equals(noTestString));
        } else {
            this.courseUser.setIsTest(isTestString);
        }
        techniqueType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.has_technique) {
                    hasTechnique.setChecked(true);
                    noTechnique.setChecked(false);
                    courseUser.setIsTest(isTestString);
                } else {
                    hasTechnique.setChecked(false);
                    noTechnique.setChecked(true);
                    courseUser.setIsTest(noTestString);
                }
            }
        });
    }

    /**
     * Falls back to the generic tip when no course name arrived with the Intent; otherwise the
     * name is formatted into the tip string.
     */
    private void bindTip() {
        TextView tipView = findViewById(R.id.tip);
        if (TextUtils.isEmpty(courseName)) {
            tipView.setText(R.string.offline_line_tip_fill);
        } else {
            tipView.setText(getString(R.string.offline_line_tip, courseName));
        }

    }

    /**
     * Binds the unit code text with the shared 15-character limit.
     */
    private void bindUnitCode() {
        EditText unitNumberText = findViewById(R.id.edit_unit_code);
        unitNumberText.setFilters(lengthFilters);
        unitNumberText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString().trim();
                courseUser.setUnitCode(code);
            }
        });
        if (!TextUtils.isEmpty(this.courseUser.getUnitCode())) {
            String codeString = this.courseUser.getUnitCode();
            unitNumberText.setText(codeString);
            unitNumberText.setSelection(codeString.length());
        }
    }

    /**
     * Real name input is capped at 10 characters and is required by updateSubmitState.
     */
    private void bindName() {
        InputFilter[] nameFilters = new InputFilter[1];
        nameFilters[0] = new InputFilter.LengthFilter(10);
        EditText nameText = findViewById(R.id.edit_real_name);
        nameText.setFilters(nameFilters);
        nameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = s.toString().trim();
                courseUser.setName(name);
                updateSubmitState();
            }
        });
        if (!TextUtils.isEmpty(this.courseUser.getName())) {
            String nameString = this.courseUser.getName();
            nameText.setText(nameString);
            nameText.setSelection(nameString.length());
            updateSubmitState();
        }
    }

    /**
     * Same radio pattern for sex; an empty model value stores the female string by default, and
     * any checked id other than the male button means female.
     */
    private void bindSex() {
        final String femaleSex = getString(R.string.female);
        final String maleSex = getString(R.string.male);
        final RadioGroup sexType = findViewById(R.id.sex_type);
        final RadioButton sexBoy = findViewById(R.id.sex_boy);
        final RadioButton sexGirl = findViewById(R.id.sex_girl);
        if (!TextUtils.isEmpty(this.courseUser.getSex())) {
            String sex = this.courseUser.getSex();
            sexBoy.setChecked(sex.equals(maleSex));
            sexGirl.setChecked(sex.equals(femaleSex));
        } else {
            this.courseUser.setSex(femaleSex);
        }
        sexType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.sex_boy) {
                    sexBoy.setChecked(true);
                    sexGirl.setChecked(false);
                    courseUser.setSex(maleSex);
                } else {
                    sexBoy.setChecked(false);
                    sexGirl.setChecked(true);
                    courseUser.setSex(femaleSex);
                }
            }
        });

    }

    /**
     * Receives the address dialog's result, stores province and city in the model, and shows them
     * joined with no separator in the filled color.
     */
    private YQAddressDialogFragment.OnAddressSelectedListener addressCallback =
            new YQAddressDialogFragment.OnAddressSelectedListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onAddressSelected(final String province, final String city) {
                    final TypedValue typedValue = new TypedValue();
                    getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true);
                    courseUser.setProvince(province);
                    courseUser.setCity(city);
                    areaSelectView.setText(province + city);
                    areaSelectView.setTextColor(ContextCompat.getColor(YQOfflineUserInfoActivity.this, typedValue.resourceId));
                }
            };

    /**
     * Passes the current province and city as arguments under "province" and "city" so the dialog
     * receives the existing choice; the result arrives through addressCallback.
     */
    private void showAddressDialog() {
        YQAddressDialogFragment dialog = new YQAddressDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("province", courseUser.getProvince());
        bundle.putString("city", courseUser.getCity());
        dialog.setArguments(bundle);
        dialog.setAddressListener(addressCallback);
        dialog.show(getSupportFragmentManager(), "address");
    }

    private void showDatePicker() {
        // The Calendar starts at the current moment, and set(year, month, day) changes only the
        // date, so the stored value keeps the current time of day.
        final Calendar calendar = Calendar.getInstance();
        YQDatePickerDialog datePickerDialog = new YQDatePickerDialog(true);
        datePickerDialog.setListener(new YQDatePickerDialog.DateSetListener() {
            @Override
            public void onDateSet(final int year, final int month, final int dayOfMonth) {
                TypedValue typedValue = new TypedValue();
                getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true);
                // Calendar.set treats month as zero-based, so the listener's month value is used
                // as-is, with 0 meaning January.
                calendar.set(year, month, dayOfMonth);
                String timeFormat = TimeUtils.getInstance().formatDotDate(calendar.getTimeInMillis() / 1000);
                timeSelectView.setText(timeFormat);
                timeSelectView.setTextColor(ContextCompat.getColor(YQOfflineUserInfoActivity.this, typedValue.resourceId));
                // Stored in seconds, matching what bindInterviewTime expects; for example
                // 1,700,000,000,000 ms becomes 1,700,000,000.
                courseUser.setInterviewTime(calendar.getTimeInMillis() / 1000);
            }
        });
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.add(datePickerDialog, "date dialog");
        // commitAllowingStateLoss lets the dialog be added even after the activity's state has
        // been saved, instead of throwing IllegalStateException.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Styles the material row for the chosen state: "yes" gives the normal background, normal
     * title color and a visible input, while "no" gives the muted background and title color with
     * the input GONE. It reuses backgroundValue and textValue, so it must not run before
     * bindIsGiven creates them.
     */
    private void updateLimitMaterial(boolean checked) {
        View limitMaterialLayout = findViewById(R.id.limit_material_layout);
        TextView limitMaterialTitle = findViewById(R.id.limit_material_title);
        EditText limitMaterialInfo = findViewById(R.id.limit_what);
        if (checked) {
            getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, backgroundValue, true);
            limitMaterialLayout.setBackgroundColor(ContextCompat.getColor(this, backgroundValue.resourceId));

            getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, textValue, true);
            limitMaterialTitle.setTextColor(ContextCompat.getColor(this, textValue.resourceId));

            limitMaterialInfo.setVisibility(View.VISIBLE);
        } else {
            getTheme().resolveAttribute(R.attr.color_f5f5f5_121212, backgroundValue, true);
            limitMaterialLayout.setBackgroundColor(ContextCompat.getColor(this, backgroundValue.resourceId));

            getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, textValue, true);
            limitMaterialTitle.setTextColor(ContextCompat.getColor(this, textValue.resourceId));

            limitMaterialInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Sets selectType and options before the dialog opens, because onItemSelected reads both when
     * the pick returns. The current value's index, or -1 when none matches, is passed as the
     * preselection. A type other than the two constants yields an empty list and an empty title.
     */
    private void showSelectDialog(int type) {
        this.selectType = type;
        this.options = new String[0];
        Bundle bundle = new Bundle();
        String title = "";
        switch (type) {
            case TYPE_COURSE:
                title = getString(R.string.sign_up_course);
                this.options = getApplicationContext()
                        .getResources()
                        .getStringArray(R.array.offline_user_course);
                bundle.putInt("SIMPLE_ADAPTER_SELECT", indexOfOption(courseUser.getCourse(), this.options));
                break;
            case TYPE_SEGMENT:
                title = getString(R.string.sign_up_segment);
                this.options = getApplicationContext()
                        .getResources()
                        .getStringArray(R.array.exam_segment_option);
                bundle.putInt("SIMPLE_ADAPTER_SELECT", indexOfOption(courseUser.getSegment(), this.options));
                break;
        }
        final YQSimpleSelectDialog dialogFragment = new YQSimpleSelectDialog();
        dialogFragment.setItemSelectListener(this);
        bundle.putString("SIMPLE_ADAPTER_TITLE", title);
        bundle.putStringArrayList("SIMPLE_ADAPTER_DATA",
                new ArrayList<>(Arrays.asList(options)));
        dialogFragment.setArguments(bundle);
        // This dialog is added through the framework FragmentManager, while the address and date
        // dialogs use the support manager; the type number doubles as the fragment tag.
        android.app.FragmentTransaction transaction = getFragmentManager()
                .beginTransaction();
        transaction.add(dialogFragment, String.valueOf(type));
        transaction.commitAllowingStateLoss();
    }

    /**
     * Returns early with a toast when offline, so nothing is sent. Before sending, the model's
     * finish state is recomputed by checkIsFinish and stored so that it is serialized with the
     * rest.
     */
    private void submitInfo() {
        if (!NetworkUtils.isNetworkAvailable()) {
            showNoNetworkToast();
            return;
        }
        int state = courseUser.checkIsFinish();
        courseUser.setIsFinish(state);
        try {
            // The model goes through a Gson JSON string into a JSONObject; a JSONException here is
            // only logged, so the user sees no error and stays on the form.
            JSONObject data = new JSONObject(YQGsonUtils.toJson(courseUser));
            Injection.provideCourseShowRepository().updateCourseOfflineInfo(data, new YQResponseCallback() {
                @Override
                public void onFailure(ApiException exception) {
                    showRequestError(YQOfflineUserInfoActivity.this, exception);
                }

                @Override
                public void onSuccess() {
                    final Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // Returns the updated model under the same key onCreate reads, so the caller
                    // can reopen this screen with it.
                    bundle.putParcelable("INTENT_COURSE_USER_DATA", YQOfflineUserInfoActivity.this.courseUser);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    showToast(R.string.feedback_receive);
                    finish();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles both steps of the segment/course choice. A segment pick at position 0 stores that
     * segment, clears the course and stops. Any other segment only remembers the choice and opens
     * the course list, leaving the model unchanged until the course pick. That pick stores both
     * and shows "segment course"; for example segment options[2], then course options[1].
     */
    @Override
    public void onItemSelected(final int position) {
        TypedValue typedValue = new TypedValue();
        switch (selectType) {
            case TYPE_COURSE:
                String selectSegment = options[position];
                getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true);
                String segmentValue = selectedSegment + " " + selectSegment;
                segmentSelectView.setText(segmentValue);
                segmentSelectView.setTextColor(ContextCompat.getColor(YQOfflineUserInfoActivity.this, typedValue.resourceId));
                courseUser.setCourse(selectSegment);
                courseUser.setSegment(selectedSegment);
                break;
            case TYPE_SEGMENT:
                selectedSegment = options[position];
                if (position == 0) {
                    getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true);
                    segmentSelectView.setText(selectedSegment);
                    segmentSelectView.setTextColor(ContextCompat.getColor(YQOfflineUserInfoActivity.this, typedValue.resourceId));
                    courseUser.setSegment(selectedSegment);
                    courseUser.setCourse("");
                } else {
                    showSelectDialog(TYPE_COURSE);
                }
                break;
            default:
                break;
        }
        // Runs after every pick, so once a segment alone or a segment and course are stored, the
        // submit view reflects the new rules at once.
        updateSubmitState();
    }

    /**
     * Routes clicks by view id to the segment picker, address dialog, date picker or submit;
     * clicks from any other view are ignored.
     */
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.course_segment_select) {
            showSelectDialog(TYPE_SEGMENT);
        } else if (id == R.id.area_select) {
            showAddressDialog();
        } else if (id == R.id.time_select) {
            showDatePicker();
        } else if (id == R.id.side_text_title) {
            submitInfo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 15700);
        setContentView(R.layout.activity_offline_user_info);
        initToolbarTitle();
        initActionBar();
        // A missing course id becomes 0 and is written even onto a model loaded from the Intent,
        // so the id from the extras always replaces the one carried by the model.
        int courseId = getIntent().getIntExtra("INTENT_COURSE_ID", 0);
        courseName = getIntent().getStringExtra("INTENT_COURSE_NAME");
        courseUser = getIntent().getParcelableExtra("INTENT_COURSE_USER_DATA");
        if (courseUser == null) {
            this.courseUser = new YQCourseUserOfflineInfoModel.GroundUser();
        }
        this.courseUser.setCourseId(courseId);

        //初始化View
        bindSubmitView();
        // The bind order matters: bindSubmitView comes first because later binds call
        // updateSubmitState, and bindIsGiven sets the material field's visibility before
        // bindGivenName fills its text.
        bindTip();
        bindName();
        bindSex();
        bindPhone();
        bindQqNumber();
        bindCourseSegment();
        bindArea();
        bindUnitCode();
        bindPositionCode();
        bindPositionNum();
        bindExamRank();
        bindInterviewType();
        bindReadyTestTime();
        bindInterviewTypeTime();
        bindIsTest();
        bindIsReply();
        bindScoreRatio();
        bindBookVersion();
        bindInterviewTime();
        bindIsGiven();
        bindGivenName();
        bindIsInterview();
        bindRemark();
    }
}
