/*
 * String keys naming banner sources; the image adapter checks fromType against MISSION.
 */
package com.zalravia.base.view.banner

object BannerTypes {
    const val MISSION = "MISSION"
    const val COURSE = "COURSE"
    const val FREE_LIVE = "FREE_LIVE"
    const val SIGN_IN = "SIGN_IN"
    const val MINE_PLAN_A = "MINE_PLAN_A"
}
