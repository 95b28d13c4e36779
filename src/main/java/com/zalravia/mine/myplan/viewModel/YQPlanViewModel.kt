/*
 * Loads the plan page's data: the user's maps for the session's exam and test type, and the user's
 * vouchers. Each call starts a new request and returns its own single-event LiveData. A maps
 * failure goes to the shared error LiveData. A voucher failure just posts null, so the maps still
 * load.
 */
package com.zalravia.mine.myplan.viewModel

import com.zalravia.api.AppConstants
import com.zalravia.base.model.UserSession
import com.zalravia.base.viewmodel.YQBaseViewModel
import com.zalravia.base.viewmodel.YQSingleLiveData
import com.zalravia.extensible.request.ApiException
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback
import com.zalravia.logicprocessor.model.mission.YQMap
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource
import com.zalravia.logicprocessor.model.voucher.YQVoucherMyModel

/**
 * 我的计划页的viewModel：我的题库（按考试目标）与可用的代金券
 */
class YQPlanViewModel : YQBaseViewModel() {

    /**
     * 我的题库，失败时错误发到errorLiveData
     */
    fun mapsLiveData(): YQSingleLiveData<List<YQMap>> {
        val maps = YQSingleLiveData<List<YQMap>>()
        // A null exam or test type is sent as an empty string.
        val exam = UserSession.getInstance().getExam() ?: ""
        val testType = UserSession.getInstance().getTestType() ?: ""
        Injection.provideMapsRepository().getUserMaps(exam, testType, object :
                YQMapsDataSource.LoadUserMapsAndReciteCallback {
            override fun onDataNotAvailable(error: ApiException?) {
                // The error may be null. It is posted as it is to the base view model's liveData,
                // which errorLiveData exposes.
                liveData.value = error
            }

            override fun onUserMapsLoaded(list: List<YQMap>) {
                maps.value = list
            }
        })
        return maps
    }

    fun errorLiveData() = liveData

    /**
     * 我的代金券；失败时给null，题库照常加载
     */
    fun voucherLiveData(): YQSingleLiveData<YQVoucherMyModel?> {
        val vouchers = YQSingleLiveData<YQVoucherMyModel?>()
        Injection.provideVoucherRepository().getVoucherMy(0, 0, AppConstants.VOUCHER_QUERY_TYPE,
                object : YQICourseCallback<YQVoucherMyModel> {
                    override fun onSuccess(model: YQVoucherMyModel?) {
                        vouchers.value = model
                    }

                    override fun onFailure(error: ApiException) {
                        // Null here means no vouchers; the error itself is dropped.
                        vouchers.value = null
                    }
                })
        return vouchers
    }
}
