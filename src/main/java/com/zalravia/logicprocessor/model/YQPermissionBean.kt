package com.zalravia.logicprocessor.model

/**
 * One row of the permission manager: the permission's name, its status (1 granted), the
 * explanation for the user, the scenes that use it and whether the row is unfolded.
 */
class YQPermissionBean(
    var permissionName: String,
    var permissionStatus: Int,
    var permissionUser: String,
    var sceneBean: ArrayList<YQSceneBean>,
    var unfold: Boolean
) {
    /**
     * The status as shown in the row.
     */
    val permissionStatusString: String
        get() = if (permissionStatus == 1) "已开启" else "去设置"
}
