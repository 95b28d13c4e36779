package com.hyphenate.helpdesk.easeui.provider;

import android.widget.BaseAdapter;

import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.widget.chatrow.ChatRow;

/**
 * Stand-in for the helpdesk easeui module's CustomChatRowProvider (vendor module, not on Maven
 * Central): supplies the app's own chat rows.
 */
public interface CustomChatRowProvider {

    /** How many custom row types there are. */
    int getCustomChatRowTypeCount();

    /** The custom row type (from 1) of the message, or a value below 1 when it has none. */
    int getCustomChatRowType(Message message);

    /** The custom row for the message, or null to use the default row. */
    ChatRow getCustomChatRow(Message message, int position, BaseAdapter adapter);
}
