package com.zalravia.chat.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.widget.chatrow.ChatRow;

/**
 * The row of a text message whose ext type is an order card, sent or received.
 */
public class ChatRowOrder extends ChatRow {

    public ChatRowOrder(Context context, Message message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }
}
