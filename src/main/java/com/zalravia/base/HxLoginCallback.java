package com.zalravia.base;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.chat.ChatClient;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

import org.json.JSONObject;

/**
 * When not already logged into chat, logs in with the hx_user credentials from the response before
 * opening a chat. Loading is hidden only once login succeeds, or at once if already logged in.
 */
class HxLoginCallback implements YQICourseCallback<JSONObject> {
    final YQBaseActivity activity;
    final String counselKey;
    final String pageName;
    final int type;
    final Context context;

    HxLoginCallback(YQBaseActivity activity, String counselKey, String pageName, int type, Context context) {
        this.activity = activity;
        this.counselKey = counselKey;
        this.pageName = pageName;
        this.type = type;
        this.context = context;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        if (!ChatClient.getInstance().isLoggedInBefore()) {
            JSONObject hxUser = jsonObject.optJSONObject("hx_user");
            // Without hx_user, no login starts, no chat opens and loading stays shown.
            if (hxUser != null) {
                String hxId = hxUser.optString("hx_id");
                String hxPassword = hxUser.optString("hx_password");
                ChatClient.getInstance().login(hxId, hxPassword, new HxLoginListener(this));
            }
        } else {
            activity.dismissLoading();
            if (TextUtils.isEmpty(counselKey)) {
                activity.startDefaultChat(pageName);
            } else {
                activity.startChat(pageName, type, counselKey);
            }
        }
    }

    @Override
    public void onFailure(ApiException apiException) {
        activity.dismissLoading();
        activity.showError(context, apiException.getMessage());
    }
}
