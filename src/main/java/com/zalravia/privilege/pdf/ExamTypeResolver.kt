/*
 * Maps an exam plus test-type string to an integer code from 0 to 3 by checking it for two string
 * resources; the activity is used only to read those resources. resolveExamType picks which string
 * to map: an explicit argument, a given VIP's list, or the user's target and valid VIPs from the
 * UserSession and YQUserPrivilege singletons.
 */
package com.zalravia.privilege.pdf

import android.text.TextUtils
import com.zalravia.R
import com.zalravia.account.AppContext
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.model.UserSession
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege

class ExamTypeResolver(
    val activity: YQBaseActivity
) {

    private fun resolveExamTypeByUserTarget(exam: String, testType: String): Int {
        // The two parts are joined with no separator, and the resulting string is passed to the
        // substring checks as is.
        val examTestType = exam + testType
        return resolveExamTypeByExamTestType(examTestType)
    }


    /*单个指定parentId*/
    fun resolveExamType(parentId: Int, examTestType: String?): Int {

        // Returns 0 before the app context is ready, without reading the session or privilege
        // data.
        val ready = AppContext.getInstance().isReady
        if (!ready) {
            return 0
        }

        // A non-empty explicit string wins over every VIP and session rule below.
        if (!TextUtils.isEmpty(examTestType)) {
            return resolveExamTypeByExamTestType(examTestType!!)
        }
        val exam = UserSession.getInstance().exam
        val testType = UserSession.getInstance().testType

        // For a given VIP, the user's own exam plus testType is used if that VIP lists it.
        // Otherwise the VIP's first entry is used, or the user's target when the VIP lists none.
        if (parentId > 0) {
            val vip = YQUserPrivilege.getInstance().vipListModel.getVipByVipId(parentId)
            val vip_examTestType = vip?.examTestType
            var containsUserTarget = false
            if (vip_examTestType != null) {
                for (item in vip_examTestType) {
                    if (TextUtils.equals(exam + testType, item)) {
                        containsUserTarget = true
                    }
                }
            }
            return if (containsUserTarget || vip_examTestType.isNullOrEmpty()) {
                resolveExamTypeByExamTestType(exam + testType)
            } else {
                resolveExamTypeByExamTestType(vip_examTestType!![0])
            }
        }

        // With no parentId: if there is no valid VIP, the user's target is used. If there is
        // exactly one valid VIP, its first entry is used even when the user's target differs. If
        // there are several, the user's target is used when any of them lists it; otherwise the
        // first entry of the VIP with the latest end time is used, and the user's target is the
        // fallback.
        val userPrivilegeModel = YQUserPrivilege.getInstance().model
        if (!userPrivilegeModel.isHasValidVip) {
            return resolveExamTypeByUserTarget(exam, testType)
        }
        val validVip = userPrivilegeModel.validVips

        if (validVip.size == 1) {// 只有一个Vip
            val examTestTypeList: Array<String>? = validVip[0].examTestType
            return resolveExamTypeByExamTestType(examTestTypeList!![0])
        }

        return if (userPrivilegeModel.isContainsValidVip(listOf(exam + testType))) {
            resolveExamTypeByUserTarget(exam, testType)
        } else if (userPrivilegeModel.maxEndTimeValidVip == null) {
            resolveExamTypeByUserTarget(exam, testType)
        } else {
            val examTestTypeList: Array<String>? = userPrivilegeModel.maxEndTimeValidVip!!.examTestType
            resolveExamTypeByExamTestType(examTestTypeList!![0])
        }
    }

    /**
     * These are contains checks, not equality. A string with both resource texts gives 0, with
     * only teacher_certification gives 1, with only exam_written gives 2, and with neither gives
     * 3.
     */
    private fun resolveExamTypeByExamTestType(examTestType: String): Int {
        val teacherCertification = activity.getString(R.string.teacher_certification)
        val examWritten = activity.getString(R.string.exam_written)
        var examType = 0
        if (examTestType.contains(teacherCertification)) {
            examType = if (examTestType.contains(examWritten)) {
                0
            } else {
                1
            }
        } else {
            examType = if (examTestType.contains(examWritten)) 2 else 3
        }
        return examType
    }
}
