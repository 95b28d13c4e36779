/*
 * Gson bean for the marketing SMS settings reply, holding one list of MessageDetail entries.
 */
package com.zalravia.logicprocessor.model.user;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of user/get_message_sms.
 */
public class YQUserMessageSms {
    /**
     * Null when msg_list is absent.
     */
    @SerializedName("msg_list")
    private List<MessageDetail> msgList;

    public List<MessageDetail> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<MessageDetail> msgList) {
        this.msgList = msgList;
    }
}
