package com.zalravia.map.recruitment;

import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;

/**
 * Second stage: the map must be stored before showContent, since building the favorite groups
 * reads its chapters.
 */
class MapQueryCallback implements YQMapsDataSource.GetMapQueryCallback {
    final FavoriteDetailsCallback detailsCallback;

    MapQueryCallback(FavoriteDetailsCallback detailsCallback) {
        this.detailsCallback = detailsCallback;
    }

    @Override
    public void onMapQueryLoaded(YQMap map) {
        detailsCallback.activity.hideLoading();
        detailsCallback.activity.map = map;
        detailsCallback.activity.setTextTitleText(map.getName());
        detailsCallback.activity.showContent(detailsCallback.recreateAdapter);
    }

    @Override
    public void onDataNotAvailable(ApiException exception) {
        detailsCallback.activity.handleApiError(detailsCallback.activity, exception);
    }
}
