package com.zalravia.map.recruitment;

import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource;
import com.zalravia.logicprocessor.model.mission.api.YQUserFavoriteDetailsModel;

/**
 * First loading step. It stores favorites, then requests the map, and bindAdapter passes through
 * to MapQueryCallback.
 */
class FavoriteDetailsCallback implements YQMapFunctionDataSource.GetFavoriteDetailsCallback {
    final boolean bindAdapter;
    final YQRecruitmentMissionMapActivity mapActivity;

    FavoriteDetailsCallback(YQRecruitmentMissionMapActivity mapActivity, boolean bindAdapter) {
        this.mapActivity = mapActivity;
        this.bindAdapter = bindAdapter;
    }

    @Override
    public void onFavoriteDetailsLoaded(YQUserFavoriteDetailsModel data) {
        // Set before the map query so that loadChapterLevels finds the favorites.
        mapActivity.favoriteDetails = data;
        mapActivity.mapsRepository.getMapQuery(mapActivity.missionId, new MapQueryCallback(this));
    }

    @Override
    public void onDataNotAvailable(ApiException error) {
        mapActivity.handleRequestError(mapActivity, error);
    }
}
