package com.zalravia.logicprocessor.model.commodity

// Property names match the JSON keys used for deserialization
class YQOSSToken(
    var StatusCode: Int = -500,
    var AccessKeyId: String,
    var AccessKeySecret: String,
    var Expiration: Long,
    var SecurityToken: String
)
