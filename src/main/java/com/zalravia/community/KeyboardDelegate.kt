/*
 * Declares the callbacks a host uses to pass soft-keyboard height, show and hide events.
 */
package com.zalravia.community

import com.zalravia.flutterBinding.community.CommunityActions

interface KeyboardDelegate : CommunityActions {
    fun onKeyboardHeightChanged(keyboardHeight: Double)
    fun onKeyboardShown()
    fun onKeyboardHidden()
}
