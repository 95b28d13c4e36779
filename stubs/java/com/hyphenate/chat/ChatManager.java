package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.callback.ValueCallBack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Easemob helpdesk SDK's ChatManager (vendor SDK, not on Maven Central): keeps
 * the conversations in memory. A message sent while signed in is kept as delivered (SUCCESS),
 * otherwise it ends FAIL; no agent answers, so no message is ever received, there is no current
 * session and requests to an agent or robot answer an error.
 */
public class ChatManager {

    private static final int ERROR_SERVER_NOT_REACHABLE = 300;

    private static ChatManager instance;

    private final Map<String, List<Message>> conversations = new LinkedHashMap<>();
    private final List<MessageListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ChatManager() {
    }

    public static synchronized ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    /** Hears messages arriving and changing. */
    public interface MessageListener {
        void onMessage(List<Message> messages);

        void onCmdMessage(List<Message> messages);

        void onMessageSent();

        void onMessageStatusUpdate();
    }

    public void addMessageListener(MessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(MessageListener listener) {
        listeners.remove(listener);
    }

    /** Keeps the message in its conversation: delivered when signed in, FAIL otherwise. */
    public void sendMessage(Message message) {
        final boolean signedIn = ChatClient.getInstance().isLoggedInBefore();
        if (signedIn) {
            message.setFrom(ChatClient.getInstance().currentUserName());
        }
        message.setStatus(signedIn ? Message.Status.SUCCESS : Message.Status.FAIL);
        saveMessage(message);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (MessageListener listener : listeners) {
                    if (signedIn) {
                        listener.onMessageSent();
                    }
                    listener.onMessageStatusUpdate();
                }
            }
        });
    }

    /** Stores a message in the conversation of its other party, replacing one with the same id. */
    public synchronized void saveMessage(Message message) {
        List<Message> messages = conversation(message.getUserName());
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(message.getMsgId())) {
                messages.set(i, message);
                return;
            }
        }
        messages.add(message);
    }

    /** Stores the changed body and flags of a message that is already kept. */
    public void updateMessageBody(Message message) {
        saveMessage(message);
    }

    public synchronized Message getMessage(String msgId) {
        for (List<Message> messages : conversations.values()) {
            for (Message message : messages) {
                if (message.getMsgId().equals(msgId)) {
                    return message;
                }
            }
        }
        return null;
    }

    /** The messages of one conversation, oldest first. */
    public synchronized List<Message> getConversationMessages(String userName) {
        return new ArrayList<>(conversation(userName));
    }

    synchronized boolean removeMessage(String userName, String msgId) {
        List<Message> messages = conversation(userName);
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(msgId)) {
                messages.remove(i);
                return true;
            }
        }
        return false;
    }

    public synchronized void clearConversation(String userName) {
        conversation(userName).clear();
    }

    /**
     * Asks for the current session of the conversation: none (an empty id), as no agent takes one;
     * an error when not signed in.
     */
    public void getCurrentSessionId(String userName, final ValueCallBack<String> callback) {
        final boolean signedIn = ChatClient.getInstance().isLoggedInBefore();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && signedIn) {
                    callback.onSuccess("");
                } else if (callback != null) {
                    callback.onError(ERROR_SERVER_NOT_REACHABLE, "not signed in");
                }
            }
        });
    }

    /** Asks the agent to send an evaluation request; answers an error. */
    public void asyncSendInviteEvaluationMessage(String userName, final Callback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(ERROR_SERVER_NOT_REACHABLE, "helpdesk IM service unavailable");
                }
            }
        });
    }

    /** Reports whether the robot's answer solved the question; answers an error. */
    public void postRobotQuality(Message message, boolean solved, String reason, final EMCallBack callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(ERROR_SERVER_NOT_REACHABLE, "helpdesk IM service unavailable");
                }
            }
        });
    }

    private List<Message> conversation(String userName) {
        List<Message> messages = conversations.get(userName);
        if (messages == null) {
            messages = new ArrayList<>();
            conversations.put(userName, messages);
        }
        return messages;
    }
}
