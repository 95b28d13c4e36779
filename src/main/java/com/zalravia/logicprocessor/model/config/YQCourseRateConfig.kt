package com.zalravia.logicprocessor.model.config

/**
 * Process-wide holder of the lesson rating configuration last loaded from course/get_rate_config.
 * It stays null until the first successful load.
 */
class YQCourseRateConfig private constructor() {
    var rateConfigModel: YQGetCourseRateConfig? = null

    companion object {
        private val sInstance: YQCourseRateConfig by lazy { YQCourseRateConfig() }

        @JvmStatic
        fun getInstance(): YQCourseRateConfig = sInstance
    }
}
