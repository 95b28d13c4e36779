/*
 * Reports video activity in two ways. logVideoActive sends one event at once through the analytics
 * helper under event id 1704. uploadLogs posts the pendingLogs list to the map repository, then
 * empties both that list and the VideoBatchCache feedback batches.
 */
package com.zalravia.base.utils;

import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.cache.VideoBatchCache;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.lightlearn.YQBatchBean;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PendingVideoLogs {

  public static PendingVideoLogs getInstance() {
    return Holder.instance;
  }

  private List<YQBatchBean> pendingLogs = new ArrayList<>();

  public void logVideoActive(YQBaseActivity activity, YQBatchBean logBean) {
    System.out.println("videoActiveLog" + YQGsonUtils.toJson(logBean));
    // The keys below are written into the map the activity returns, replacing any entries of the
    // same name.
    Map<String, String> params = activity.getPageParams();
    params.put("active", String.valueOf(logBean.getType()));
    params.put("question_id", String.valueOf(logBean.getQuestion_id()));
    params.put("video_id", String.valueOf(logBean.getVideo_id()));
    params.put("version", String.valueOf(logBean.getVersion()));
    // A VIP status of 0 maps to "0", and any other value to "1".
    params.put("is_vip", YQUserPrivilege.getInstance().getModel().getVipStatus() == 0 ? "0" : "1");
    ActiveLogHelper.logWithParams(1704, params);
  }

  public void uploadLogs() {
    // 请求api服务器
    if (pendingLogs.isEmpty()) {
      return;
    }

    // Both callbacks clear the list, so a failed upload drops its entries rather than retrying.
    // Entries added while the request is in flight are cleared as well.
    Injection.provideMapFunctionRepository()
        .videoActiveLog(pendingLogs, new YQResponseCallback() {
          @Override
          public void onSuccess() {
            pendingLogs.clear();
            VideoBatchCache.getInstance().clearFeedbackBatches();
          }

          @Override
          public void onFailure(ApiException e) {
            pendingLogs.clear();
            VideoBatchCache.getInstance().clearFeedbackBatches();
          }
        });
  }

  private PendingVideoLogs() {
  }

  private static class Holder {
    public static final PendingVideoLogs instance = new PendingVideoLogs();
  }
}
