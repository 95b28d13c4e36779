/*
 * Handles the reply of a chat-user request. It hides the activity's loading dialog and then, if
 * the chat client has no earlier login, logs in with the returned hx_id and hx_password; if a
 * login exists, it goes straight to the activity. An empty agentIdentity leads to onHxLoginSuccess
 * with the queue info, and any other value leads to openCourseChat. A failed request only shows
 * its error text.
 */
package com.zalravia.base;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.chat.ChatClient;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

import org.json.JSONObject;

class HxUserLoginCallback implements YQICourseCallback<JSONObject> {
  final YQNoRecreateActivity activity;
  final String agentIdentity;
  final String queueInfo;
  final int saleType;
  final Context context;

  HxUserLoginCallback(YQNoRecreateActivity activity, String agentIdentity, String queueInfo,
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
    if (!ChatClient.getInstance().isLoggedInBefore()) {
      JSONObject values = result.optJSONObject("hx_user");
      // Without an hx_user object nothing further happens: the loading dialog is already gone, and
      // neither the login nor any navigation starts.
      if (values != null) {
        String userName = values.optString("hx_id");
        String password = values.optString("hx_password");
        ChatClient.getInstance().login(userName, password, new HxUserLoginListener(this));
      }
    } else {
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
