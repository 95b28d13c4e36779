package com.zalravia.chat.view;

import android.os.Bundle;
import android.widget.TextView;

import com.hyphenate.helpdesk.domain.TicketEntity;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;

/**
 * The detail screen of one customer service ticket, opened from the ticket list with the ticket
 * in the "ticket" extra. It shows the ticket's subject and content.
 */
public class YQTicketDetailActivity extends YQBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_detail);
        initToolbarTitle();
        // Without a ticket the screen stays empty.
        TicketEntity ticket = (TicketEntity) getIntent().getSerializableExtra("ticket");
        if (ticket != null) {
            ((TextView) findViewById(R.id.ticket_subject)).setText(ticket.getSubject());
            ((TextView) findViewById(R.id.ticket_content)).setText(ticket.getContent());
        }
    }
}
