/*
 * Gson bean for the novice activity stats reply, holding one flag read from is_join_wechat.
 */
package com.zalravia.logicprocessor.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of user/novice_activity_stats.
 */
public class YQNoviceActivityStatsModel {
    /**
     * Stays false when the reply omits the key.
     */
    @SerializedName("is_join_wechat")
    private boolean joinWechat;

    public boolean isJoinWechat() {
        return joinWechat;
    }

    public void setJoinWechat(boolean joinWechat) {
        this.joinWechat = joinWechat;
    }
}
