package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.helpdesk.callback.ValueCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Easemob helpdesk SDK's leave-message (ticket) manager (vendor SDK, not on Maven
 * Central): keeps the tickets the signed-in visitor creates in memory, per tenant and IM service
 * number, and lists them a page at a time, newest first, as the ticket JSON names its fields. No
 * agent ever answers a ticket.
 */
public class LeaveMsgManager {

    private static final int ERROR_NOT_SIGNED_IN = 201;

    private final List<JSONObject> tickets = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    LeaveMsgManager() {
    }

    /** Creates a ticket with its subject and content; answers the ticket's JSON on the main thread. */
    public void createLeaveMsg(String imServiceNumber, String tenantId, String subject, String content,
                               final ValueCallBack<String> callback) {
        String visitor = ChatClient.getInstance().currentUserName();
        JSONObject ticket = null;
        if (visitor != null) {
            String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date());
            try {
                synchronized (tickets) {
                    ticket = new JSONObject().put("id", tickets.size() + 1).put("subject", subject)
                            .put("content", content).put("created_at", now).put("updated_at", now)
                            .put("visitor", visitor).put("tenant", tenantId).put("service", imServiceNumber);
                    tickets.add(ticket);
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        answer(callback, ticket == null ? null : ticket.toString());
    }

    /** Fetches one page (from 0) of the visitor's tickets as JSON; answers on the main thread. */
    public void getLeaveMsgs(String imServiceNumber, String tenantId, int page, int pageSize,
                             final ValueCallBack<String> callback) {
        String visitor = ChatClient.getInstance().currentUserName();
        String reply = null;
        if (visitor != null) {
            List<JSONObject> own = new ArrayList<>();
            synchronized (tickets) {
                for (int i = tickets.size() - 1; i >= 0; i--) {
                    JSONObject ticket = tickets.get(i);
                    if (visitor.equals(ticket.optString("visitor")) && String.valueOf(tenantId).equals(ticket.optString("tenant"))
                            && String.valueOf(imServiceNumber).equals(ticket.optString("service"))) {
                        own.add(ticket);
                    }
                }
            }
            JSONArray entities = new JSONArray();
            for (int i = page * pageSize; i < own.size() && i < (page + 1) * pageSize; i++) {
                entities.put(own.get(i));
            }
            try {
                reply = new JSONObject().put("entities", entities).put("size", pageSize).put("number", page)
                        .put("totalElements", own.size()).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        answer(callback, reply);
    }

    private void answer(final ValueCallBack<String> callback, final String value) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && value != null) {
                    callback.onSuccess(value);
                } else if (callback != null) {
                    callback.onError(ERROR_NOT_SIGNED_IN, "not signed in");
                }
            }
        });
    }
}
