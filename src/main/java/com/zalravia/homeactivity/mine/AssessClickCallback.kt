/*
 * Callback for a tap on the assessment card once an assessment is loaded.
 */
package com.zalravia.homeactivity.mine

import com.zalravia.logicprocessor.model.user.YQUserAssessModel

interface AssessClickCallback {

    fun onAssessSelected(userAssess: YQUserAssessModel)

}
