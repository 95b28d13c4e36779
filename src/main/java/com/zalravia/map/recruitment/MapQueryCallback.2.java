package com.zalravia.map.recruitment;

import com.zalravia.base.utils.AppConfig;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;

/**
 * Second loading step. It stores the map on the activity and in AppConfig, builds the list, then
 * sets the title and loads vouchers.
 */
class MapQueryCallback implements YQMapsDataSource.GetMapQueryCallback {
    final FavoriteDetailsCallback favoriteCallback;

    MapQueryCallback(FavoriteDetailsCallback favoriteCallback) {
        this.favoriteCallback = favoriteCallback;
    }

    @Override
    public void onMapQueryLoaded(YQMap data) {
        favoriteCallback.mapActivity.dismissDialog();
        favoriteCallback.mapActivity.mapData = data;
        AppConfig.getInstance().putYqMap(data);
        favoriteCallback.mapActivity.initPositions(favoriteCallback.bindAdapter);
        if (data != null) {
            String exam = data.getExam();
            // An exact match on the exam string picks the first channel label. Any other value,
            // including null, gets the second label.
            if (exam != null && exam.equals("教师资格证")) {
                favoriteCallback.mapActivity.channelName = "考证面试";
            } else {
                favoriteCallback.mapActivity.channelName = "考编面试";
            }
            favoriteCallback.mapActivity.setTextTitleText(data.getName());
            favoriteCallback.mapActivity.loadVouchers(data);
        }
    }

    @Override
    public void onDataNotAvailable(ApiException error) {
        favoriteCallback.mapActivity.handleRequestError(favoriteCallback.mapActivity, error);
    }
}
