/*
 * Handles the course request that returns chat credentials, dismissing loading first on both
 * outcomes. If the chat client has never logged in, it logs in with the hx_id and hx_password from
 * hx_user, and ChatLoginListener opens the chat later. Otherwise it opens the chat at once: the
 * default chat when counselKey is empty, the keyed chat when it is not.
 */
package com.zalravia.base;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.chat.ChatClient;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

import org.json.JSONObject;

class CourseLoginCallback implements YQICourseCallback<JSONObject> {
    final YQBaseActivity activity;
    final String counselKey;
    final String pageName;
    final int type;
    final Context context;

    CourseLoginCallback(YQBaseActivity activity, String counselKey, String pageName, int type, Context context) {
        this.activity = activity;
        this.counselKey = counselKey;
        this.pageName = pageName;
        this.type = type;
        this.context = context;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        activity.dismissLoading();
        if (!ChatClient.getInstance().isLoggedInBefore()) {
            JSONObject hxUser = jsonObject.optJSONObject("hx_user");
            // Without an hx_user object nothing further happens, so no chat opens and no error is
            // shown.
            if (hxUser != null) {
                ChatClient.getInstance()
                        .login(hxUser.optString("hx_id"), hxUser.optString("hx_password"),
                        new ChatLoginListener(this));
            }
        } else if (TextUtils.isEmpty(counselKey)) {
            activity.startDefaultChat(pageName);
        } else {
            activity.startChat(pageName, type, counselKey);
        }
    }

    @Override
    public void onFailure(ApiException apiException) {
        activity.dismissLoading();
        // The error is shown on the stored context rather than on the activity itself.
        activity.showError(context, apiException.getMessage());
    }
}
