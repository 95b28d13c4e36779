/*
 * Two callbacks that report whether the user agreed to a prompt or declined it.
 */
package com.zalravia.flutterBinding.community

interface AgreeCallback {
    fun onAgree()
    fun onDisagree()
}
