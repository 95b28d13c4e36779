/*
 * Holds a scene, its scenePreferences string, a permissionStatus and the opens flag; init also
 * copies opens into opens2, and after that the two vars change independently.
 */
package com.zalravia.logicprocessor.model

class YQSceneBean(
    scene: String,
    scenePreferences: String,
    permissionStatus: Int,
    opens: Boolean
) {
    var scene: String
    var scenePreferences: String
    var permissionStatus: Int

    var opens = false
    var opens2 = false

    init {
        this.scene = scene
        this.scenePreferences = scenePreferences
        this.permissionStatus = permissionStatus
        this.opens = opens
        opens2 = opens
    }
}
