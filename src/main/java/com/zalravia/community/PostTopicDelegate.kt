/*
 * Declares the host callback that handles a Flutter request to add a post topic.
 */
package com.zalravia.community

import com.zalravia.flutterBinding.community.CommunityActions

interface PostTopicDelegate : CommunityActions {
    fun addPostsTopic(arguments: Any?)
}
