package com.zalravia.base;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.chat.ChatClient;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

import org.json.JSONObject;

/**
 * When not already logged into chat, logs in with the hx_user credentials from the response before
 * opening a chat. For YQBaseActivity, loading is hidden only once login succeeds, or at once if
 * already logged in; for YQNoRecreateActivity it is dismissed on every outcome.
 */
class HxLoginCallback implements YQICourseCallback<JSONObject> {
    final YQBaseActivity activity;
    final String counselKey;
    final String pageName;
    final int type;
    final Context context;
    /**
     * Set instead of activity when YQNoRecreateActivity asked for the credentials. That screen
     * dismisses loading on every outcome, and opens its hook without an agent identity or the
     * course chat with one.
     */
    final YQNoRecreateActivity noRecreateActivity;
    final String agentIdentity;
    final String queueInfo;
    final int saleType;

    HxLoginCallback(YQBaseActivity activity, String counselKey, String pageName, int type, Context context) {
        this.activity = activity;
        this.counselKey = counselKey;
        this.pageName = pageName;
        this.type = type;
        this.context = context;
        this.noRecreateActivity = null;
        this.agentIdentity = null;
        this.queueInfo = null;
        this.saleType = 0;
    }

    HxLoginCallback(YQNoRecreateActivity activity, String agentIdentity, String queueInfo,
                    int saleType, Context context) {
        this.noRecreateActivity = activity;
        this.agentIdentity = agentIdentity;
        this.queueInfo = queueInfo;
        this.saleType = saleType;
        this.context = context;
        this.activity = null;
        this.counselKey = null;
        this.pageName = null;
        this.type = 0;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        if (noRecreateActivity != null) {
            onNoRecreateSuccess(jsonObject);
            return;
        }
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
        if (noRecreateActivity != null) {
            noRecreateActivity.dismissLoading();
            noRecreateActivity.showToastMessage(context, apiException.getMessage());
            return;
        }
        activity.dismissLoading();
        activity.showError(context, apiException.getMessage());
    }

    private void onNoRecreateSuccess(JSONObject result) {
        noRecreateActivity.dismissLoading();
        // If already logged in, login is skipped. Without an hx_user object nothing further happens.
        if (!ChatClient.getInstance().isLoggedInBefore()) {
            JSONObject values = result.optJSONObject("hx_user");
            if (values != null) {
                String userName = values.optString("hx_id");
                String password = values.optString("hx_password");
                ChatClient.getInstance().login(userName, password, new HxLoginListener(this));
            }
        } else {
            // An empty agentIdentity hands over to the onHxLoginSuccess hook; otherwise the course chat
            // opens directly.
            if (TextUtils.isEmpty(agentIdentity)) {
                noRecreateActivity.onHxLoginSuccess(queueInfo);
            } else {
                noRecreateActivity.openCourseChat(queueInfo, saleType, agentIdentity);
            }
        }
    }
}
