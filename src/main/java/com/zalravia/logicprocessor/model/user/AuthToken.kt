package com.zalravia.logicprocessor.model.user

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * The vivo marketing access token and when it expires (ms).
 */
@Parcelize
class AuthToken(
    var accessToken: String,
    var tokenExpireAt: Long,
) : Parcelable
