/*
 * Callback for a request that reports either a YQGetReciteLevel result or an ApiException.
 */
package com.zalravia.logicprocessor.model.mission;

import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.mission.api.YQGetReciteLevel;

public interface YQIMapCallback<T> {

    void onSuccess(YQGetReciteLevel getReciteLevel);

    void onFailure(ApiException ex);
}
