/*
 * Builds the data behind a permission settings screen: one YQPermissionBean per group (storage,
 * camera, microphone, calendar, push), each with a title and description from string resources, a
 * system status and a list of YQSceneBean entries. buildData first reads a system status for each
 * group (getPermissionStatus: 1 when granted, 2 otherwise) and a stored local status
 * (getLocalPermissionStatus: 0, 1 or 2). It then passes both into the build* helpers. Each helper
 * asks getLocalOpens about every scene, and getLocalOpens reads, and may write, an int preference
 * keyed by that scene's constant. Building the data therefore also changes PreferenceHelper state.
 */
package com.zalravia.logicprocessor.model

import android.content.Context
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import com.zalravia.R
import com.zalravia.account.AppContext
import com.zalravia.base.utils.PreferenceHelper
import com.zalravia.base.utils.permission.PermissionManager

/**
 * Holds only the Context, which is used for string resources, the permission check and the
 * notification manager. No results are cached, so each buildData call reads every status again.
 */
class YQPermissionBeanModel (val context: Context){

    /**
     * Returns five beans in a fixed order: storage, camera, microphone, calendar, push. All status
     * reads happen before any scene list is built. The scene builders then write scene preferences
     * through getLocalOpens, so calling this is not read-only. Every bean is created with false as
     * its last argument.
     */
    fun buildData(): ArrayList<YQPermissionBean> {
        var permissionList: ArrayList<YQPermissionBean> = ArrayList();
        // These group lists are what both the system check and the stored-status lookup iterate
        // over. A group counts as granted only if every entry passes, so storage needs both its
        // read and its write permission.
        val permission_photo_album = arrayListOf<String>(
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
        );
        val permission_microphone = arrayListOf<String>("android.permission.RECORD_AUDIO");
        val permission_camera = arrayListOf<String>("android.permission.CAMERA");
        val permission_calendar = arrayListOf<String>("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");


        // 存储权限
        val photoAlbumStatus = getPermissionStatus(permission_photo_album);//状态
        // The local status comes from preferences named after each permission plus a _STATUS
        // suffix, not from the system.
        val photoAlbumStatus_local = getLocalPermissionStatus(permission_photo_album); //本地开关状态
        // 相机权限
        val cameraPStatus = getPermissionStatus(permission_camera);//状态
        val camerPStatus_local = getLocalPermissionStatus(permission_camera);
        // 录制面授
        val microphonePStatus = getPermissionStatus(permission_microphone);//状态
        val microphonePStatus_local = getLocalPermissionStatus(permission_microphone);
        // 日历
        val calendarPStatus = getPermissionStatus(permission_calendar);//状态
        val calendarPStatus_local = getLocalPermissionStatus(permission_calendar);

        // Push has no stored local status. It is 1 when notifications are enabled and 2 otherwise.
        val pushStatus = getPushPermissionStatus();
        //创建列表

        var sceneList: ArrayList<YQSceneBean>
        // 创建目录
        val titleString = context.getString(R.string.permissions_external)
        val setString = context.getString(R.string.permissions_external_user)
        // Scene booleans depend on both statuses, while the bean built on the next line keeps only
        // the system status.
        sceneList = buildExternal(photoAlbumStatus, photoAlbumStatus_local)
        var presentBean = YQPermissionBean(titleString, photoAlbumStatus, setString, sceneList, false)
        permissionList.add(presentBean);

        // 拍照存储
        val title = context.getString(R.string.permissions_photo_album)
        val message = context.getString(R.string.permissions_photo_album_user)
        sceneList = buildCamera(cameraPStatus, camerPStatus_local)
        var bean = YQPermissionBean(title, cameraPStatus, message, sceneList, false)
        permissionList.add(bean);

        // 语音
        val title3 = context.getString(R.string.permissions_microphone)
        val message3 = context.getString(R.string.permissions_microphone_user)
        sceneList = buildRecordAudio(microphonePStatus, microphonePStatus_local)
        var bean3 = YQPermissionBean(title3, microphonePStatus, message3, sceneList, false)
        permissionList.add(bean3);

        // 日历提醒
        val title4 = context.getString(R.string.permissions_calendar)
        val message4 = context.getString(R.string.permissions_calendar_user)
        sceneList = buildCalendar(calendarPStatus, calendarPStatus_local)
        var bean4 = YQPermissionBean(title4, calendarPStatus, message4, sceneList, false)
        permissionList.add(bean4);

        // 推送
        val title5 = context.getString(R.string.permissions_push)
        val message5 = context.getString(R.string.permissions_push_user)

        // A fresh empty list, so the push bean carries no scenes.
        sceneList = ArrayList();
        var bean5 = YQPermissionBean(title5, pushStatus, message5, sceneList, false)
        permissionList.add(bean5);
        return permissionList
    }
    /**
     * 打开外部存储后,场景下开启
     */
    private fun buildExternal(permissionStatus: Int, permissionStatusLocal: Int): ArrayList<YQSceneBean> {
        // Each scene uses one constant both as its second constructor argument and as the
        // preference key given to getLocalOpens, so a renamed key must change in both places or
        // the stored switch no longer matches. All scenes share the group's statuses; only their
        // stored per-scene value differs.
        var sceneList: ArrayList<YQSceneBean> = ArrayList()
        sceneList.add(
            YQSceneBean(
                "题目笔记添加图片",
                "PREFERENCE_EXTERNAL_NOTES_ADD_PICTURES",
                permissionStatus,
                getLocalOpens(permissionStatusLocal,permissionStatus,"PREFERENCE_EXTERNAL_NOTES_ADD_PICTURES")
            )
        )
        sceneList.add(
            YQSceneBean(
                "题目解析分享、保存卡片",
                "PREFERENCE_EXTERNAL_SHARE_AND_SAVE_CARDS",
                permissionStatus,
                getLocalOpens(permissionStatusLocal,permissionStatus,"PREFERENCE_EXTERNAL_SHARE_AND_SAVE_CARDS")
            )
        )
        sceneList.add(
            YQSceneBean(
                "刷题计划分享、保存练习结果",
                "PREFERENCE_EXTERNAL_PLAN_TO_SHARE_AND_SAVE",
                permissionStatus,
                getLocalOpens(permissionStatusLocal,permissionStatus,"PREFERENCE_EXTERNAL_PLAN_TO_SHARE_AND_SAVE")
            )
        )

        sceneList.add(
            YQSceneBean(
                "图片选择场景（练习、作业场景下图片选择、背诵计划默写模式）",
                "PREFERENCE_EXTERNAL_PICTURE_SELECTION",
                permissionStatus,
                getLocalOpens(permissionStatusLocal,permissionStatus,"PREFERENCE_EXTERNAL_PICTURE_SELECTION")
            )
        )

        sceneList.add(
            YQSceneBean(
                "任务中心分享签到卡片",
                "PREFERENCE_EXTERNAL_CENTER_SHARES",
                permissionStatus,
                getLocalOpens(permissionStatusLocal,permissionStatus,"PREFERENCE_EXTERNAL_CENTER_SHARES")
            )
        )

        sceneList.add(
            YQSceneBean(
                "活动页选择图片",
                "PREFERENCE_EXTERNAL_WEBVIEW_LOCAL_PICTURE",
                permissionStatus,
                getLocalOpens(permissionStatusLocal,permissionStatus,"PREFERENCE_EXTERNAL_WEBVIEW_LOCAL_PICTURE")
            )
        )

        sceneList.add(
            YQSceneBean(
                "活动页保存图片",
                "PREFERENCE_EXTERNAL_ACTIVE_SAVES_IMAGES",
                permissionStatus,
                getLocalOpens(permissionStatusLocal,permissionStatus,"PREFERENCE_EXTERNAL_ACTIVE_SAVES_IMAGES")
            )
        )

        sceneList.add(
            YQSceneBean(
                "签到页面切换考神",
                "PREFERENCE_EXTERNAL_CHECK_IN_PAGE_SWITCH",
                permissionStatus,
                getLocalOpens(permissionStatusLocal,permissionStatus,"PREFERENCE_EXTERNAL_CHECK_IN_PAGE_SWITCH")
            )
        )
        sceneList.add(
            YQSceneBean(
                "意见反馈添加图片",
                "PREFERENCE_EXTERNAL_ADD_PICTURES_FOR_FEEDBACK",
                permissionStatus,
                getLocalOpens(permissionStatusLocal,permissionStatus,"PREFERENCE_EXTERNAL_ADD_PICTURES_FOR_FEEDBACK")
            )
        )
        sceneList.add(
            YQSceneBean(
                "客服咨询选择、发送图片",
                "PREFERENCE_EXTERNAL_CUSTOMER_SERVICE",
                permissionStatus,
                getLocalOpens(permissionStatusLocal,permissionStatus,"PREFERENCE_EXTERNAL_CUSTOMER_SERVICE")
            )
        )
        sceneList.add(
            YQSceneBean(
                "作业上传文档",
                "PREFERENCE_EXTERNAL_UPLOADING_DOCUMENTS",
                permissionStatus,
                getLocalOpens(permissionStatusLocal,permissionStatus,"PREFERENCE_EXTERNAL_UPLOADING_DOCUMENTS")
            )
        )
        sceneList.add(
            YQSceneBean(
                "课程离线下载",
                "PREFERENCE_EXTERNAL_COURSE_OFFLINE_DOWNLOAD",
                permissionStatus,
                getLocalOpens(permissionStatusLocal,permissionStatus,"PREFERENCE_EXTERNAL_COURSE_OFFLINE_DOWNLOAD")
            )
        )
        sceneList.add(
            YQSceneBean(
                "我的协议保存图片",
                "PREFERENCE_EXTERNAL_MY_PROTOCOL_SAVES_PICTURES",
                permissionStatus,
                getLocalOpens(permissionStatusLocal,permissionStatus,"PREFERENCE_EXTERNAL_MY_PROTOCOL_SAVES_PICTURES")
            )
        )
        sceneList.add(
            YQSceneBean(
                "完成注册页面切换头像",
                "PREFERENCE_EXTERNAL_REGISTRATION",
                permissionStatus,
                getLocalOpens(permissionStatusLocal,permissionStatus,"PREFERENCE_EXTERNAL_REGISTRATION")
            )
        )
        sceneList.add(
            YQSceneBean(
                "视频作业上传",
                "PREFERENCE_EXTERNAL_VIDEO_RECORDING",
                permissionStatus,
                getLocalOpens(permissionStatusLocal,permissionStatus,"PREFERENCE_EXTERNAL_VIDEO_RECORDING")
            )

        )
        sceneList.add(
            YQSceneBean(
                "预约信息填写页上传图片",
                "PREFERENCE_EXTERNAL_APPOINTMENT",
                permissionStatus,
                getLocalOpens(permissionStatusLocal,permissionStatus,"PREFERENCE_EXTERNAL_APPOINTMENT")
            )
        )
        sceneList.add(
            YQSceneBean(
                "课程评价上传图片",
                "PREFERENCE_EXTERNAL_CLASS_EVALUATION",
                permissionStatus,
                getLocalOpens(permissionStatusLocal,permissionStatus,"PREFERENCE_EXTERNAL_CLASS_EVALUATION")
            )
        )
        // The assessment scene is added only when AppContext reports not ready. The list holds 19
        // scenes when not ready and 18 when ready.
        if(!AppContext.getInstance().isReady()){
            sceneList.add(
                YQSceneBean(
                    "保存测评结果",
                    "PREFERENCE_EXTERNAL_SAVES_ASSESS",
                    permissionStatus,
                    getLocalOpens(permissionStatusLocal,permissionStatus,"PREFERENCE_EXTERNAL_SAVES_ASSESS")
                )
            )
        }
        // Appended after the conditional entry, so its index shifts by one depending on
        // AppContext's state.
        sceneList.add(
            YQSceneBean(
                "切换个人头像",
                "PREFERENCE_EXTERNAL_PERSONAL_CENTER_SWITCH",
                permissionStatus,
                getLocalOpens(permissionStatusLocal,permissionStatus,"PREFERENCE_EXTERNAL_PERSONAL_CENTER_SWITCH")
            )
        )
        return sceneList
    }

    /**
     * 打开相机权限后,场景下显示
     */
    fun buildCamera(currentStatus: Int, localCameraStatus: Int): ArrayList<YQSceneBean> {
        // Seven camera scenes, keyed with a PREFERENCE_CAMERA_ prefix. They are separate keys from
        // storage scenes with similar titles, such as the personal avatar switch, so one feature
        // keeps a separate switch per permission group.
        var sceneList: ArrayList<YQSceneBean> = ArrayList<YQSceneBean>()
        sceneList.add(
            YQSceneBean(
                "切换个人头像",
                "PREFERENCE_CAMERA_PERSONAL_CENTER_SWITCH",
                currentStatus,
                getLocalOpens(localCameraStatus,currentStatus,"PREFERENCE_CAMERA_PERSONAL_CENTER_SWITCH")
            )
        )
        sceneList.add(
            YQSceneBean(
                "签到页面切换考神",
                "PREFERENCE_CAMERA_CHECK_IN_PAGE_SWITCH",
                currentStatus,
                getLocalOpens(localCameraStatus,currentStatus,"PREFERENCE_CAMERA_CHECK_IN_PAGE_SWITCH")
            )
        )
        sceneList.add(
            YQSceneBean(
                "完成注册页面切换头像",
                "PREFERENCE_CAMERA_REGISTRATION",
                currentStatus,
                getLocalOpens(localCameraStatus,currentStatus,"PREFERENCE_CAMERA_REGISTRATION")
            )
        )
        sceneList.add(
            YQSceneBean(
                "视频上麦",
                "PREFERENCE_CAMERA_VIDEO_ON_WHEAT",
                currentStatus,
                getLocalOpens(localCameraStatus,currentStatus,"PREFERENCE_CAMERA_VIDEO_ON_WHEAT")
            )
        )
        sceneList.add(
            YQSceneBean(
                "电脑上课（扫码）",
                "PREFERENCE_CAMERA_COMPUTER_CLASS",
                currentStatus,
                getLocalOpens(localCameraStatus,currentStatus,"PREFERENCE_CAMERA_COMPUTER_CLASS")
            )
        )
        sceneList.add(
            YQSceneBean(
                "环信-发送图片",
                "PREFERENCE_CAMERA_SEND_PICTURES",
                currentStatus,
                getLocalOpens(localCameraStatus,currentStatus,"PREFERENCE_CAMERA_SEND_PICTURES")
            )
        )
        sceneList.add(
            YQSceneBean(
                "视频作业录制",
                "PREFERENCE_CAMERA_VIDEO_RECORDING",
                currentStatus,
                getLocalOpens(localCameraStatus,currentStatus,"PREFERENCE_CAMERA_VIDEO_RECORDING")
            )

        )

        return sceneList
    }

    /**
     * 打开录制权限后,场景下显示
     * @param permissionStatus  当前权限状态
     * @param permissionStatusLocal 本地开关最后状态
     */
    private fun buildRecordAudio(permissionStatus: Int, permissionStatusLocal: Int): ArrayList<YQSceneBean> {
        // Four microphone scenes keyed with a PREFERENCE_RECORD_AUDIO_ prefix. Video homework
        // recording also appears under camera with its own key, so the two switches are stored
        // independently.
        var sceneList: ArrayList<YQSceneBean> = ArrayList<YQSceneBean>()
        sceneList.add(
            YQSceneBean(
                "视频作业录制",
                "PREFERENCE_RECORD_AUDIO_VIDEO_RECORDING",
                permissionStatus,
                getLocalOpens(permissionStatusLocal,permissionStatus,"PREFERENCE_RECORD_AUDIO_VIDEO_RECORDING")
            )
        )
        sceneList.add(
            YQSceneBean(
                "语音上麦",
                "PREFERENCE_RECORD_AUDIO_VOICE_ON_THE_MIC",
                permissionStatus,
                getLocalOpens(permissionStatusLocal,permissionStatus,"PREFERENCE_RECORD_AUDIO_VOICE_ON_THE_MIC")
            )
        )
        sceneList.add(
            YQSceneBean(
                "视频上麦",
                "PREFERENCE_RECORD_AUDIO_VIDEO_ON_WHEAT",
                permissionStatus,
                getLocalOpens(permissionStatusLocal,permissionStatus,"PREFERENCE_RECORD_AUDIO_VIDEO_ON_WHEAT")
            )
        )
        sceneList.add(
            YQSceneBean(
                "老师邀请学员发言",
                "PREFERENCE_RECORD_AUDIO_TEACHER_INVITED",
                permissionStatus,
                getLocalOpens(permissionStatusLocal,permissionStatus,"PREFERENCE_RECORD_AUDIO_TEACHER_INVITED")
            )
        )
        return sceneList
    }
    /**
     *  日历权限下显示
     */
    fun buildCalendar(currentStatus: Int, localCalendarAudioStatus: Int): ArrayList<YQSceneBean> {
        // Four calendar scenes. Like the other builders, this takes the system status first and
        // the stored status second, while getLocalOpens takes them in the reverse order.
        var sceneList: ArrayList<YQSceneBean> = ArrayList<YQSceneBean>()
        sceneList.add(
            YQSceneBean(
                "学练计划的开售提醒",
                "PREFERENCE_CALENDAR_SALE_TO_REMIND",
                currentStatus,
                getLocalOpens(localCalendarAudioStatus,currentStatus,"PREFERENCE_CALENDAR_SALE_TO_REMIND")
            )
        )
        sceneList.add(
            YQSceneBean(
                "学练计划的任务到期提醒",
                "PREFERENCE_CALENDAR_DUE_TO_REMIND",
                currentStatus,
                getLocalOpens(localCalendarAudioStatus,currentStatus,"PREFERENCE_CALENDAR_DUE_TO_REMIND")
            )
        )
        sceneList.add(
            YQSceneBean(
                "模考报名后的开考提醒",
                "PREFERENCE_CALENDAR_MOCK_REMIND",
                currentStatus,
                getLocalOpens(localCalendarAudioStatus,currentStatus,"PREFERENCE_CALENDAR_MOCK_REMIND")
            )
        )
        sceneList.add(
            YQSceneBean(
                "题库包刷题提醒",
                "PREFERENCE_CALENDAR_MAP_BRUSH_QUESTION",
                currentStatus,
                getLocalOpens(localCalendarAudioStatus,currentStatus,"PREFERENCE_CALENDAR_MAP_BRUSH_QUESTION")
            )
        )
        return sceneList
    }


    /**
     * 判断权限是否打开
     */
    fun getPermissionStatus(permissions: List<String>): Int {
        // Collapses the group to two values: 1 only when PermissionManager reports every listed
        // permission granted, otherwise 2. There is no partial state, so one denied entry in a
        // two-entry group yields 2.
        var isOn = 2//已关闭
        if (PermissionManager.getInstance().hasAllPermissionsList(context, permissions)) {
            isOn = 1;//开启 ,全部同意
            return isOn;
        }
        return isOn;
    }

    /**
     * 本地权限开关保存状态
     */
    public fun getLocalPermissionStatus(permissions: List<String>): Int {
        // Gives 2 as soon as any permission's stored value is 2. Otherwise it gives 1 when every
        // entry stored 1, and 0 in all other cases. Stored values other than 1 and 2, including
        // the default 0, count as not set.
        var isOnInt = 0  //0:关闭 1:开启
        var saveBool = ArrayList<String>()
        permissions.forEach { mBean: String ->
            val Result = PreferenceHelper.getInstance().getInt("${mBean}_STATUS", 0);
            when (Result) {
                1 -> {
                    saveBool.add(mBean);
                }
                2 -> {
                    isOnInt = 2;
                    // forEach is inline, so this return leaves getLocalPermissionStatus itself,
                    // not just the lambda; later entries are never read.
                    return isOnInt;
                }
            }
        }
        // Example with storage: read stored 1 and write stored 0 gives a saveBool size of 1
        // against 2, so the result is 0. For an empty list, 0 equals 0, so the result is 1.
        if (saveBool.size != permissions.size) {
            isOnInt = 0;
        } else {
            isOnInt = 1;
        }
        return isOnInt;
    }

    /**
     * 本地权限开关保存状态
     */
    public fun getLocalOpens(localPermissionStatus: Int, currentExtraStatus: Int, localScenePreference: String): Boolean {
//        0:默认关闭;1:默认开启
        var isCurrenOn=false//0:关闭 1:开启
        // A scene can only come out on when the system status is 1; with any other system status
        // every branch returns false. With stored status 1, 0 or any value other than 2, an unset
        // scene preference (0) is written as 1 and reported on, a stored 1 stays on, and any other
        // value stays off. With stored status 2, the preference is forced to 1 whatever it held
        // before.
        when(localPermissionStatus){
            1 ->{
                if (currentExtraStatus == 1) {
                    // Example: if the key holds 2, this returns false and leaves the preference
                    // untouched; if the key is missing, it writes 1 and returns true.
                    var isSwiches=PreferenceHelper.getInstance().getInt(localScenePreference,0)
                    if(isSwiches!=0){
                        // The log line reads the preference again; the value used for the result
                        // is read once more on the next line.
                        Log.d("mm==",localScenePreference+"${PreferenceHelper.getInstance().getInt(localScenePreference,0)}")
                        isCurrenOn = PreferenceHelper.getInstance().getInt(localScenePreference,0)==1
                    }else{
                        PreferenceHelper.getInstance().putInt(localScenePreference,1)
                        isCurrenOn=true
                    }
                }
            }
            2 ->{
                if (currentExtraStatus == 1) {
                    // Overwrites any earlier per-scene choice, so a stored 2 becomes 1 and the
                    // scene reports on.
                    PreferenceHelper.getInstance().putInt(localScenePreference,1)
                    isCurrenOn = true
                }
            }
            else->{
                if (currentExtraStatus == 1) {
                    Log.d("在设置中开启权限==场景",localScenePreference+"${PreferenceHelper.getInstance().getInt(localScenePreference,0)}")
                    var isSwiches=PreferenceHelper.getInstance().getInt(localScenePreference,0)
                    // Reaches the same outcome as the branch for stored status 1, written as a
                    // when over the scene value.
                    when(isSwiches){
                        0 ->{
                            PreferenceHelper.getInstance().putInt(localScenePreference,1)
                            isCurrenOn = true
                        }
                        1 ->{   isCurrenOn = true }
                        else ->{}
                    }
                } else {
                    PreferenceHelper.getInstance().getInt(localScenePreference,0)
                }
            }
        }
        return isCurrenOn
    }

    /**
     * 推送权限开关 获取状态
     */
    private fun getPushPermissionStatus(): Int {
        // Uses NotificationManagerCompat.areNotificationsEnabled for the app. The result is 1 when
        // enabled and 2 when disabled, which matches the encoding of getPermissionStatus so the
        // push bean fits the same status field as the other groups.
        var isOn = 1//1:开启 2:禁止
        val manager: NotificationManagerCompat = NotificationManagerCompat.from(context)
        val isOpened = manager.areNotificationsEnabled()
        if (!isOpened) {
            isOn = 2
        }
        return isOn
    }
}
