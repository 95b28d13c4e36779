/*
 * Shows the user's profile fields and lets each one be edited and saved to the server. onCreate
 * fills every row from the UserInfo singleton. Clicks open option dialogs, date or year pickers,
 * or SimpleInputActivity, and the results come back through onOptionSelected, onActivityResult or
 * callback objects given this activity. updateInfoField and updatePartTime redraw a row, store a
 * changed value in UserInfo and send only that field under request code 119. Gender goes under
 * code 108 and is stored only once the response arrives, and handleResponse then checks whether
 * the profile has just become complete.
 */
package com.alsavik.questionbank;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.alsavik.questionbank.dialog.DatePickerDialogFragment;
import com.alsavik.questionbank.dialog.OptionDialogFragment;
import com.alsavik.questionbank.dialog.OptionSelectListener;
import com.alsavik.questionbank.dialog.YearPickerDialogFragment;
import com.alsavik.questionbank.model.UserInfo;
import com.alsavik.questionbank.util.NetworkUtils;
import com.alsavik.questionbank.util.ServerClock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity2 implements OptionSelectListener {
    /**
     * Which option list is open: 1 gender, 2 worker/student, 3 part-time, 4 education.
     * showOptionDialog sets it and onOptionSelected reads it back to decide what the picked
     * position means.
     */
    private int dialogType;
    /**
     * Colour taken from the theme and applied to a row whenever it receives a value; rows that
     * never get a value keep the colour from the layout.
     */
    private int textColor;
    private TextView nameText;
    private TextView genderText;
    private TextView birthdayText;
    private TextView workerStudentText;
    private TextView partTimeText;
    private TextView educationText;
    private TextView collegeText;
    private TextView majorText;
    private TextView graduateDateText;

    /**
     * Gender chosen in the dialog, 1 or 0, held here until the code 108 response so handleResponse
     * can show and store it.
     */
    private int gender;
    private String title;
    /**
     * Entries of the last option dialog shown; onOptionSelected indexes this array with the picked
     * position.
     */
    private String[] options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        initActionBar();
        initContentView();

        // textColor must be resolved before the first updateInfoField call below, because every
        // field update applies it.
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(R.attr.b1, value, true);
        textColor = ContextCompat.getColor(this, value.resourceId);

        nameText = (TextView) findViewById(R.id.setting_user_info_name_text);
        genderText = (TextView) findViewById(R.id.setting_user_info_gender_text);
        birthdayText = (TextView) findViewById(R.id.setting_user_info_birthday_text);
        workerStudentText = (TextView) findViewById(R.id.setting_user_info_worker_student_state_text);
        partTimeText = (TextView) findViewById(R.id.setting_user_info_part_time_text);
        educationText = (TextView) findViewById(R.id.setting_user_info_education_text);
        collegeText = (TextView) findViewById(R.id.setting_user_info_college_text);
        majorText = (TextView) findViewById(R.id.setting_user_info_major_text);
        graduateDateText = (TextView) findViewById(R.id.setting_user_info_graduate_date_text);

        // The tip stays visible while UserInfo does not mark the profile as complete.
        if (!UserInfo.getInstance().getUserInfoFinish()) {
            findViewById(R.id.setting_user_info_tip).setVisibility(View.VISIBLE);
        }

        // Each call here passes the value already stored in UserInfo, so updateInfoField finds no
        // change and sends nothing; empty values return early and leave the row as laid out.
        updateInfoField(11, UserInfo.getInstance().getName());
        // Only a stored gender of 1 shows as male; any other value shows female.
        updateInfoField(12, UserInfo.getInstance().getGender() == 1 ? getString(R.string.server_gender_male)
                : getString(R.string.server_gender_female));

        // Birthday is nullable, so the row is filled only when one exists, formatted as
        // year.month.day from its int value.
        if (UserInfo.getInstance().getBirthday() != null) {
            ServerClock.getInstance();
            updateInfoField(13, ServerClock.format(UserInfo.getInstance().getBirthday().intValue(), "yyyy.MM.dd"));
        }

        updateInfoField(14, UserInfo.getInstance().getWorkerStudent());
        // Called with the stored value, so updatePartTime only redraws and sends no request.
        if (UserInfo.getInstance().getPartTime() != null) {
            updatePartTime(UserInfo.getInstance().getPartTime());
        }


        updateInfoField(16, UserInfo.getInstance().getEducation());
        updateInfoField(17, UserInfo.getInstance().getCollege());
        updateInfoField(18, UserInfo.getInstance().getMajor());
        updateInfoField(19, UserInfo.getInstance().getGraduateDate());
    }

    @Override
    public void onResponse(Request request, Object response) {
        handleResponse(request, (JSONObject) response);

    }

    @Override
    public final void handleResponse(Request request, JSONObject response) {
        // The base class handles the response first, then the request code picks the follow-up.
        super.handleResponse(request, response);

        switch (request.getCode()) {
            case 108:
                // This completes a gender change: the value chosen in onOptionSelected is
                // displayed and written to UserInfo only after the server answers.
                updateInfoField(12, gender == 1 ? getString(R.string.server_gender_male) : getString(R.string.server_gender_female));
                UserInfo.getInstance().setGender(gender);
                showToast(R.string.info_user_gender_save_success);
                break;
            case 119:
                // Runs after every code 119 response, and is true only when the flag was not
                // already set and every extended field is filled. The toast therefore appears
                // once. Example: saving a birthday while the graduation date is still empty leaves
                // this false. Name and gender are not part of the check.
                boolean finished = !UserInfo.getInstance().getUserInfoFinish() &&
                        (UserInfo.getInstance().getBirthday() != null
                                && !TextUtils.isEmpty(UserInfo.getInstance().getWorkerStudent())
                                && UserInfo.getInstance().getPartTime() != null
                                && !TextUtils.isEmpty(UserInfo.getInstance().getEducation())
                                && !TextUtils.isEmpty(UserInfo.getInstance().getCollege())
                                && !TextUtils.isEmpty(UserInfo.getInstance().getMajor())
                                && !TextUtils.isEmpty(UserInfo.getInstance().getGraduateDate()));
                if (finished) {
                    showToast(R.string.setting_userinfo_change_finish_toast);
                    UserInfo.getInstance().setUserInfoFinish(true);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Static entry point that takes the activity explicitly and forwards a value to
     * updateInfoField.
     */
    static void applyFieldUpdate(UserInfoActivity activity, int type, String value) {
        activity.updateInfoField(type, value);
    }

    /**
     * Stores the birthday in UserInfo before sending it, so the completion check in handleResponse
     * sees it. Unlike updateInfoField, it does not compare against the stored value and does not
     * redraw the birthday row. It also logs event 10.
     */
    static void saveBirthday(UserInfoActivity activity, long birthday) {
        UserInfo.getInstance().setBirthday(birthday);
        JSONObject extend = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            extend.put("birthday", birthday);
            json.put("user_extend", extend);
            activity.sendRequest(json, 119);
            activity.logEvent(10, new JSONArray().put(String.valueOf(birthday)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the title and entries for the given dialog type, hands them to OptionDialogFragment
     * through its argument bundle, and tags the fragment with the type number.
     */
    private void showOptionDialog(int type) {
        // Remembered before the dialog opens, because the selection callback carries only a
        // position.
        dialogType = type;
        switch (dialogType) {
            case 1:
                title = getString(R.string.settings_user_center_gender);
                options = getApplicationContext().getResources().getStringArray(R.array.settings_info_gender);
                break;
            case 2:
                title = getString(R.string.settings_user_center_worker_student_state);
                options = getApplicationContext().getResources().getStringArray(R.array.settings_info_worker_student);
                break;
            case 3:
                title = getString(R.string.settings_user_center_part_time);
                options = getApplicationContext()
                        .getResources().getStringArray(R.array.settings_info_part_time_state);
                break;

            case 4:
                title = getString(R.string.settings_user_center_education);
                options = getApplicationContext().getResources().getStringArray(
                        R.array.settings_info_education);

            default:
                break;

        }
        OptionDialogFragment optionDF = new OptionDialogFragment();
        optionDF.setListener(this);

        Bundle bundle = new Bundle();
        bundle.putString("SIMPLE_ADAPTER_TITLE", title);
        // putStringArrayList needs an ArrayList, so the resource array is wrapped and copied.
        bundle.putStringArrayList("SIMPLE_ADAPTER_DATA",
                new ArrayList<>(Arrays.asList(options)));
        optionDF.setArguments(bundle);

        FragmentTransaction fTransaction = getFragmentManager().beginTransaction();
        fTransaction.add(optionDF, String.valueOf(type));
        // commitAllowingStateLoss lets the dialog be added even after the activity state has been
        // saved, at the cost of the dialog not surviving a restore.
        fTransaction.commitAllowingStateLoss();
    }


    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        // Request codes match those used in onClick: 14 for name, 47 for college, 48 for major.
        switch (reqCode) {
            case 14:
                if (resCode == Activity.RESULT_OK) {
                    // The value is read back from UserInfo, not from the Intent, so
                    // updateInfoField sees no change and only redraws; no 119 request is sent from
                    // here.
                    updateInfoField(11, UserInfo.getInstance().getName());
                }
                break;
            case 47:
                if (resCode == Activity.RESULT_OK) {
                    updateInfoField(17, UserInfo.getInstance().getCollege());
                    logEvent(14, new JSONArray().put(UserInfo.getInstance().getCollege()));
                }
                break;
            case 48:
                if (resCode == Activity.RESULT_OK) {
                    updateInfoField(18, UserInfo.getInstance().getMajor());
                    logEvent(15, new JSONArray().put(UserInfo.getInstance().getMajor()));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理修改后的数据显示
     */
    private void updateInfoField(int type, String value) {
        // A null or empty value returns before any view or stored data is touched.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // needSend becomes true only when the value differs from the one stored in UserInfo.
        boolean needSend = false;
        JSONObject json = new JSONObject();
        JSONObject extend = new JSONObject();
        String option = "";
        try {
            switch (type) {
                case 11:
                    needSend = !value.equals(UserInfo.getInstance().getName()
                    );
                    nameText.setTextColor(textColor);
                    nameText.setText(value);
                    break;
                // Gender and birthday only redraw here; they are saved through the 108 request and
                // saveBirthday respectively.
                case 12:
                    genderText.setTextColor(textColor);
                    genderText.setText(value);
                    break;
                case 13:
                    birthdayText.setTextColor(textColor);
                    birthdayText.setText(value);
                    break;
                case 14:
                    needSend = !value.equals(UserInfo.getInstance().getWorkerStudent()
                    );
                    workerStudentText.setTextColor(textColor);
                    workerStudentText.setText(value);
                    if (needSend) {
                        option = "worker_student";
                        // UserInfo is updated before the request, so a later code 119 response
                        // sees the new value in its completion check.
                        UserInfo.getInstance().setWorkerStudent(value);
                    }
                    break;
                case 16:
                    needSend = !value.equals(UserInfo.getInstance().getEducation()
                    );

                    educationText.setTextColor(textColor);
                    educationText.setText(value);
                    if (needSend) {
                        option = "education";
                        UserInfo.getInstance().setEducation(value);
                    }
                    break;
                case 17:
                    needSend = !value.equals(UserInfo.getInstance().getCollege());
                    collegeText.setTextColor(textColor);
                    collegeText.setText(value);
                    if (needSend) {
                        option = "college";
                        UserInfo.getInstance().setCollege(value);
                    }
                    break;
                case 18:
                    needSend = !value.equals(UserInfo.getInstance().getMajor());
                    majorText.setTextColor(textColor);
                    majorText.setText(value);
                    if (needSend) {
                        option = "major";
                        UserInfo.getInstance().setMajor(value);
                    }
                    break;
                case 19:
                    needSend = !value.equals(UserInfo.getInstance().getGraduateDate());
                    graduateDateText.setTextColor(textColor);
                    graduateDateText.setText(value);
                    if (needSend) {
                        option = "graduate_date";
                        UserInfo.getInstance().setGraduateDate(value);
                    }
                    break;
                default:
                    break;
            }

            // Unchanged values stop here, so redisplaying stored data never reaches the server.
            if (!needSend) {
                return;
            }

            // The body carries one field, for example choosing education "X" sends
            // {"user_extend":{"education":"X"}} under code 119.
            extend.put(option, value);
            json.put("user_extend", extend);
            sendRequest(json, 119);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClick(View v) {

        // Without a connection nothing opens, neither the pickers nor the input screens, and a
        // network error is shown instead.
        if (!NetworkUtils.isConnected()) {
            showNetworkError();
            return;
        }
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.setting_user_info_name:
                // The name, college and major rows all open SimpleInputActivity;
                // INTENT_CHANGE_TYPE selects which field it edits, and the request code routes the
                // result in onActivityResult.
                intent.setClass(this, (SimpleInputActivity.class));
                intent.putExtra("INTENT_CHANGE_TYPE", 25);
                startActivityForResult(intent, 14);
                break;
            case R.id.setting_user_info_gender:
                showOptionDialog(1);
                break;
            case R.id.setting_user_info_birthday:
                // The current date is handed to the date callback along with this activity.
                Calendar birthday = Calendar.getInstance();
                DatePickerDialogFragment datePicker = new DatePickerDialogFragment();
                datePicker.setCallback(new DateSelectCallback(this, birthday));
                // The date and year pickers use the support fragment manager, while option dialogs
                // use the framework one.
                android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(datePicker, "date dialog");
                transaction.commitAllowingStateLoss();
                break;

            case R.id.setting_user_info_worker_student_state:
                showOptionDialog(2);
                break;

            case R.id.setting_user_info_part_time:
                showOptionDialog(3);
                break;

            case R.id.setting_user_info_graduate_date:
                YearPickerDialogFragment gradDatePicker = new YearPickerDialogFragment();
                gradDatePicker.setCallback(new YearSelectCallback(this));
                android.support.v4.app.FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
                transaction1.add(gradDatePicker, "year dialog");
                transaction1.commitAllowingStateLoss();
                break;

            case R.id.setting_user_info_education_state:
                showOptionDialog(4);
                break;

            case R.id.setting_user_info_college:
                intent.setClass(this, (SimpleInputActivity.class));
                intent.putExtra("INTENT_CHANGE_TYPE", 26);
                startActivityForResult(intent, 47);
                break;

            case R.id.setting_user_info_major:
                intent.setClass(this, (SimpleInputActivity.class));
                intent.putExtra("INTENT_CHANGE_TYPE", 27);
                startActivityForResult(intent, 48);
                break;
            default:
                break;
        }
    }

    @Override
    public void onOptionSelected(int position) {
        switch (dialogType) {
            case 1:
                try {
                    // Maps position 0 to 1 ("M") and position 1 to 0 ("F"). The row is not redrawn
                    // until the code 108 response arrives.
                    gender = (position + 1) % 2;
                    String gender_str = gender == 1 ? "M" : "F";
                    JSONObject json = new JSONObject();
                    JSONObject json1 = new JSONObject();
                    json1.put("gender", gender_str);
                    json.put("user", json1);
                    sendRequest(json, 108);
                    logEvent(9, new JSONArray().put(gender_str));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                // options still holds the entries loaded for this dialog, so the position maps
                // back to its text.
                updateInfoField(14, options[position]);
                logEvent(11, new JSONArray().put(options[position]));
                break;
            case 3:
                // Same mapping as gender: position 0 gives 1 (yes), position 1 gives 0 (no).
                updatePartTime((position + 1) % 2);
                break;
            case 4:
                updateInfoField(16, options[position]);
                logEvent(13, new JSONArray().put(options[position]));
                break;
            default:
                break;
        }
    }

    /**
     * Always redraws the part-time row, then saves the value only when it differs from the stored
     * one.
     */
    private void updatePartTime(int data) {
        partTimeText.setTextColor(textColor);
        partTimeText.setText(data == 1 ? R.string.info_part_time_yes
                : R.string.info_part_time_no);
        // True when the stored value equals data; the request goes out only when this is false,
        // which also covers a stored value of null. Example: stored 1 and data 0 gives false, so 0
        // is stored, {"user_extend":{"parttime":0}} is sent and event 12 is logged. When onCreate
        // passes the stored value, nothing is sent.
        boolean needSend = UserInfo.getInstance().getPartTime() != null
                && data == UserInfo.getInstance().getPartTime();
        if (!needSend) {
            // Stored before sending, so the code 119 completion check finds part-time set.
            UserInfo.getInstance().setPartTime(data);
            JSONObject json = new JSONObject();
            JSONObject extend = new JSONObject();
            try {
                extend.put("parttime", data);
                json.put("user_extend", extend);
                sendRequest(json, 119);
                logEvent(12, new JSONArray().put(getString(data == 1 ? R.string.info_part_time_yes
                        : R.string.info_part_time_no)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
