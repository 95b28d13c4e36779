package com.zalravia.logicprocessor.model.user

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * VIVO授权token结果
 */
@Parcelize
class YQViVoOAuthToken(
    var data: AuthToken,
    var code: Int,
    var message: String,
) : Parcelable
