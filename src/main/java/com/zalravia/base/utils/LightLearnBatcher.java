/*
 * Collects batch beans in memory and copies each one into VideoBatchCache. All pending beans are
 * sent together through the repository when their count reaches the configured threshold or when
 * submitPending is called. After a submit, the cache is cleared whether the request succeeds or
 * fails. A single instance is created lazily by a holder class.
 */
package com.zalravia.base.utils;

import com.zalravia.cache.VideoBatchCache;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.lightlearn.YQBatchBean;
import com.zalravia.logicprocessor.model.lightlearn.repository.YQILightLearnCallback;
import com.zalravia.logicprocessor.model.lightlearn.repository.YQLightLearnRepository;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class LightLearnBatcher {

    private List<YQBatchBean> pendingBeans = new ArrayList<>();
    private boolean autoSubmitEnabled = true;

    private static class BatchManagerHolder {
        public static final LightLearnBatcher INSTANCE = new LightLearnBatcher();
    }

    private LightLearnBatcher() {}

    public static LightLearnBatcher getInstance() {
        return BatchManagerHolder.INSTANCE;
    }

    public void addBean(YQBatchBean bean) {
        addBeanOptionally(bean, false);
    }

    public void addBeanOptionally(YQBatchBean bean, boolean temporarilyDisableAutoSubmit) {
        // a type 1 bean that is already pending is not added twice
        if (!pendingBeans.contains(bean) || bean.getType() != 1) {
            pendingBeans.add(bean);
            LogUtils2.logError("batchBeans" + "addBatch" + bean.getType());
            VideoBatchCache.getInstance().saveBatch(bean);
            // Uses >=, so with a count of 10 the tenth bean triggers a submit. With the flag true,
            // beans stay pending past the threshold until a later add without the flag, or an
            // explicit submitPending, sends them.
            if (pendingBeans.size() >= AppMetaConfig.getInstance().getVideoActiveLogCount() && !temporarilyDisableAutoSubmit) {
                submitPending();
            }
        }
    }

    /**
     * Removes later equal copies in place and returns the same list, keeping each first
     * occurrence; for example, [a,b,a,c,b] becomes [a,b,c]. j runs down from the end, so a removal
     * never shifts the elements still to be checked.
     */
    public List removeDuplicates(List list) {
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).equals(list.get(i))) {
                    list.remove(j);
                }
            }
        }
        return list;
    }

    public void submitPending() {
        // Copies and clears before the request, so beans added while it is in flight start a new
        // batch and are not sent twice.
        final List<YQBatchBean> tmp = new ArrayList<>(pendingBeans);
        pendingBeans.clear();
        if (!tmp.isEmpty()) {
            YQLightLearnRepository.getInstance().videoActiveLog(tmp, new YQILightLearnCallback<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody model) {
                    VideoBatchCache.getInstance().clearBatches();
                    LogUtils2.logError("batchBeans" + "onSuccess" + VideoBatchCache.getInstance().getBatches().size());
                }

                @Override
                public void onFailure(ApiException e) {
                    // The cache is cleared on failure as well, and the beans in tmp are not put
                    // back into pendingBeans.
                    VideoBatchCache.getInstance().clearBatches();
                }
            });
        }
    }
}
