/*
 * Bottom-sheet dialog that turns a calendar reminder for one map on or off and picks its time,
 * then writes the choice to StudyDataManager and the device calendar. onCreate reads the map id
 * and name from the arguments. onCreateDialog builds the view and fills the pickers from the saved
 * time. The confirm click in onClick then walks a decision tree on calendar permission, switch
 * state and whether the time changed. The fields hour and minute hold raw picker values shared by
 * onClick, scheduleReminder and getReminderSeconds, and every dismiss path funnels into
 * notifyListenerOnDismiss, which reports only after confirm was pressed.
 */
package com.zalravia.base.dialog

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.utils.CalendarUtils
import com.zalravia.base.utils.PreferenceHelper
import com.zalravia.base.utils.StudyDataManager
import com.zalravia.base.utils.TimeUtils
import com.zalravia.base.utils.permission.PermissionManager
import org.json.JSONObject

class YQBottomCalendarMapDialog() : DialogFragment(), View.OnClickListener {
    /**
     * Set by the one-argument constructor or by onAttach; onCreateDialog and every later step need
     * it set.
     */
    lateinit var hostActivity: YQBaseActivity

    constructor(activity: YQBaseActivity) : this() {
        hostActivity = activity
    }

    /**
     * Stays 0 when the dialog is shown without arguments; it keys every StudyDataManager read and
     * write in this class.
     */
    private var mapId: Int = 0
    private var mapName: String? = null
    private var remindSwitch: SwitchCompat? = null
    /**
     * Holds the hour picker value, not the clock hour: the picker runs 1..24 and
     * getReminderSeconds subtracts one, so the default 20 becomes hour 19.
     */
    private var hour = "20"
    private var hourPicker: NumberPickerView? = null   //时分筛选器
    private var minutePicker: NumberPickerView? = null
    /**
     * Holds the minute picker index 0..5, not minutes; getReminderSeconds multiplies by ten, so
     * index 3 means 30.
     */
    private var minute = "00"
    var listener: ReminderListener? = null
    /**
     * Set only by the confirm click and cleared by notifyListenerOnDismiss, so onDismissed fires
     * at most once per confirm and never for a dismissal without confirm.
     */
    private var notifyPending = false

    /**
     * onStateChanged gets 1 or 0 as soon as the switch is toggled; onDismissed gets the switch
     * state after a confirmed dismissal.
     */
    interface ReminderListener {
        fun onStateChanged(state: Int)

        fun onDismissed(checked: Boolean)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle: Bundle? = arguments
        if (bundle != null) {
            mapId = bundle.getInt(ARG_MAP_ID)
            mapName = bundle.getString(ARG_MAP_NAME)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Builds with hostActivity rather than the fragment's own context, so hostActivity must
        // already be set when the framework asks for the dialog.
        val builder = AlertDialog.Builder(hostActivity, R.style.BottomTranslucentDialog)
        var mDialog: Dialog? = null
        try {
            val root = LayoutInflater.from(hostActivity).inflate(R.layout.dialog_calenda_map_bottom, null)
            initViews(root)
            populatePickers()
            builder.setView(root)
            mDialog = builder.create()
            // Outside taps do not close the sheet; it closes through the confirm paths or back.
            mDialog.setCanceledOnTouchOutside(false)
        } catch (e: Exception) {
            e.printStackTrace()
            // Logged and rethrown, so a failed inflate or picker setup still aborts dialog
            // creation.
            throw e
        }
        return mDialog!!
    }

    /**
     * 初始化view
     */
    private fun initViews(view: View) {
        val confirm = view.findViewById<TextView>(R.id.confirm)
        remindSwitch = view.findViewById<SwitchCompat>(R.id.switch_open_to_remind)
        hourPicker = view.findViewById<NumberPickerView>(R.id.hour)
        minutePicker = view.findViewById<NumberPickerView>(R.id.minute)

        confirm.setOnClickListener(this)
        //已保存的开启提醒状态
        val status = StudyDataManager.getInstance().isAlarmEnabled(mapId)
        //开启提醒
        val switch = remindSwitch
        if (switch != null) {
            // The saved state is applied before the listener is attached, so opening the dialog
            // does not report a change.
            switch.isChecked = status
            // Reports every toggle to the listener at once, 1 for on and 0 for off; nothing is
            // saved until confirm.
            switch.setOnCheckedChangeListener { _, b ->
                if (b) {
                    switch.isChecked = true
                    if (listener != null) {
                        listener!!.onStateChanged(1)
                    }
                } else {
                    switch.isChecked = false
                    if (listener != null) {
                        listener!!.onStateChanged(0)
                    }
                }
            }
        }
    }

    /**
     * 初始化默认时间
     */
    private fun populatePickers() {
        var savedHour = hour
        var savedMinute = minute
        // A saved time overrides the defaults; its strings are picker values as stored by
        // scheduleReminder, not clock values.
        val config: JSONObject? = StudyDataManager.getInstance().getAlarmTime(mapId)
        if (config != null) {
            savedHour = config.optString("hour")
            savedMinute = config.optString("minutes")
        }
        val hours = ArrayList<String>()
        // Builds the labels 00..23; values below ten get a leading zero.
        for (i in 0 until HOURS_PER_DAY) {
            if (i < PAD_THRESHOLD) {
                hours.add("0$i")
            } else {
                hours.add("$i")
            }
        }
        val minutes = ArrayList<String>()
        // Builds six labels: 00, 10, 20, 30, 40, 50.
        for (i in 0 until MINUTE_STEPS) {
            if (i == 0) {
                minutes.add("00")
            } else {
                minutes.add("${i * 10}")
            }
        }
        hourPicker!!.displayedValues = hours.toTypedArray()
        // Range 1..24 over 24 labels, so picker value v shows label v-1; value 20 shows 19.
        hourPicker!!.minValue = 1
        hourPicker!!.maxValue = HOURS_PER_DAY
        hour = savedHour
        hourPicker!!.value = hour.toInt()

        minutePicker!!.displayedValues = minutes.toTypedArray()
        // Range 0..5, so the index equals the label position; index 2 shows 20.
        minutePicker!!.minValue = 0
        minutePicker!!.maxValue = MINUTE_STEPS - 1
        minute = savedMinute
        minutePicker!!.value = minute.toInt()


        // Stores the raw picker value. getReminderSeconds converts it back to a clock time.
        hourPicker!!.setOnValueChangedListener { _, _, newVal ->
            hour = newVal.toString()
        }
        // Same raw storage as the hour: minute keeps the index 0..5.
        minutePicker!!.setOnValueChangedListener { _, _, newVal ->
            minute = newVal.toString()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        notifyListenerOnDismiss()
    }

    override fun onResume() {
        super.onResume()
        if (dialog != null) {
            // Stretches the window to the full display width and pins it to the bottom; onResume
            // runs after onCreateDialog, so the window exists here.
            val metrics = dialog!!.window!!.windowManager.defaultDisplay
            val dialogWindow = dialog!!.window
            val lp = dialogWindow!!.attributes
            lp.width = metrics.width
            lp.gravity = Gravity.BOTTOM
            dialogWindow.attributes = lp
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.confirm -> {
                // Set before any branch, since every branch below either dismisses or starts a
                // permission request whose callback dismisses.
                notifyPending = true
                //权限状态
                val state = PreferenceHelper.getInstance().getInt(
                        "PREFERENCE_CALENDAR_MAP_BRUSH_QUESTION", 0
                )
                val hasAllPermission = hasCalendarPermission()  //判断是否有日历权限
                //没有权限，开启提醒按钮状态 关闭
                if (!hasAllPermission && remindSwitch != null && !remindSwitch!!.isChecked) {
                    // No permission and switch off: records status 2 without touching the
                    // calendar.
                    StudyDataManager.getInstance().saveAlarmStatus(mapId, 2)
                    dismissAllowingStateLoss()
                    return //结束函数
                }

                //未授权 且开启提醒，点该确认，弹出权限弹框
                if (!hasAllPermission && remindSwitch != null && remindSwitch!!.isChecked) {
                    // Switch on without permission: the requestCalendarPermission callback saves
                    // and schedules only if access is then held.
                    requestCalendarPermission()
                    return //结束函数
                }

                //已授权 且开启提醒，但权限状态为2时 重新弹出权限弹框
                if (hasAllPermission && remindSwitch != null && remindSwitch!!.isChecked && state == 2) {
                    // Permission held but the stored preference is 2: asks again; the request
                    // callback writes 1 to that preference, so this branch does not repeat after
                    // it completes.
                    requestCalendarPermission()
                    return //结束函数
                }

                //开启提醒  设置时间   点击确认后 走此方法
                if (remindSwitch != null && remindSwitch!!.isChecked) {
                    val config: JSONObject? = StudyDataManager.getInstance().getAlarmTime(mapId)
                    // With no saved time both stay "0", and the time counts as never set.
                    var savedHour = "0"
                    var savedMinute = "0"
                    if (config != null) {
                        savedHour = config.optString("hour")
                        savedMinute = config.optString("minutes")
                    }
                    // 填写的时间 是否和以前的相同
                    //之前没填过时间
                    if (savedMinute.toInt() == 0 && savedHour.toInt() == 0) {
                        //有日历权限  未设置过时间
                        if (hasAllPermission) {
                            hostActivity.showToast(R.string.notice_set_success)
                        }
                        //添加到日历
                        scheduleReminder()
                        dismissAllowingStateLoss()
                        return
                    } else {
                        //之前设置过 （之前设置的时间和这次填写的不一样）
                        if (savedHour.toInt() != hour.toInt() || minute.toInt() != savedMinute.toInt()) {
                            //有提醒权限
                            if (hasAllPermission) {
                                hostActivity.showToast(R.string.notice_set_success)
                            }
                            // Reached when the picked hour value or minute index differs from the
                            // saved one; saved 20/0 and picked 21/0 reschedules.
                            scheduleReminder()
                            dismissAllowingStateLoss()
                            return
                        } else {
                            // Same time as saved: only the status and name are refreshed, and no
                            // calendar event is touched.
                            StudyDataManager.getInstance().saveAlarmStatus(mapId, 1)
                            StudyDataManager.getInstance().addAlarmName(mapName)
                            dismissAllowingStateLoss()
                            return
                        }
                    }

                } else {
                    //开启提醒按钮状态 关闭
                    //未授权权限开启提醒按钮状态关闭  进行授权
                    if (!hasAllPermission) {
                        // Switch off without permission: the permission callback removes the
                        // reminder only if access is then held.
                        requestCalendarPermission()
                        return
                    } else {
                        //有权限的，关闭提醒，点确认时 删除提醒
                        hostActivity.showToast(R.string.course_notice_cancle)

                        // Permission held and switch off: clears the saved time, status and name,
                        // and deletes the calendar events titled for this map.
                        StudyDataManager.getInstance().removeAlarmTime(mapId)
                        StudyDataManager.getInstance().saveAlarmStatus(mapId, 2)
                        StudyDataManager.getInstance().removeAlarmName(mapName)
                        CalendarUtils.deleteEventsByTitle(
                                hostActivity, getString(R.string.brush_question_calendar_tip, mapName)
                        )
                        dismissAllowingStateLoss()
                        return
                    }
                }
            }
        }
    }

    private fun scheduleReminder() {
        // Saves time, status and name first, then removes events with this map's title before
        // adding the new one.
        StudyDataManager.getInstance().saveAlarmTime(mapId, hour, minute)
        StudyDataManager.getInstance().saveAlarmStatus(mapId, 1)
        StudyDataManager.getInstance().addAlarmName(mapName)

        CalendarUtils.deleteEventsByTitle(hostActivity, getString(R.string.brush_question_calendar_tip, mapName))

        // 时间戳秒数 *1000 转换为毫秒数
        CalendarUtils.addEvent(
                hostActivity,
                getString(R.string.brush_question_calendar_tip, mapName),
                getString(R.string.brush_question_calendar_tip, mapName),
                getReminderSeconds() * 1000,
                true
        )
    }

    private fun getReminderSeconds(): Long {
        // 当天日期加所选时分，返回时间戳秒数
        val dateTime = "${TimeUtils.getInstance().formatDashDate(TimeUtils.getInstance().serverTimeSeconds)} ${hour.toInt() - 1}:${minute.toInt() * 10}:00"
        return TimeUtils.toTimestampSeconds(dateTime).toLong()
    }

    private fun hasCalendarPermission(): Boolean {
        // Both read and write calendar access are required; either one missing counts as no
        // permission.
        val ms = arrayOf(
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR
        )
        // 是否有所需权限
        return PermissionManager.getInstance().hasAllPermissions(
                hostActivity, ms
        )
    }

    private fun requestCalendarPermission() {
        val keys = arrayOf(
                "PREFERENCE_CALENDAR_MAP_BRUSH_QUESTION"
        )
        // The callback re-checks both permissions itself rather than using its granted flag, and
        // writes 1 to the preference read in onClick on every completion.
        hostActivity.checkGovAgreementWithList(
                hostActivity,
                arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR),
                keys,
                getString(R.string.allow_to_turn_on_your_calendar_privileges),
                getString(R.string.you_can_receive_brush_question_reminders)
        ) { _: Boolean, granted: Boolean ->
            val isSuccess = hasCalendarPermission()
            PreferenceHelper.getInstance().putInt(
                    "PREFERENCE_CALENDAR_MAP_BRUSH_QUESTION", 1
            )
            // Acts on the switch state at callback time: on schedules the event and saves time,
            // status and name; off deletes the event and clears them; without permission neither
            // happens.
            if (remindSwitch!!.isChecked) {
                if (isSuccess) {
                    hostActivity.showToast(R.string.notice_set_success)

                    CalendarUtils.deleteEventsByTitle(
                            hostActivity,
                            getString(R.string.brush_question_calendar_tip, mapName)
                    )

                    CalendarUtils.addEvent(
                            hostActivity,
                            getString(R.string.brush_question_calendar_tip, mapName),
                            getString(R.string.brush_question_calendar_tip, mapName),
                            getReminderSeconds() * 1000,
                            true
                    )

                    StudyDataManager.getInstance().saveAlarmTime(mapId, hour, minute)
                    StudyDataManager.getInstance().saveAlarmStatus(mapId, 1)
                    StudyDataManager.getInstance().addAlarmName(mapName)
                }
            } else {
                if (isSuccess) {
                    CalendarUtils.deleteEventsByTitle(
                            hostActivity,
                            getString(R.string.brush_question_calendar_tip, mapName)
                    )
                    hostActivity.showToast(R.string.course_notice_cancle)

                    StudyDataManager.getInstance().removeAlarmTime(mapId)
                    StudyDataManager.getInstance().saveAlarmStatus(mapId, 2)
                    StudyDataManager.getInstance().removeAlarmName(mapName)
                }
            }
            // Dismisses in every case, which also sends onDismissed through
            // notifyListenerOnDismiss.
            dismissAllowingStateLoss()
            if (!granted) {
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Both dismiss overrides and onDismiss call notifyListenerOnDismiss; the flag keeps the
     * listener from hearing one dismissal twice.
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        notifyListenerOnDismiss()
    }

    override fun dismiss() {
        super.dismiss()
        notifyListenerOnDismiss()
    }

    private fun notifyListenerOnDismiss() {
        if (notifyPending) {
            notifyPending = false
            val callback = listener
            if (callback != null) {
                // Reports whether the switch was on at dismissal.
                callback.onDismissed(remindSwitch!!.isChecked)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Refills hostActivity when the fragment is recreated through the no-argument constructor;
        // a host that is not a YQBaseActivity fails the cast.
        hostActivity = context as YQBaseActivity
    }

    companion object {
        /**
         * Argument keys read in onCreate.
         */
        const val ARG_MAP_ID = "MAP_ID"
        const val ARG_MAP_NAME = "MAP_NAME"

        const val HOURS_PER_DAY = 24
        const val PAD_THRESHOLD = 10
        const val MINUTE_STEPS = 6
    }
}
