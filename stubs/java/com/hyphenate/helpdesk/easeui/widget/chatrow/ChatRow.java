package com.hyphenate.helpdesk.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.hyphenate.chat.Message;

/**
 * Stand-in for the helpdesk easeui module's ChatRow (vendor module, not on Maven Central): the view
 * of one message in the message list.
 */
public class ChatRow extends LinearLayout {

    protected final Context context;
    protected Message message;
    protected int position;
    protected final BaseAdapter adapter;

    public ChatRow(Context context, Message message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        setOrientation(VERTICAL);
    }

    /** Points the row at another message when the list reuses it. */
    public void setUpView(Message message, int position) {
        this.message = message;
        this.position = position;
    }
}
