package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.helpdesk.model.Content;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Easemob helpdesk SDK's Message (vendor SDK, not on Maven Central): a chat
 * message with a body, a direction, a status and extension attributes. Visitor, queue and agent
 * infos added with addContent go into the "weichat" attribute under their own names.
 */
public class Message {

    /** The kind of body a message has. */
    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
    }

    /** Whether the message was sent or received. */
    public enum Direct {
        SEND, RECEIVE
    }

    /** Where a message is in sending. */
    public enum Status {
        SUCCESS, FAIL, INPROGRESS, CREATE
    }

    private final Type type;
    private final Direct direct;
    private String msgId = UUID.randomUUID().toString();
    private String from;
    private String to;
    private long msgTime = System.currentTimeMillis();
    private Status status = Status.CREATE;
    private EMMessageBody body;
    private boolean needToScore;
    private final Map<String, Object> attributes = new HashMap<>();

    private Message(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    /** A text message to the given IM service number. */
    public static Message createTxtSendMessage(String content, String to) {
        Message message = new Message(Type.TXT, Direct.SEND);
        message.to = to;
        message.body = new EMTextMessageBody(content);
        return message;
    }

    /** A text message asking the agent for a video call. */
    public static Message createVideoInviteSendMessage(String content, String to) {
        Message message = createTxtSendMessage(content, to);
        try {
            JSONObject videoInvite = new JSONObject();
            videoInvite.put("msg", content);
            message.setAttribute("msgtype", new JSONObject().put("liveStreamInvitation", videoInvite));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return message;
    }

    /** An empty received message of the given type. */
    public static Message createReceiveMessage(Type type) {
        return new Message(type, Direct.RECEIVE);
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public String getMsgId() {
        return msgId;
    }

    public String messageId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String from() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String to() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /**
     * The other party of the conversation: the receiver of a sent message, the sender of a received
     * one.
     */
    public String getUserName() {
        return direct == Direct.SEND ? to : from;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public boolean isNeedToScore() {
        return needToScore;
    }

    public void setIsNeedToScore(boolean needToScore) {
        this.needToScore = needToScore;
    }

    public void setAttribute(String key, JSONObject value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, boolean value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key, String defaultValue) {
        Object value = attributes.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    /** The JSON attribute under key; HyphenateException when the message has none. */
    public JSONObject getJSONObjectAttribute(String key) throws HyphenateException {
        Object value = attributes.get(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        throw new HyphenateException("no JSON attribute " + key);
    }

    /** Adds a visitor, queue or agent info to the "weichat" attribute. */
    public void addContent(Content content) {
        if (content == null) {
            return;
        }
        try {
            Object weichat = attributes.get("weichat");
            JSONObject object = weichat instanceof JSONObject ? (JSONObject) weichat : new JSONObject();
            object.put(content.getParentName(), content.getContent());
            attributes.put("weichat", object);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "Message{id=" + msgId + ", type=" + type + ", direct=" + direct + ", body=" + body + "}";
    }
}
