/*
 * Bottom dialog that turns a per-schedule course reminder on or off, lets the user pick its time
 * of day, and mirrors that choice into the device calendar, local preferences and a server-side
 * status. When the dialog is created, the switch state comes from AppState and the saved time for
 * scheduleId is loaded into two number pickers. Pressing confirm then checks calendar permission,
 * the switch and the saved time to decide whether to request permission, rebuild or delete the
 * calendar event, save the time and push the status. Every dismissal path calls
 * notifySwitchChanged, which reports the final switch state once per confirm. scheduleId and
 * courseName should be set before showing, because the pickers and the event title read them.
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
import com.zalravia.base.YQNoRecreateActivity;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.CalendarUtils;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.ServerTimeProvider;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.utils.permission.PermissionCallback;
import com.zalravia.base.utils.permission.PermissionManager;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.mission.YQQuestionSceneRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("ValidFragment")
public class YQBottomCalendaDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Serves both as the number of hour labels and as the hour picker's maximum value.
     */
    private static final int HOURS_PER_DAY = 24;
    /**
     * Used as the minute step and also as the cut-off below which hour labels get a leading zero.
     */
    private static final int MINUTE_UNIT = 10;
    /**
     * Six steps, indices 0 to 5, cover the labels 00, 10, 20, 30, 40 and 50.
     */
    private static final int MINUTE_STEPS = 6;

    private NumberPickerView hourPicker;
    private NumberPickerView minutePicker;
    private Switch switchRemind;
    /**
     * Holds the raw hour picker value, not the clock hour. The picker range is 1 to 24, so
     * getRemindTimeMillis subtracts 1 from it.
     */
    private String selectedHour = "20";
    /**
     * Holds the minute picker index 0 to 5, not minutes. getRemindTimeMillis multiplies it by 10.
     */
    private String selectedMinute = "00";
    /**
     * Set only by the confirm click, so dismissals that follow a confirm report the switch state
     * and other dismissals stay silent.
     */
    private boolean pendingChange = false;
    private YQNoRecreateActivity hostActivity;
    /**
     * The switch state as it was before the user touched anything; confirm compares against it to
     * tell a real change from no change.
     */
    private boolean wasRemindOn;
    /**
     * When true, the switch opens checked whatever AppState says.
     */
    private boolean forceRemind;
    private int scheduleId;
    private String courseName;
    private ReminderListener listener;
    private String subtitle;

    /**
     * hostActivity is replaced in onAttach, so the activity passed here only matters until the
     * fragment is attached.
     */
    public YQBottomCalendaDialog(YQNoRecreateActivity activity) {
        this.hostActivity = activity;
    }

    // --- 初始化数字选择器 ---
    private void initPickers() {
        // If nothing is saved for this schedule, the pickers open on the current field values.
        String savedHour = selectedHour;
        String savedMinute = selectedMinute;
        Map<String, String> remindMap = UserPreferences.getInstance()
                .loadPayMapRemindTimes(hostActivity, String.valueOf(scheduleId));
        // The map is saved with a single entry of hour to minute index. If it held several
        // entries, the last one iterated would win.
        for (Map.Entry<String, String> entry : remindMap.entrySet()) {
            savedHour = entry.getKey();
            savedMinute = entry.getValue();
        }
        // 构建小时数组
        List<String> hours = new ArrayList<>();
        for (int i = 0; i < HOURS_PER_DAY; i++) {
            // Produces labels such as 0 to "00", 9 to "09", 10 to "10".
            hours.add(i < MINUTE_UNIT ? "0" + i : "" + i);
        }
        // 构建分钟数组 (00, 10, 20, ..., 50)
        List<String> minutes = new ArrayList<>();
        for (int i = 0; i < MINUTE_STEPS; i++) {
            // Index 0 gives 0 + "0" = "00"; other indices give "10" to "50".
            minutes.add(i == 0 ? i * MINUTE_UNIT + "0" : String.valueOf(i * MINUTE_UNIT));
        }
        // 小时选择器
        hourPicker.setDisplayedValues(hours.toArray(new String[0]));
        // With 24 labels on the range 1..24, value v shows label v-1. For example, value 21 shows
        // "20".
        hourPicker.setMinValue(1);
        hourPicker.setMaxValue(HOURS_PER_DAY);
        selectedHour = savedHour;
        // A saved hour that is not numeric throws here, and that throw escapes through
        // onCreateDialog's catch.
        hourPicker.setValue(Integer.parseInt(savedHour));
        // 分钟选择器
        minutePicker.setDisplayedValues(minutes.toArray(new String[0]));
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(MINUTE_STEPS - 1);
        selectedMinute = savedMinute;
        // The saved minute is an index into the six labels, for example "3" selects "30".
        minutePicker.setValue(Integer.parseInt(savedMinute));
        // 值变化监听
        hourPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView numberPickerView, int oldVal, int newVal) {
                // Stored unconverted, so selectedHour stays one above the shown hour.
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

    // --- 初始化视图 ---
    private void bindViews(View rootView) {
        // Read before the switch is bound, so later toggles do not affect this snapshot.
        wasRemindOn = AppState.getInstance().isTaskCenterPayEntryShown(hostActivity);
        TextView btnConfirm = rootView.findViewById(R.id.confirm);
        switchRemind = rootView.findViewById(R.id.switch_open_to_remind);
        hourPicker = rootView.findViewById(R.id.hour);
        minutePicker = rootView.findViewById(R.id.minute);
        btnConfirm.setOnClickListener(this);
        if (forceRemind) {
            switchRemind.setChecked(true);
        } else {
            switchRemind.setChecked(AppState.getInstance().isTaskCenterPayEntryShown(hostActivity));
        }
        // Bound after the initial setChecked, so setting the starting state does not send
        // onReminderToggled to the listener.
        bindSwitchListener();
    }

    // --- 根据系统版本请求日历权限 ---
    private void requestCalendarPermission(final boolean calendarRead) {
        // Below API 23 nothing is requested, and the dialog stays open with its state unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionManager.getInstance().requestPermissionsWithRationale(hostActivity,
                    new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, new String[]{"PREFERENCE_CALENDAR_DUE_TO_REMIND"},
                    new PermissionCallback() {
                        @Override
                        public void onPermissionDenied(String s) {
                            // 权限被拒绝，重置开关状态
                            if (switchRemind != null) {
                                // A refused permission forces the reminder off in the switch and
                                // in AppState.
                                switchRemind.setChecked(false);
                            }
                            AppState.getInstance().setPayEntryShown(false);
                            // Because confirm set pendingChange, this dismissal makes
                            // notifySwitchChanged report false to the listener.
                            dismissAllowingStateLoss();
                        }

                        @RequiresApi(api = Build.VERSION_CODES.N)
                        @Override
                        public void onAllPermissionsGranted() {
                            // Every call in this class passes true, so the branch below is the
                            // path taken after a grant.
                            if (calendarRead) {
                                if (switchRemind.isChecked()) {
                                    // getString needs an attached fragment, and calendar work
                                    // needs a live activity, so both are checked first.
                                    if (hostActivity != null && !hostActivity.isFinishing() && isAdded()) {
                                        if (PermissionManager.getInstance().hasAllPermissions(hostActivity,
                                                new String[]{Manifest.permission.READ_CALENDAR})) {
                                            Toast.makeText(hostActivity, R.string.notice_set_success, Toast.LENGTH_SHORT).show();
                                        }
                                        // 开启提醒：添加日历事件
                                        CalendarUtils.deleteEventsByTitle(hostActivity,
                                                getString(R.string.pay_map_notice_bar, courseName));
                                        CalendarUtils.addEvent(hostActivity,
                                                getString(R.string.pay_map_notice_bar, courseName),
                                                getString(R.string.pay_map_notice_bar, courseName),
                                                getRemindTimeMillis() * 1000L, true);
                                    }
                                } else if (hostActivity != null && !hostActivity.isFinishing() && isAdded()) {
                                    // 关闭提醒：删除日历事件
                                    CalendarUtils.deleteEventsByTitle(hostActivity,
                                            getString(R.string.pay_map_notice_bar, courseName));
                                    if (PermissionManager.getInstance().hasAllPermissions(hostActivity,
                                            new String[]{Manifest.permission.READ_CALENDAR})) {
                                        Toast.makeText(hostActivity, R.string.notice_set_success, Toast.LENGTH_SHORT).show();
                                    }
                                }
                                // Pushes the switch state to the server whether the reminder was
                                // just turned on or off.
                                updateRemindStatus();
                                // 保存提醒时间
                                Map<String, String> remindMap = UserPreferences.getInstance()
                                        .loadPayMapRemindTimes(hostActivity, String.valueOf(scheduleId));
                                // The map is emptied first so that it always holds exactly the
                                // current hour and minute index.
                                remindMap.clear();
                                remindMap.put(selectedHour, selectedMinute);
                                UserPreferences.getInstance().savePayMapRemindTimes(hostActivity,
                                        String.valueOf(scheduleId), remindMap);
                                // Dismisses after saving, so notifySwitchChanged sees the final
                                // switch state.
                                dismissAllowingStateLoss();
                                return;
                            }
                            // 仅打开开关并通知监听器
                            switchRemind.setChecked(true);
                            if (listener != null) {
                                listener.onReminderToggled(1);
                            }
                        }
                    }, getString(R.string.allow_to_turn_on_your_calendar_privileges),
                    getString(R.string.you_can_receive_task_reminders));
        }
    }

    // --- 通知开关状态变化 ---
    private void notifySwitchChanged() {
        // Clearing the flag first makes sure the repeated calls from dismiss,
        // dismissAllowingStateLoss and onDismiss report only once.
        if (pendingChange) {
            pendingChange = false;
            if (switchRemind.isChecked()) {
                AppState.getInstance().setPayEntryShown(true);
            } else {
                AppState.getInstance().setPayEntryShown(false);
            }
            if (listener != null) {
                listener.onReminderFinished(switchRemind.isChecked());
            }
        }
    }

    private void bindSwitchListener() {
        switchRemind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // CompoundButton.setChecked with the state it already has does nothing, so
                    // this call does not trigger the listener again.
                    switchRemind.setChecked(true);
                    if (listener != null) {
                        // The listener gets 1 when the switch turns on and 0 when it turns off,
                        // before any confirm.
                        listener.onReminderToggled(1);
                    }
                } else {
                    switchRemind.setChecked(false);
                    if (listener != null) {
                        listener.onReminderToggled(0);
                    }
                }
            }
        });
    }

    // --- 保存提醒时间并重建日历事件 ---
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void saveAndNotify(Map<String, String> remindMap) {
        // Replaces any earlier time with the current selection, then rebuilds the calendar event
        // at that time.
        remindMap.clear();
        remindMap.put(selectedHour, selectedMinute);
        UserPreferences.getInstance().savePayMapRemindTimes(hostActivity,
                String.valueOf(scheduleId), remindMap);
        // Removes events with the same title first, so the add below leaves a single event.
        CalendarUtils.deleteEventsByTitle(hostActivity,
                getString(R.string.pay_map_notice_bar, courseName));
        CalendarUtils.addEvent(hostActivity,
                getString(R.string.pay_map_notice_bar, courseName),
                getString(R.string.pay_map_notice_bar, courseName),
                getRemindTimeMillis() * 1000L, true);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Reports after the framework dismissal. The same report reaches onDismiss, where
        // pendingChange stops it from repeating.
        notifySwitchChanged();
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        notifySwitchChanged();
    }

    public int getScheduleId() {
        return scheduleId;
    }

    // 获取当天所选提醒时间的时间戳(秒)
    public long getRemindTimeMillis() {
        long serverTime = ServerTimeProvider.getInstance().getServerTimeSeconds();
        String dateStr = ServerTimeProvider.getInstance().formatDashDate(serverTime);
        // For example, selectedHour "21" and selectedMinute "3" give the date followed by "
        // 20:30:00". Minute index 0 gives ":0:00".
        String remindTimeStr = ServerTimeProvider.toTimestampSeconds(
                dateStr + " " + (Integer.parseInt(selectedHour) - 1) + ":" +
                        Integer.parseInt(selectedMinute) * MINUTE_UNIT + ":00");
        return Long.parseLong(remindTimeStr);
    }

    public void setForceRemind(boolean forceRemind) {
        this.forceRemind = forceRemind;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity is not a YQNoRecreateActivity.
        this.hostActivity = (YQNoRecreateActivity) activity;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            // Arms notifySwitchChanged so that whichever dismissal follows reports the result of
            // this confirm.
            pendingChange = true;
            // 读取日历提醒的偏好状态
            int permissionState = PreferenceHelper.getInstance().getInt(
                    "PREFERENCE_CALENDAR_DUE_TO_REMIND", 0);
            // Turning the reminder on without calendar read permission always goes through the
            // permission request first.
            if (!PermissionManager.getInstance().hasAllPermissions(hostActivity,
                    new String[]{Manifest.permission.READ_CALENDAR}) && switchRemind.isChecked()) {
                // 未授权日历权限：弹出权限申请
                requestCalendarPermission(true);
                return;
            }
            if (PermissionManager.getInstance().hasAllPermissions(hostActivity,
                    new String[]{Manifest.permission.READ_CALENDAR}) && switchRemind.isChecked()
                    && permissionState == 2) {
                // 偏好状态为 2 时重新申请权限
                requestCalendarPermission(true);
                return;
            }
            if (switchRemind.isChecked()) {
                // 开启提醒
                Map<String, String> remindMap = UserPreferences.getInstance()
                        .loadPayMapRemindTimes(hostActivity, String.valueOf(scheduleId));
                Set<Map.Entry<String, String>> entries = remindMap.entrySet();
                // With "0" defaults, an empty saved map looks like hour 0 and minute 0, so it
                // takes the first-time branch.
                String savedHour = "0";
                String savedMin = "0";
                if (remindMap.size() != 0) {
                    for (Map.Entry<String, String> entry : entries) {
                        savedHour = entry.getKey();
                        savedMin = entry.getValue();
                    }
                }
                // Both zero means nothing has been saved yet, or the saved pair itself was 0 and
                // 0. Either way, the event is created and the time saved.
                if (Integer.parseInt(savedMin) == 0 && Integer.parseInt(savedHour) == 0) {
                    // 首次设置提醒
                    if (hostActivity != null) {
                        if (PermissionManager.getInstance().hasAllPermissions(hostActivity,
                                new String[]{Manifest.permission.READ_CALENDAR})) {
                            Toast.makeText(hostActivity, R.string.notice_set_success, Toast.LENGTH_SHORT).show();
                        }
                        saveAndNotify(remindMap);
                        updateRemindStatus();
                        dismissAllowingStateLoss();
                    }
                } else {
                    // The calendar is rebuilt only when the time differs from the saved one or the
                    // reminder was off before opening. For example, saved 21/3 against selected
                    // 21/3 with wasRemindOn true only dismisses.
                    if (Integer.parseInt(savedHour) != Integer.parseInt(selectedHour)
                            || Integer.parseInt(selectedMinute) != Integer.parseInt(savedMin)
                            || !wasRemindOn) {
                        // 修改提醒时间
                        if (hostActivity != null && PermissionManager.getInstance().hasAllPermissions(hostActivity,
                                new String[]{Manifest.permission.READ_CALENDAR})) {
                            Toast.makeText(hostActivity, R.string.notice_set_success, Toast.LENGTH_SHORT).show();
                        }
                        updateRemindStatus();
                        saveAndNotify(remindMap);
                    }
                    // Dismissed in every case of this branch, changed or not.
                    dismissAllowingStateLoss();
                }
            } else {
                // 取消提醒
                if (wasRemindOn && !switchRemind.isChecked()) {
                    if (!PermissionManager.getInstance().hasAllPermissions(hostActivity,
                            new String[]{Manifest.permission.READ_CALENDAR})) {
                        // After a grant, the permission callback sees the switch off, so it
                        // deletes the events and saves the time there.
                        requestCalendarPermission(true);
                    } else {
                        if (hostActivity != null && PermissionManager.getInstance().hasAllPermissions(hostActivity,
                                new String[]{Manifest.permission.READ_CALENDAR})) {
                            Toast.makeText(hostActivity, R.string.course_notice_cancle, Toast.LENGTH_SHORT).show();
                        }
                        updateRemindStatus();
                        Map<String, String> remindMap = UserPreferences.getInstance()
                                .loadPayMapRemindTimes(hostActivity, String.valueOf(scheduleId));
                        remindMap.clear();
                        // The chosen time is saved even when cancelling, so the pickers reopen on
                        // it next time.
                        remindMap.put(selectedHour, selectedMinute);
                        UserPreferences.getInstance().savePayMapRemindTimes(hostActivity,
                                String.valueOf(scheduleId), remindMap);
                        // Deleting by title removes the event created for this course title.
                        CalendarUtils.deleteEventsByTitle(hostActivity,
                                getString(R.string.pay_map_notice_bar, courseName));
                        dismissAllowingStateLoss();
                    }
                } else {
                    dismissAllowingStateLoss();
                }
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.BottomTranslucentDialog);
        Dialog dialog = null;
        try {
            LayoutInflater inflater = LayoutInflater.from(hostActivity);
            @SuppressLint("InflateParams")
            View view = inflater.inflate(R.layout.dialog_calenda_bottom, null);
            // bindViews has to run first, because it looks up the pickers that initPickers fills.
            bindViews(view);
            initPickers();
            builder.setView(view);
            dialog = builder.create();
            // Touching outside does not close the dialog, so it closes only through the confirm
            // flow.
            dialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If inflating or binding threw, the stack trace is printed and null is returned instead
        // of a dialog.
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        notifySwitchChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            Display display = window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = window.getAttributes();
            // Stretches the window to the display width and pins it to the bottom each time the
            // dialog resumes.
            params.width = display.getWidth();
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    public void setScheduleId(int scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    // 同步提醒开关状态
    public void updateRemindStatus() {
        // Sends 1 for on and 0 for off. Both callbacks are empty, so a failed request leaves local
        // state unchanged and is not reported.
        YQQuestionSceneRepository.getInstance().setAppNotificationStatus(scheduleId,
                switchRemind.isChecked() ? 1 : 0, new YQResponseCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure(ApiException e) {
                    }
                });
    }

    // 提醒变化监听接口
    public interface ReminderListener {

        /**
         * Called with 1 or 0 whenever the switch flips, and with 1 when a grant arrives without
         * calendarRead.
         */
        void onReminderToggled(int status);

        /**
         * Called once after a confirm is dismissed, with the switch state at that moment.
         */
        void onReminderFinished(boolean isChecked);
    }

    public void setReminderListener(ReminderListener listener) {
        this.listener = listener;
    }

    /**
     * The no-argument constructor allows the framework to recreate the fragment; hostActivity is
     * then filled in by onAttach.
     */
    public YQBottomCalendaDialog() {
    }
}
