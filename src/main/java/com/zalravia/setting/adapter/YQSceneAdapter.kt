/*
 * Drives the per-scene switches listed under one permission row. bindItem colors the title by
 * permission status. A status of 2 locks the switch off; any other status turns it on and attaches
 * a listener that flips the item's flags, recolors the title, stores 1 or 2 under the item's
 * preference key and, when switched off, may delete calendar reminders. A separate click listener
 * sends users without a phone to phone binding, and on a denied permission it shows a confirm
 * dialog.
 */
package com.zalravia.setting.adapter

import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import com.zalravia.R
import com.zalravia.base.YQDataBindingBaseAdapter
import com.zalravia.base.dialog.YQBaseDialogFragment
import com.zalravia.base.dialog.YQConfirmDialog
import com.zalravia.base.model.UserSession
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.CalendarUtils
import com.zalravia.base.utils.PermissionSettingsJumper
import com.zalravia.base.utils.PreferenceHelper
import com.zalravia.base.utils.StudyDataManager
import com.zalravia.base.utils.ThemeViewHelper
import com.zalravia.databinding.ItemSceneBinding
import com.zalravia.logicprocessor.model.YQSceneBean
import com.zalravia.setting.YQPermissionManagerActivity

/**
 *
 * <p>
 * 类应用场景：小场景控制
 */
class YQSceneAdapter : YQDataBindingBaseAdapter<YQSceneBean, ItemSceneBinding>(R.layout.item_scene) {

    /**
     * Both fields are lateinit and are read from the click handlers and the dialog, so
     * setActivityChecked and setPermissionNameChecked must be called before the user can tap a
     * switch.
     */
    lateinit var activity: YQPermissionManagerActivity
    lateinit var mPermissionName: String

    override fun bindItem(binding: ItemSceneBinding?, item: YQSceneBean, position: Int) {
        if (binding == null) {
            return
        }
        binding.scene = item
        // 根据权限状态设置标题颜色
        var attr = R.attr.color_999999_7c7c7c
        if (item.permissionStatus == 1) {
            attr = R.attr.color_222222_e0e0e0
        }
        binding.sceneTitle.setTextColor(
            ContextCompat.getColor(context, ThemeViewHelper.getInstance()
                .resolveThemeValue(context, attr).resourceId)
        )

        // 场景开关状态切换的监听器
        val onCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
            val user = UserSession.getInstance()
            // A user without a phone changes no data here. The click listener reverts the switch
            // in that case.
            if (user.hasNoPhone()){
                return@OnCheckedChangeListener
            }

            // Both flags are inverted from their current values rather than assigned from
            // isChecked.
            item.opens2 = !item.opens2
            item.opens = !item.opens

            var type: Int
            // Type 1 marks the scene on and 2 marks it off. For example, unchecking stores 2 under
            // item.scenePreferences.
            if (isChecked) {
                type = 1
                // “选中”字体高亮显示
                attr = R.attr.color_222222_e0e0e0
            } else {
                type = 2
                // “未选中”字体置灰显示
                attr = R.attr.color_999999_7c7c7c
            }
            binding.sceneTitle.setTextColor(
                ContextCompat.getColor(context, ThemeViewHelper.getInstance()
                    .resolveThemeValue(context, attr).resourceId)
            )

            PreferenceHelper.getInstance().putInt(item.scenePreferences, type)

            // 以下属于业务处理，与项目相关。
            // 对在自动删除刷题计划提醒进行处理
            notifyBrushQuestions(isChecked, item)
        }

        // 判断权限是否开启，若未开启则进行状态设置，以及多种事件处理
        if (item.permissionStatus == 2) {
            // 设置相关控件不选中
            binding.sceneSwitch.isChecked = false
            // 设置相关控件不可处理操作事件
            binding.sceneSwitch.setOnCheckedChangeListener(null)

        } else {
            // 设置相关控件选中并处理操作事件
            binding.sceneSwitch.isChecked = true
            // Only scenes whose permission is not denied get the data-changing listener. With
            // status 2 the switch has none, so toggling it writes nothing.
            binding.sceneSwitch.setOnCheckedChangeListener(onCheckedChangeListener)
        }


        // CompoundButton toggles its checked state before the click listener runs, so this code
        // sees the already-flipped value.
        binding.sceneSwitch.setOnClickListener {

            val userSession = UserSession.getInstance()
            if (userSession.hasNoPhone()){
                // The listener is detached while the toggle is undone, so the revert writes no
                // preference and deletes no reminder. It is then reattached before the bind-phone
                // screen opens.
                binding.sceneSwitch.setOnCheckedChangeListener(null)
                // 还原开关状态
                binding.sceneSwitch.isChecked = !binding.sceneSwitch.isChecked
                binding.sceneSwitch.setOnCheckedChangeListener(onCheckedChangeListener)
                activity.startBindPhone(activity, 997)
                return@setOnClickListener
            }

            // 判断权限状态
            if (item.permissionStatus == 2) {

                // 设置相关控件不可处理操作事件
                binding.sceneSwitch.setOnCheckedChangeListener(null)
                // 设置相关控件不选中
                binding.sceneSwitch.isChecked = false

                // 弹出“去开启”的消息提示框
                YQConfirmDialog.newInstance()
                    .setContentText(context.getString(R.string.unable_to_get_permission, mPermissionName))
                    .setConfirmTextRes(R.string.immediately_go)
                    .setListener(object : YQConfirmDialog.ConfirmListener {
                        override fun onConfirm(dialog: YQBaseDialogFragment) {

                            dialog.dismissAllowingStateLoss()

                            // The shown title is compared with the push-permission string resource
                            // to choose notification settings. Any other title opens the general
                            // permission settings.
                            if (binding.sceneTitle.text.toString() == context.getString(R.string.permissions_push)) {
                                PermissionSettingsJumper.getInstance().openNotificationSettings(
                                    activity
                                )
                            } else {
                                PermissionSettingsJumper.getInstance().openPermissionSettings(activity)
                            }

                            // 以下表示重新设置相关控件可以处理操作事件
                            binding.sceneSwitch.setOnCheckedChangeListener(onCheckedChangeListener)

                        }

                        override fun onCancel(dialog: YQBaseDialogFragment) {
                            dialog.dismissAllowingStateLoss()
                            // 以下表示重新设置相关控件可以处理操作事件
                            binding.sceneSwitch.setOnCheckedChangeListener(onCheckedChangeListener)
                        }

                    }).setWidthMarginDp(30).showDirect(activity.supportFragmentManager)
            }
        }

    }

    /**
     * Only switching off the scene keyed PREFERENCE_CALENDAR_MAP_BRUSH_QUESTION has an effect.
     * Each stored alarm name is turned into an event title, calendar events with that title are
     * deleted, and then the stored names are cleared. A null or empty name list returns early,
     * before anything is cleared.
     */
    private fun notifyBrushQuestions (isChecked: Boolean, item: YQSceneBean) {
        if (isChecked) {
            return
        }

        if (item.scenePreferences == "PREFERENCE_CALENDAR_MAP_BRUSH_QUESTION") {
            val alarmNames = StudyDataManager.getInstance().alarmNames
            if (alarmNames == null || alarmNames.length() == 0) {
                return
            }
            val alarmSize = alarmNames.length()
            var alarmName: String
            for (i in 0 until alarmSize) {
                alarmName = alarmNames.optString(i)
                CalendarUtils.deleteEventsByTitle(
                    AppConfig.getInstance().context,
                    "《$alarmName》刷题提醒"
                )
            }
            StudyDataManager.getInstance().clearAlarmNames()
        }
    }

    /**
     * 置灰场景按钮所处的activity
     *
     * @param activity 所处的activity
     */
    @JvmName("setActivity1")
    fun setActivityChecked(activity: YQPermissionManagerActivity) {
        this.activity = activity
    }

    /**
     * 传递所获权限名称
     *
     * @param permissionName 权限名称
     */
    @JvmName("setPermissionName")
    fun setPermissionNameChecked(permissionName: String) {
        this.mPermissionName = permissionName
    }

    override fun prepareInflater() {}

}
