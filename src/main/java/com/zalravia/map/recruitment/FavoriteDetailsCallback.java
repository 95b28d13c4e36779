package com.zalravia.map.recruitment;

import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource;
import com.zalravia.logicprocessor.model.mission.api.YQUserFavoriteDetailsModel;

/**
 * First stage of loading: stores the favorite details on the activity, then queries the map.
 * Errors go to the activity's handler and the chain stops.
 * Built for one of two screens: the favorite screen (activity, recreateAdapter) or the mission map
 * (mapActivity, bindAdapter); the other pair stays null/false. For the mission map, bindAdapter
 * passes through to MapQueryCallback.
 */
class FavoriteDetailsCallback implements YQMapFunctionDataSource.GetFavoriteDetailsCallback {
    final YQRecruitmentFavoriteActivity activity;
    final boolean recreateAdapter;
    final boolean bindAdapter;
    final YQRecruitmentMissionMapActivity mapActivity;

    FavoriteDetailsCallback(YQRecruitmentFavoriteActivity activity, boolean recreateAdapter) {
        this.activity = activity;
        this.recreateAdapter = recreateAdapter;
        this.mapActivity = null;
        this.bindAdapter = false;
    }

    FavoriteDetailsCallback(YQRecruitmentMissionMapActivity mapActivity, boolean bindAdapter) {
        this.mapActivity = mapActivity;
        this.bindAdapter = bindAdapter;
        this.activity = null;
        this.recreateAdapter = false;
    }

    @Override
    public void onDataNotAvailable(ApiException exception) {
        if (mapActivity != null) {
            mapActivity.handleRequestError(mapActivity, exception);
            return;
        }
        activity.handleApiError(activity, exception);
    }

    @Override
    public void onFavoriteDetailsLoaded(YQUserFavoriteDetailsModel data) {
        if (mapActivity != null) {
            // Set before the map query so that loadChapterLevels finds the favorites.
            mapActivity.favoriteDetails = data;
            mapActivity.mapsRepository.getMapQuery(mapActivity.missionId, new MapQueryCallback(this));
            return;
        }
        activity.favoriteDetails = data;
        activity.mapsRepository.getMapQuery(activity.missionId, new MapQueryCallback(this));
    }
}
