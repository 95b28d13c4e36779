/*
 * Fetches temporary OSS credentials through the commodity repository and checks whether a locally
 * cached token is close to expiring. getOssInfo passes the key id, secret and security token to
 * the callback only on a non-null success, so a null token or a failure never calls back.
 * ossIsExpiration reads the cached JSON from PreferenceHelper and compares its Expiration with
 * server time. One shared instance is reached through InstanceHelper via the static instance
 * property.
 */
package com.zalravia.logicprocessor.model.commodity

import com.zalravia.base.utils.PreferenceHelper
import com.zalravia.base.utils.ServerTimeProvider
import com.zalravia.extensible.request.ApiException
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback
import com.zalravia.logicprocessor.model.utils.YQGsonUtils

import kotlin.jvm.JvmStatic

class YQOSSRequest {
    object InstanceHelper {
        val sSingle = YQOSSRequest()
    }

    fun getOssInfo(callBack: YQOSSInfoSuccessCallBack) {
        val commdityRepository = Injection.provideCommdityRepository()
        commdityRepository.getOssInfo(object : YQICourseCallback<YQOSSToken?> {
            override fun onSuccess(yqossToken: YQOSSToken?) {
                if (yqossToken != null) {
                    callBack.getOSSInfoSuccess(
                        yqossToken.AccessKeyId,
                        yqossToken.AccessKeySecret,
                        yqossToken.SecurityToken
                    )
                }
            }

            override fun onFailure(error: ApiException) {}
        })
    }

    /**
     * An empty cached string returns true straight away, so a missing token is treated as expired
     * and needs fetching.
     */
    val ossIsExpiration: Boolean
        get() {
            val preferences = PreferenceHelper.getInstance()
            val ossInfo = preferences.getString("LOCAL_OSS_INFO", "")
            if (ossInfo.length > 0) {
                val token = YQGsonUtils.fromJson(
                    ossInfo,
                    YQOSSToken::class.java
                )
                val timestamp = ServerTimeProvider.getInstance().serverTimeSeconds
                // Example: Expiration 10000 with server time 9200 gives 800, which is below 900
                // and returns true; with server time 9000 it gives 1000 and returns false.
                val diffTime = token.Expiration - timestamp

                // Counts as expiring when the remaining time is below 900
                return if (diffTime < 900) {
                    true
                } else false
            }
            return true
        }

    companion object {
        @JvmStatic
        val instance: YQOSSRequest
            get() = InstanceHelper.sSingle
    }
}
