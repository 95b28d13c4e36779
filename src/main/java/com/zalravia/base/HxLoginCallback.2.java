package com.zalravia.base;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.chat.ChatClient;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

import org.json.JSONObject;

/**
 * Handles the chat credentials response: logs into the chat client if needed, then opens chat.
 * Loading is dismissed on every outcome.
 */
class HxLoginCallback implements YQICourseCallback<JSONObject> {
  final YQNoRecreateActivity activity;
  final String agentIdentity;
  final String queueInfo;
  final int saleType;
  final Context context;

  HxLoginCallback(YQNoRecreateActivity activity, String agentIdentity, String queueInfo,
                  int saleType, Context context) {
    this.activity = activity;
    this.agentIdentity = agentIdentity;
    this.queueInfo = queueInfo;
    this.saleType = saleType;
    this.context = context;
  }

  @Override
  public void onSuccess(JSONObject result) {
    activity.dismissLoading();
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
        activity.onHxLoginSuccess(queueInfo);
      } else {
        activity.openCourseChat(queueInfo, saleType, agentIdentity);
      }
    }
  }

  @Override
  public void onFailure(ApiException e) {
    activity.dismissLoading();
    activity.showToastMessage(context, e.getMessage());
  }
}
