package com.zalravia.map.recruitment;

import com.zalravia.base.utils.AppConfig;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;

/**
 * Second stage: the map must be stored before showContent, since building the favorite groups
 * reads its chapters.
 * For the mission map it stores the map on the activity and in AppConfig, builds the list, then
 * sets the title and loads vouchers.
 */
class MapQueryCallback implements YQMapsDataSource.GetMapQueryCallback {
    final FavoriteDetailsCallback detailsCallback;

    MapQueryCallback(FavoriteDetailsCallback detailsCallback) {
        this.detailsCallback = detailsCallback;
    }

    @Override
    public void onMapQueryLoaded(YQMap map) {
        if (detailsCallback.mapActivity != null) {
            onMissionMapLoaded(map);
            return;
        }
        detailsCallback.activity.hideLoading();
        detailsCallback.activity.map = map;
        detailsCallback.activity.setTextTitleText(map.getName());
        detailsCallback.activity.showContent(detailsCallback.recreateAdapter);
    }

    private void onMissionMapLoaded(YQMap data) {
        YQRecruitmentMissionMapActivity mapActivity = detailsCallback.mapActivity;
        mapActivity.dismissLoading();
        mapActivity.mapData = data;
        AppConfig.getInstance().putYqMap(data);
        mapActivity.initPositions(detailsCallback.bindAdapter);
        if (data != null) {
            String exam = data.getExam();
            // An exact match on the exam string picks the first channel label. Any other value,
            // including null, gets the second label.
            if (exam != null && exam.equals("教师资格证")) {
                mapActivity.channelName = "考证面试";
            } else {
                mapActivity.channelName = "考编面试";
            }
            mapActivity.setTextTitleText(data.getName());
            mapActivity.loadVouchers(data);
        }
    }

    @Override
    public void onDataNotAvailable(ApiException exception) {
        if (detailsCallback.mapActivity != null) {
            detailsCallback.mapActivity.handleRequestError(detailsCallback.mapActivity, exception);
            return;
        }
        detailsCallback.activity.handleApiError(detailsCallback.activity, exception);
    }
}
