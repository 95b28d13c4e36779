/*
 * Bottom dialog for choosing a daily reminder time and turning a calendar reminder on or off for
 * one targetId. onCreateDialog inflates the layout, initViews wires the switch and the confirm
 * button, and initPickers fills an hour picker and a ten-minute picker from the time stored for
 * targetId. On confirm, onClick either asks for calendar permission through the host activity
 * (requestCalendarPermission) or stores the chosen time, replaces the calendar event titled from
 * title, reports the switch state to the server and dismisses. dismiss, dismissAllowingStateLoss
 * and onDismiss all call saveRemindSetting. The needSave flag lets that method write the switch
 * state to AppState and notify the listener once per confirm.
 */
package com.zalravia.base.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.CalendarUtils;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.permission.PermissionManager;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.mission.YQQuestionSceneRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 底部日历提醒设置对话框
 */
@SuppressLint("ValidFragment")
public class YQBottomCalendaBaseDialog extends DialogFragment implements View.OnClickListener {

    /**
     * HOUR_COUNT is the number of hour entries, MINUTE_STEP_COUNT the number of ten-minute
     * entries, and TWO_DIGIT_LIMIT the bound below which a number gets a leading zero.
     */
    private static final int HOUR_COUNT = 24;
    private static final int MINUTE_STEP_COUNT = 6;
    private static final int TWO_DIGIT_LIMIT = 10;
    private String title;
    private String description;
    private NumberPickerView hourPicker;
    private NumberPickerView minutePicker;
    /**
     * These hold raw picker values, not displayed text. Hour runs 1..24, where 1 shows "00".
     * Minute runs 0..5 and is an index of tens.
     */
    private String selectedHour = "20";
    private String selectedMinute = "00";
    private Switch remindSwitch;
    private RemindListener listener;
    private YQBaseActivity activity;
    private int targetId;
    /**
     * Set by a confirm click. saveRemindSetting reads it and clears it, and the permission
     * callback also clears it when it keeps the dialog open.
     */
    private boolean needSave = false;
    /**
     * Read only in initViews, so it must be set before the dialog is created.
     */
    private boolean forceChecked;
    /**
     * The reminder state when the views were built. It lets onClick tell an unchanged time from a
     * new one.
     */
    private boolean originalRemindEnabled;

    public YQBottomCalendaBaseDialog() {
    }

    /**
     * Lets the host be given before onAttach runs. onAttach later overwrites it with the attached
     * activity.
     */
    public YQBottomCalendaBaseDialog(YQBaseActivity activity) {
        this.activity = activity;
    }

    private void initPickers() {
        // In this class every write clears this map before putting one entry, so it holds at most
        // one hour/minute pair.
        Map<String, String> mapReind = PreferenceStore.getInstance().loadPayMapRemindTimes(activity, String.valueOf(targetId));
        Set<Map.Entry<String, String>> entries = mapReind.entrySet();

        String hour = selectedHour;
        String minute = selectedMinute;
        // The loop keeps the last entry. With an empty map, the defaults selectedHour and
        // selectedMinute are used.
        for (Map.Entry<String, String> entry : entries) {
            hour = entry.getKey();
            minute = entry.getValue();
        }
        // 构造小时列表 (0-23)
        List<String> hours = new ArrayList<>();
        for (int i = 0; i < HOUR_COUNT; i++) {
            // Pads to two digits. Example: 7 becomes "07" and 15 stays "15".
            if(i<TWO_DIGIT_LIMIT){
                hours.add("0"+i); //10以内前面加0
            }else{
                hours.add(""+i);
            }

        }

        // 构造分钟列表 (00-50)
        List<String> minutes = new ArrayList<>();
        // Builds "00", "10", "20", "30", "40", "50". i == 0 is special because 0 * 10 alone would
        // give "0".
        for (int i = 0; i < MINUTE_STEP_COUNT; i++) {
            if (i == 0) {
                minutes.add(i * 10 + "0");
            } else {
                minutes.add(String.valueOf(i * 10));
            }
        }

        // 配置时间选择器
        hourPicker.setDisplayedValues(hours.toArray(new String[0]));
        // Displayed values are indexed from the min value, so value 1 shows "00" and value 24
        // shows "23". getRemindTimeMillis subtracts 1 to undo this offset.
        hourPicker.setMinValue(1);
        hourPicker.setMaxValue(24);
        selectedHour = hour;
        // A stored key that is not numeric makes parseInt throw NumberFormatException.
        hourPicker.setValue(Integer.parseInt(hour));

        // 配置分钟选择器
        minutePicker.setDisplayedValues(minutes.toArray(new String[0]));
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(5);
        selectedMinute = minute;
        // The stored minute is an index from 0 to 5, matching the min and max set above.
        minutePicker.setValue(Integer.parseInt(minute));


        hourPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView numberPickerView, int oldVal, int newVal) {
                // Stores the raw value (1..24) in the same form that is saved to PreferenceStore
                // and read back above.
                selectedHour = String.valueOf(newVal);
            }
        });


        minutePicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView numberPickerView, int oldVal, int newVal) {
                selectedMinute = String.valueOf(newVal);
            }
        });
    }

    private void initViews(View view) {
        // Taken before the switch is set, so forceChecked cannot affect this snapshot.
        originalRemindEnabled = AppState.getInstance().isTaskCenterPayEntryShown(activity);
        TextView confirmBtn = view.findViewById(R.id.confirm);
        remindSwitch = view.findViewById(R.id.switch_open_to_remind);
        hourPicker = view.findViewById(R.id.hour);
        minutePicker = view.findViewById(R.id.minute);
        // 设置监听器
        confirmBtn.setOnClickListener(this);

        if (forceChecked) {
            remindSwitch.setChecked(true);
        } else {
            remindSwitch.setChecked(AppState.getInstance().isTaskCenterPayEntryShown(activity));
        }
        // The listener is attached after the first setChecked, so setting the initial state does
        // not send onStatusChanged.
        setSwitchListener();
    }

    private void requestCalendarPermission(boolean clickConfirm) {
        // The host handles the consent prompt for both calendar permissions, keyed by the
        // preference name, and then reports isAgree and needAskPermission to the callback.
        activity.checkGovAgreementWithList(activity, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
                new String[]{"PREFERENCE_CALENDAR_DUE_TO_REMIND"},
                getString(R.string.allow_to_turn_on_your_calendar_privileges),
                getString(R.string.you_can_receive_task_reminders),
                new YQBaseActivity.AgreementResultCallback() {
                    @Override
                    public void onAgreementResult(boolean isAgree, boolean needAskPermission) {
                        // On confirm with the switch on, the dialog stays open and saving is
                        // cancelled unless the user agreed and both permissions are now granted.
                        if (clickConfirm && remindSwitch.isChecked() && !(isAgree && activity != null
                                && PermissionManager.getInstance().hasAllPermissions(activity, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}))) {
                            needSave = false;
                            return;
                        }
                        if (clickConfirm) {
                            if (remindSwitch.isChecked()) {
                                if (activity != null && PermissionManager.getInstance().hasAllPermissions(activity, new String[]{Manifest.permission.READ_CALENDAR})) {
                                    Toast.makeText(activity, R.string.notice_set_success, Toast.LENGTH_SHORT).show();
                                }
                                // The old events with this title are deleted before the new one is
                                // added, so confirming again does not create duplicate events. The
                                // time passed is the value from getRemindTimeMillis times 1000.
                                CalendarUtils.deleteEventsByTitle(activity, getString(R.string.pay_map_notice_bar, title));
                                CalendarUtils.addEvent(activity, getString(R.string.pay_map_notice_bar, title),
                                        getString(R.string.pay_map_notice_bar, title), getRemindTimeMillis() * 1000L, true);

                            } else {
                                CalendarUtils.deleteEventsByTitle(activity, getString(R.string.pay_map_notice_bar, title));
                                if (activity != null && PermissionManager.getInstance().hasAllPermissions(activity, new String[]{Manifest.permission.READ_CALENDAR})) {
                                    Toast.makeText(activity, R.string.notice_set_success, Toast.LENGTH_SHORT).show();
                                }
                            }
                            // The server is told the switch state, and the chosen time is then
                            // stored as the single entry for targetId.
                            uploadRemindStatus();
                            Map<String, String> mapReind = PreferenceStore.getInstance().loadPayMapRemindTimes(activity, String.valueOf(targetId));
                            mapReind.clear();
                            mapReind.put(selectedHour, selectedMinute);
                            PreferenceStore.getInstance().savePayMapRemindTimes(activity, String.valueOf(targetId), mapReind);
                            dismissAllowingStateLoss();
                        } else {
                            // This path runs only when clickConfirm is false. The switch is forced
                            // on and listeners get status 1 when needAskPermission is true.
                            if (needAskPermission) {
                                remindSwitch.setChecked(true);
                                if (listener != null) {
                                    listener.onStatusChanged(1);
                                }
                            }
                        }
                        // When no permission request is pending, the dialog closes. After the
                        // confirm branch above, this is a second dismiss call.
                        if (!needAskPermission) {
                            dismissAllowingStateLoss();
                        }
                    }
                });
    }

    private void saveRemindSetting() {
        // needSave is cleared first, so the several dismiss paths that call this method write
        // AppState and notify the listener only once.
        if (needSave) {
            needSave = false;
            if (remindSwitch.isChecked()) {
                AppState.getInstance().setPayEntryShown(true);
            } else {
                AppState.getInstance().setPayEntryShown(false);
            }
            if (listener != null) {
                // Sent after AppState is updated, with the switch state at dismiss time.
                listener.onSwitchChanged(remindSwitch.isChecked());
            }
        }
    }

    /**
     * 开关切换监听
     */
    private void setSwitchListener() {
        remindSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // CompoundButton.setChecked returns early when the state is unchanged, so
                    // calling it again here does not fire this listener in a loop.
                    remindSwitch.setChecked(true);
                    if (listener != null) {
                        listener.onStatusChanged(1);
                    }
                } else {
                    remindSwitch.setChecked(false);
                    if (listener != null) {
                        listener.onStatusChanged(0);
                    }
                }
            }
        });

    }


    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.confirm) {
            needSave = true;
            // The value is read from the preference key that is also passed to the permission
            // prompt. A value of 2 sends confirm through the permission prompt even when reading
            // is allowed.
            int isDueToRemind = PreferenceHelper.getInstance().getInt("PREFERENCE_CALENDAR_DUE_TO_REMIND", 0);
            //授权没有开启，设置提醒开启
            if (!PermissionManager.getInstance().hasAllPermissions(activity, new String[]{Manifest.permission.READ_CALENDAR}) && remindSwitch.isChecked()) {
                requestCalendarPermission(true);
            } else if (PermissionManager.getInstance().hasAllPermissions(activity, new String[]{Manifest.permission.READ_CALENDAR}) && remindSwitch.isChecked() && isDueToRemind == 2) {
                requestCalendarPermission(true);
            } else {
                if (remindSwitch.isChecked()) {
                    Map<String, String> mapReind = PreferenceStore.getInstance().loadPayMapRemindTimes(activity, String.valueOf(targetId));
                    Set<Map.Entry<String, String>> entries = mapReind.entrySet();
                    int size = mapReind.size();
                    // The "0" defaults mean an empty stored map takes the zero-time branch below.
                    String hour = "0";
                    String minute = "0";
                    if (size != 0) {
                        for (Map.Entry<String, String> entry : entries) {
                            hour = entry.getKey();
                            minute = entry.getValue();
                        }
                    }
                    // An empty map, or a stored 0/0, counts as a first setup, so the time is
                    // saved, the event is added and the server is told. Otherwise, if the stored
                    // hour and minute equal the selection and the reminder was on at open, the
                    // dialog just closes.
                    if (Integer.parseInt(minute) == 0 && Integer.parseInt(hour) == 0) {
                        if (activity != null) {
                            if (PermissionManager.getInstance().hasAllPermissions(activity, new String[]{Manifest.permission.READ_CALENDAR})) {
                                Toast.makeText(activity, R.string.notice_set_success, Toast.LENGTH_SHORT).show();
                            }
                            saveReminder(mapReind);
                            uploadRemindStatus();
                            dismissAllowingStateLoss();
                        }
                    }else if (Integer.parseInt(hour) == Integer.parseInt(selectedHour) && Integer.parseInt(selectedMinute) == Integer.parseInt(minute) && originalRemindEnabled) {
                        //之前已经设置提醒，此次没有修改设置，不更新
                        dismissAllowingStateLoss();
                    } else {
                        //之前已经设置提醒，此次已经修改设置，更新并删除系统通知
                        if (PermissionManager.getInstance().hasAllPermissions(activity, new String[]{Manifest.permission.READ_CALENDAR})) {
                            if (activity != null) {
                                Toast.makeText(activity, R.string.notice_set_success, Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Here the chosen time differs from the stored one, or the reminder was
                        // off at open. The server is updated and saveReminder rewrites the stored
                        // time and the calendar event.
                        uploadRemindStatus();
                        saveReminder(mapReind);
                        dismissAllowingStateLoss();
                    }
                } else {
                    // The reminder was on at open and is now off. Without READ_CALENDAR, the event
                    // is removed through the permission flow. With it, the event is removed
                    // directly.
                    if (originalRemindEnabled && !remindSwitch.isChecked()) {
                        if (!PermissionManager.getInstance().hasAllPermissions(activity, new String[]{Manifest.permission.READ_CALENDAR})) {
                            requestCalendarPermission(true);
                        } else {
                            if (activity != null) {
                                if (PermissionManager.getInstance().hasAllPermissions(activity, new String[]{Manifest.permission.READ_CALENDAR})) {
                                    Toast.makeText(activity, R.string.course_notice_cancle, Toast.LENGTH_SHORT).show();
                                }
                            }
                            uploadRemindStatus();
                            // The chosen time is still stored while the reminder is being turned
                            // off, so the pickers reopen at that time.
                            Map<String, String> mapReind = PreferenceStore.getInstance().loadPayMapRemindTimes(activity, String.valueOf(targetId));
                            mapReind.clear();
                            mapReind.put(selectedHour, selectedMinute);
                            PreferenceStore.getInstance().savePayMapRemindTimes(activity, String.valueOf(targetId), mapReind);
                            CalendarUtils.deleteEventsByTitle(activity, getString(R.string.pay_map_notice_bar, title));
                            dismissAllowingStateLoss();
                        }
                    } else {
                        dismissAllowingStateLoss();
                    }
                }
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void saveReminder(Map<String, String> mapReind) {
        // The map is cleared, then the selected pair is stored, and the calendar event is replaced
        // by title with the new time converted to milliseconds.
        mapReind.clear();
        mapReind.put(selectedHour, selectedMinute);
        PreferenceStore.getInstance().savePayMapRemindTimes(activity, String.valueOf(targetId), mapReind);
        CalendarUtils.deleteEventsByTitle(activity, getString(R.string.pay_map_notice_bar, title));
        CalendarUtils.addEvent(activity, getString(R.string.pay_map_notice_bar, title),
                getString(R.string.pay_map_notice_bar, title), getRemindTimeMillis() * 1000L, true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The builder uses getActivity(), while the view below is inflated from the activity
        // field.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.BottomTranslucentDialog);
        AlertDialog alertDialog = null;
        try {
            // initViews must run before initPickers, because it looks up the picker views that
            // initPickers configures.
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_calenda_bottom, null);
            initViews(view);
            initPickers();
            builder.setView(view);
            alertDialog = builder.create();
            // Outside touches can't close this dialog, so it closes only through confirm, dismiss
            // or the back key.
            alertDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If inflation or setup throws, the exception is printed and null is returned as the
        // dialog.
        return alertDialog;
    }

    @Override
    public void dismiss() {
        // Each dismiss route also runs saveRemindSetting, and needSave keeps the save to one run.
        super.dismiss();
        saveRemindSetting();
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        saveRemindSetting();
    }



    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        saveRemindSetting();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume the window is stretched to the display width and pinned to the bottom
        // edge.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            Display d = window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = window.getAttributes();
            p.width = d.getWidth();
            p.gravity = Gravity.BOTTOM;
            window.setAttributes(p);
        }
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void uploadRemindStatus() {
        // Sends 1 when the switch is on and 0 when it is off. Success and failure are both
        // ignored.
        YQQuestionSceneRepository.getInstance().setAppNotificationStatus(targetId, remindSwitch.isChecked() ? 1 : 0, new YQResponseCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(ApiException e) {

            }
        });
    }


    /**
     * onStatusChanged receives 1 or 0 each time the switch changes. onSwitchChanged receives the
     * final switch state when a confirmed setting is saved.
     */
    public interface RemindListener {
        void onStatusChanged(int status);

        void onSwitchChanged(boolean status);
    }

    public long getRemindTimeMillis() {
        // 服务器当前日期加上所选的时间
        TimeUtils timeUtils = TimeUtils.getInstance();
        // Builds a string from the server date with hour minus 1 and minute index times 10.
        // Example: selectedHour "21" and selectedMinute "3" give "<date> 20:30:00". Index 0 gives
        // ":0:00".
        String reindTime = timeUtils.formatDashDate(timeUtils.getServerTimeSeconds()) + " " + (Integer.parseInt(selectedHour) - 1) + ":" + Integer.parseInt(selectedMinute) * 10 + ":00";
        String time = TimeUtils.toTimestampSeconds(reindTime);
        // The string returned by TimeUtils.toTimestampSeconds is parsed as a long. Callers
        // multiply it by 1000 before passing it to CalendarUtils.addEvent.
        return Long.parseLong(time);
    }

    public void setForceChecked(boolean needChecked) {
        forceChecked = needChecked;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host activity is a YQBaseActivity.
        this.activity = (YQBaseActivity) activity;
    }

    public void setListener(RemindListener listener) {
        this.listener = listener;
    }
}
