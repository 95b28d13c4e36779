package com.zalravia.map.home.viewmodel

import com.zalravia.base.viewmodel.YQBaseViewModel
import com.zalravia.base.viewmodel.YQSingleLiveData
import com.zalravia.extensible.request.ApiException
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback
import com.zalravia.logicprocessor.model.user.YQLessonStatsBean
import com.zalravia.logicprocessor.model.user.YQQuestionStatsBean
import com.zalravia.logicprocessor.model.user.YQUserRepository

/**
 * Loads weekly lesson and question statistics for a time range through YQUserRepository. Each load
 * call creates a fresh single-shot LiveData, returns it at once and fills it when the repository
 * reports success. Failures go instead to the liveData inherited from the base view model, so
 * observers of the returned object get no value on error.
 */
class YQStudyWeeklyViewModel : YQBaseViewModel() {

    private lateinit var lessonsStats: YQSingleLiveData<YQLessonStatsBean>
    private lateinit var questionStats: YQSingleLiveData<YQQuestionStatsBean>

    /**
     * 拉取周学习报告数据
     */
    fun loadLessonStats(startTime: String, endTime: String): YQSingleLiveData<YQLessonStatsBean> {
        // A new holder is made on every call, so observers of an earlier call's LiveData never see
        // later results; the field always refers to the newest one.
        lessonsStats = YQSingleLiveData()
        YQUserRepository.getInstance()
                .lessonStats(startTime, endTime, object : YQICourseCallback<YQLessonStatsBean> {
                    override fun onSuccess(bean: YQLessonStatsBean?) {
                        // A null bean is delivered to observers as null.
                        lessonsStats.value = bean
                    }

                    override fun onFailure(e: ApiException?) {
                        // Errors from both loaders land in the same inherited liveData, so its
                        // observers cannot tell which request failed.
                        liveData.value = e
                    }
                })

        return lessonsStats
    }


    /**
     * 拉取周学习报告数据
     */
    fun loadQuestionStats(startTime: String, endTime: String): YQSingleLiveData<YQQuestionStatsBean> {
        // Same pattern as loadLessonStats: each call gets a fresh holder, and errors go to the
        // shared liveData.
        questionStats = YQSingleLiveData()
        YQUserRepository.getInstance()
                .questionStats(startTime, endTime, object : YQICourseCallback<YQQuestionStatsBean> {
                    override fun onSuccess(bean: YQQuestionStatsBean?) {
                        questionStats.value = bean
                    }

                    override fun onFailure(e: ApiException?) {
                        liveData.value = e
                    }
                })

        return questionStats
    }

}
