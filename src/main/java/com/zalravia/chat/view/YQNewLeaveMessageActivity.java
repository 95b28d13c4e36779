package com.zalravia.chat.view;

import com.zalravia.base.YQBaseActivity;

/**
 * The screen for leaving a new message (ticket) to customer service, opened from the chat screen
 * and from the ticket list.
 */
public class YQNewLeaveMessageActivity extends YQBaseActivity {
}
