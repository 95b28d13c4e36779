package com.zalravia.homeactivity

import com.zalravia.base.YQBaseActivity
import com.zalravia.extensible.request.ApiException
import com.zalravia.homeactivity.mine.SuccessCallback
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.course.YQCourseReceiveModel
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback

/**
 * State that the Mine page (plan B) shares with its course list: whether the list must be reloaded
 * or its tab reset, the new-user gift flag, the plan the page was opened for, and the exam pack
 * index that the VIP course list opens at. It also receives the new-user gift.
 */
class MineCourseHelper(private val activity: YQBaseActivity) {

    private var needRefresh = false
    private var showNewUserGift = false
    private var resetTab = false

    /**
     * 1-based index of the exam pack to open in the VIP course list; 0 opens the first.
     */
    var courseExamPackIndex = 0

    var planId: String? = null
    var planName: String? = null

    fun setNeedRefresh(needRefresh: Boolean) {
        this.needRefresh = needRefresh
    }

    fun isNeedRefresh(): Boolean = needRefresh

    fun setShowNewUserGift(showNewUserGift: Boolean) {
        this.showNewUserGift = showNewUserGift
    }

    fun isShowNewUserGift(): Boolean = showNewUserGift

    fun setResetTab(resetTab: Boolean) {
        this.resetTab = resetTab
    }

    fun isResetTab(): Boolean = resetTab

    /**
     * Receives the new-user gift (course/receive_novice). When a voucher was received the gift is
     * no longer offered, the course list is marked for reload and the callback is told.
     */
    fun receiveNoviceGift(callback: SuccessCallback?) {
        activity.showLoading()
        Injection.provideCourseShowRepository()
            .getCourseReceiveNotice(object : YQICourseCallback<YQCourseReceiveModel> {
                override fun onSuccess(model: YQCourseReceiveModel) {
                    activity.dismissLoading()
                    if (model.receiveVoucher == 1) {
                        showNewUserGift = false
                        needRefresh = true
                        callback?.onSuccess()
                    }
                }

                override fun onFailure(error: ApiException?) {
                    activity.dismissLoading()
                    activity.handleApiError(activity, error)
                }
            })
    }
}
