/*
 * Topic list actions, opening a topic's detail or reporting a chosen topic, on top of
 * CommunityActions.
 */
package com.zalravia.community

import com.zalravia.flutterBinding.community.CommunityActions

interface CommunityTopicDelegate : CommunityActions {
    fun openTopicDetail(topicId: Int)
    fun onTopicChosen(topicId: Int, topicName: String)
}
