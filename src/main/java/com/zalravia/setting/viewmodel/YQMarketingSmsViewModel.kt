/*
 * Loads the marketing SMS settings and updates their switches through the user repository,
 * returning each result as a single-event live data. Every call puts a new live data object in the
 * matching field and returns it. Failures are posted to the inherited liveData instead.
 */
package com.zalravia.setting.viewmodel

import com.zalravia.base.viewmodel.YQBaseViewModel
import com.zalravia.base.viewmodel.YQSingleLiveData
import com.zalravia.extensible.request.ApiException
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.YQResponseCallback
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback
import com.zalravia.logicprocessor.model.user.YQUserMessageSms

/**
 *
 * <p>
 * 类应用场景：营销短信
 */
class YQMarketingSmsViewModel : YQBaseViewModel() {

    lateinit var userMessageSmsLiveData: YQSingleLiveData<YQUserMessageSms>
    lateinit var setMessageSmsOpenLiveData: YQSingleLiveData<Boolean>


    /**
     * 用于获取营销短信设置内容配置
     */
    fun loadMessageSms(): YQSingleLiveData<YQUserMessageSms> {
        userMessageSmsLiveData = YQSingleLiveData()

        val repository = Injection.provideUserRepository()
        repository.getMessageSms(object : YQICourseCallback<YQUserMessageSms> {
            override fun onSuccess(content: YQUserMessageSms?) {
                // A null content is posted as it is.
                userMessageSmsLiveData.value = content
            }

            override fun onFailure(exception: ApiException?) {
                // Errors go to the shared liveData, not the returned object, so callers must
                // observe both to see failures.
                liveData.value = exception
            }
        })

        return userMessageSmsLiveData
    }

    /**
     * 修改营销短信通知推送开关
     */
    fun updateMessageSms(courseUp: Int, activity: Int): YQSingleLiveData<Boolean> {
        setMessageSmsOpenLiveData = YQSingleLiveData()

        val repository = Injection.provideUserRepository()
        // courseUp and activity are passed through unchanged. Success carries no payload, so true
        // only signals that the call completed.
        repository.setMessageSms(courseUp, activity, object : YQResponseCallback {
            override fun onSuccess() {
                setMessageSmsOpenLiveData.value = true
            }

            override fun onFailure(exception: ApiException?) {
                liveData.value = exception
            }
        })

        return setMessageSmsOpenLiveData
    }

}
