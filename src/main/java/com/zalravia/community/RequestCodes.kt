/*
 * Holds ten Int constants, each equal to the number in its name, split by a blank line into groups
 * of six and four.
 */
package com.zalravia.community

object RequestCodes {
    const val CODE_1000000001: Int = 1000000001
    const val CODE_1000000002: Int = 1000000002
    const val CODE_1000000003: Int = 1000000003
    const val CODE_1000000004: Int = 1000000004
    const val CODE_1000000005: Int = 1000000005
    const val CODE_2000000001: Int = 2000000001

    const val CODE_1000000006: Int = 1000000006
    const val CODE_1000000007: Int = 1000000007
    const val CODE_1000000008: Int = 1000000008
    const val CODE_2000000002: Int = 2000000002
}
