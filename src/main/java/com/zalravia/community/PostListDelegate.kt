/*
 * Callbacks for the post list; adds nothing beyond CommunityActions.
 */
package com.zalravia.community

import com.zalravia.flutterBinding.community.CommunityActions

interface PostListDelegate : CommunityActions
