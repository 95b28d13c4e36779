package com.zalravia.map.recruitment;

import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource;
import com.zalravia.logicprocessor.model.mission.api.YQUserFavoriteDetailsModel;

/**
 * First stage of loading: stores the favorite details on the activity, then queries the map.
 * Errors go to the activity's handler and the chain stops.
 */
class FavoriteDetailsCallback implements YQMapFunctionDataSource.GetFavoriteDetailsCallback {
    final YQRecruitmentFavoriteActivity activity;
    final boolean recreateAdapter;

    FavoriteDetailsCallback(YQRecruitmentFavoriteActivity activity, boolean recreateAdapter) {
        this.activity = activity;
        this.recreateAdapter = recreateAdapter;
    }

    @Override
    public void onDataNotAvailable(ApiException exception) {
        activity.handleApiError(activity, exception);
    }

    @Override
    public void onFavoriteDetailsLoaded(YQUserFavoriteDetailsModel data) {
        activity.favoriteDetails = data;
        activity.mapsRepository.getMapQuery(activity.missionId, new MapQueryCallback(this));
    }
}
