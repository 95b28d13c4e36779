/*
 * Holds a post's delete_type code and its author. The author is typed as the nested
 * YQComments.CommentsBean.UserBean, so posts reuse the comment user shape.
 */
package com.zalravia.logicprocessor.model.lightlearn;

import com.google.gson.annotations.SerializedName;
import com.zalravia.logicprocessor.model.common.UserBean;
import com.zalravia.logicprocessor.model.mission.api.YQComments;

/**
 * A community post as returned by the posts detail call.
 */
public class YQCommunityDetailBean {
    /**
     * JSON key delete_type; it defaults to 0 if the key is missing.
     */
    @SerializedName("delete_type")
    private int deleteType;
    /**
     * Refers to the nested UserBean inside YQComments.CommentsBean, not the top-level common
     * UserBean.
     */
    private YQComments.CommentsBean.UserBean user;

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public YQComments.CommentsBean.UserBean getUser() {
        return user;
    }

    public void setUser(YQComments.CommentsBean.UserBean user) {
        this.user = user;
    }
}
