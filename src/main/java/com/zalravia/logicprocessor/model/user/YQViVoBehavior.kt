package com.zalravia.logicprocessor.model.user

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * VIVO行为数据
 */
@Parcelize
class YQViVoBehavior(
    var srcType: String,
    var srcId: String,
    var pkgName: String,
    var dataList: List<VIVODataList>,
) : Parcelable
