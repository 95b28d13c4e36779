/*
 * Callbacks for the topic detail page; adds nothing beyond CommunityActions.
 */
package com.zalravia.community

import com.zalravia.flutterBinding.community.CommunityActions

interface TopicDetailDelegate : CommunityActions
