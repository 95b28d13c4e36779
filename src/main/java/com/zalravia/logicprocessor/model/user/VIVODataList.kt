package com.zalravia.logicprocessor.model.user

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * One conversion event of a vivo behaviour upload: its type, time (ms) and the device's user id.
 */
@Parcelize
class VIVODataList(
    var cvType: String,
    var cvTime: Long,
    var userId: String,
) : Parcelable
