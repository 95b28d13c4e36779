package com.zalravia.base.utils

/**
 * Numbers as Chinese numerals (AppConfig.toChineseNumber), e.g. "12" gives "十二".
 */
class ChineseNumeralConverter {
    companion object {
        /** The number in the text as Chinese numerals; text that is not a number is returned as is. */
        fun toChineseNumeral(number: String): String {
            val value = number.trim().toIntOrNull() ?: return number
            return AppConfig.toChineseNumber(value)
        }
    }
}
