package com.hyphenate.helpdesk.model;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.chat.Message;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.helpdesk.callback.Callback;

import org.json.JSONObject;

import java.util.List;

/**
 * Stand-in for the Easemob helpdesk SDK's MessageHelper (vendor SDK, not on Maven Central): reads
 * what kind of helpdesk message a message is from its attributes; an evaluation can't be sent, as
 * nothing connects to the helpdesk.
 */
public class MessageHelper {

    private static final int ERROR_SERVER_NOT_REACHABLE = 300;

    /** The helpdesk kinds of a text message. */
    public enum ExtMsgType {
        GeneralMsg, EvaluationMsg, OrderMsg, TrackMsg, FormMsg, RobotMenuMsg, VideoInviteMsg
    }

    private MessageHelper() {
    }

    /** A notification carries an "event" in its "weichat" attribute. */
    public static boolean isNotificationMessage(Message message) {
        JSONObject weichat = weichat(message);
        return weichat != null && weichat.optJSONObject("event") != null;
    }

    public static ExtMsgType getMessageExtType(Message message) {
        JSONObject weichat = weichat(message);
        if (weichat != null && "inviteEnquiry".equals(weichat.optString("ctrlType"))) {
            return ExtMsgType.EvaluationMsg;
        }
        JSONObject msgtype;
        try {
            msgtype = message.getJSONObjectAttribute("msgtype");
        } catch (HyphenateException e) {
            return ExtMsgType.GeneralMsg;
        }
        if (msgtype.has("order")) {
            return ExtMsgType.OrderMsg;
        }
        if (msgtype.has("track")) {
            return ExtMsgType.TrackMsg;
        }
        if (msgtype.has("form")) {
            return ExtMsgType.FormMsg;
        }
        if (msgtype.has("choice")) {
            return ExtMsgType.RobotMenuMsg;
        }
        if (msgtype.has("liveStreamInvitation")) {
            return ExtMsgType.VideoInviteMsg;
        }
        return ExtMsgType.GeneralMsg;
    }

    /** The evaluation request an evaluation message carries in its "weichat" "ctrlArgs". */
    public static EvaluationInfo getEvalRequest(Message message) {
        JSONObject weichat = weichat(message);
        return new EvaluationInfo(weichat == null ? null : weichat.optJSONObject("ctrlArgs"));
    }

    /**
     * Sends the visitor's evaluation; the helpdesk can't be reached, so callback hears an error.
     */
    public static void sendEvalMessage(Message message, String inviteId, String content,
                                       EvaluationInfo.Degree degree, List<EvaluationInfo.TagInfo> tags,
                                       List<?> resolutionParams, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(ERROR_SERVER_NOT_REACHABLE, "helpdesk service unavailable");
                }
            }
        });
    }

    private static JSONObject weichat(Message message) {
        if (message == null) {
            return null;
        }
        try {
            return message.getJSONObjectAttribute("weichat");
        } catch (HyphenateException e) {
            return null;
        }
    }
}
