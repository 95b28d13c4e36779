/*
 * Binds each permission row of the permission-management list and nests a YQSceneAdapter inside it
 * for that permission's scenes. Each bind gives the row a fresh scene adapter fed with the
 * permission name, the host activity and the scene list, plus a theme-based status color, an
 * expand toggle and a tap that opens system settings. setActivityChecked must be called before any
 * row binds, since bindItem reads the lateinit activity.
 */
package com.zalravia.setting.adapter

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalravia.R
import com.zalravia.base.YQDataBindingBaseAdapter
import com.zalravia.base.utils.PermissionSettingsJumper
import com.zalravia.base.utils.ThemeViewHelper
import com.zalravia.databinding.ItemPermissionManagerBinding
import com.zalravia.logicprocessor.model.YQPermissionBean
import com.zalravia.setting.YQPermissionManagerActivity

/**
 *
 * <p>
 * 类应用场景：应用权限管理
 */
class YQPermissionManagerAdapter :
    YQDataBindingBaseAdapter<YQPermissionBean, ItemPermissionManagerBinding>(R.layout.item_permission_manager) {

    lateinit var activity: YQPermissionManagerActivity

    override fun bindItem(
        binding: ItemPermissionManagerBinding?,
        item: YQPermissionBean,
        position: Int
    ) {
        if (binding == null) {
            return
        }
        binding.permission = item
        // A new scene adapter is built on every bind, so a recycled row never keeps the previous
        // item's scene list.
        val adapter = YQSceneAdapter()
        binding.rvScene.layoutManager = LinearLayoutManager(context)
        binding.rvScene.adapter = adapter
        adapter.setPermissionNameChecked(item.permissionName)
        adapter.setActivityChecked(activity)
        adapter.setNewData(item.sceneBean)
        // With an empty sceneBean list the expand label is hidden and only the status text shows.
        if (item.sceneBean.isEmpty()){
            binding.tvApplicationScenarios.visibility = View.GONE
        } else {
            binding.tvApplicationScenarios.visibility = View.VISIBLE
        }

        // 设置权限状态文字颜色
        val attr = if (item.permissionStatus == 1) R.attr.color_222222_e0e0e0 else R.attr.color_999999_7c7c7c
        binding.tvPermissionStatus.setTextColor(
            ContextCompat.getColor(context, ThemeViewHelper.getInstance()
                .resolveThemeValue(context, attr).resourceId)
        )

        binding.tvApplicationScenarios.setOnClickListener {
            // Each tap flips item.unfold and sets the label's selected state and the list's
            // visibility to match.
            if (item.unfold){
                binding.tvApplicationScenarios.isSelected =  false
                binding.rvScene.visibility = View.GONE
                item.unfold =  false
            } else {
                binding.tvApplicationScenarios.isSelected = true
                binding.rvScene.visibility = View.VISIBLE
                item.unfold = true
            }
        }

        // 权限跳转
        binding.tvPermissionStatus.setOnClickListener {
            if (activity != null) {
                // One fixed permission name opens notification settings, and every other name
                // opens the general permission settings.
                if (item.permissionName == "推送权限") {
                    PermissionSettingsJumper.getInstance().openNotificationSettings(activity)
                } else {
                    PermissionSettingsJumper.getInstance().openPermissionSettings(activity)
                }
            }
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

    override fun prepareInflater() {}

}
