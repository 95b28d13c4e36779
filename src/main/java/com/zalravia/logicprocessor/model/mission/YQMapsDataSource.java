/*
 * Declares the contract for loading and changing map-related data: user maps, map queries, ranks,
 * ads, guides, recite plans, question-bank progress and sort settings. Every method returns void
 * and, apart from mapUsed, reports its outcome through a callback. Each nested callback has one
 * success method and one failure method taking an ApiException. Several callback types share the
 * same shape but are separate types, so an implementation of one cannot be passed where another is
 * expected.
 */
package com.zalravia.logicprocessor.model.mission;

import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.common.YQPdfListInfo;
import com.zalravia.logicprocessor.model.mission.api.YQMapGuideModel;
import com.zalravia.logicprocessor.model.mission.api.YQMapListsModel;
import com.zalravia.logicprocessor.model.mission.api.YQMapQueryByIdsModel;
import com.zalravia.logicprocessor.model.mission.api.YQMapRankModel;
import com.zalravia.logicprocessor.model.mission.api.YQMapRefreshModel;
import com.zalravia.logicprocessor.model.mission.api.YQMapUserErrorCountModel;
import com.zalravia.logicprocessor.model.mission.api.YQNewMapsModel;
import com.zalravia.logicprocessor.model.mission.api.YQReciteSummaryModel;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public interface YQMapsDataSource {

    void getProductRecentPayment(GetMapRecentPaymentCallback callback);

    interface GetMapRecentPaymentCallback {
        void onMapRecentPaymentLoaded(YQRecentPayment data);

        void onDataNotAvailable(ApiException e);
    }

    /**
     * Takes a whole YQMap rather than an id, so the caller must already hold the map object.
     */
    void getMapUserErrorCount(YQMap map, GetUserErrorCountCallback callback);

    interface GetUserErrorCountCallback {
        void onUserErrorCount(YQMapUserErrorCountModel data);

        void onDataNotAvailable(ApiException e);
    }

    void getMapQueryByIds(List<Integer> mapIds, GetMapQueryByIdsCallback callback);

    interface GetMapQueryByIdsCallback {
        void onMapQueryByIdsLoaded(YQMapQueryByIdsModel data);

        void onDataNotAvailable(ApiException e);
    }

    /**
     * Takes its request parameters as a raw JSON array; it shares LoadUserMapsCallback with
     * getVouchMapLists and two getUserMaps overloads, so one handler type receives a list of maps
     * from several request shapes.
     */
    void getMineUserMaps(JSONArray param, LoadUserMapsCallback callback);

    void getVouchMapLists(ArrayList<Integer> mapIds, LoadUserMapsCallback callback);

    void getUserMapsById(YQMap map, GetUserMapsByIdCallback callback);

    interface GetUserMapsByIdCallback {

        void onUserMapsByIdLoaded(YQMap data);

        void onDataNotAvailable(ApiException e);
    }

    /**
     * The rank result arrives as a YQMapRankModel through GetMapRankCallback.
     */
    void getMapRank(int mapId, GetMapRankCallback callback);

    interface GetMapRankCallback {
        void onMapRankLoaded(YQMapRankModel data);

        void onDataNotAvailable(ApiException e);
    }

    void pdfList(int courseId, PdfListCallback callback);

    interface PdfListCallback {
        void onSuccess(YQPdfListInfo info);

        void onFailure(ApiException e);
    }

    interface LoadUserMapsCallback {
        void onUserMapsLoaded(List<YQMap> maps);

        void onDataNotAvailable(ApiException e);
    }

    /**
     * Both ad lookups take product id, map id and map type; the newer one adds page_type and
     * reports through onSuccess and onFailure instead of loaded and not-available names.
     */
    void getMapRelateAd(int productId, int mapId, int mapType, GetMapRelatedAdCallback callback);

    interface GetMapRelatedAdCallback {
        void onMapRelatedAdLoaded(JSONObject obj);

        void onDataNotAvailable(ApiException e);
    }

    void getNewMapRelateAd(int productId, int mapId, int mapType, int page_type, MapRelateAdCallback callback);

    interface MapRelateAdCallback {
        void onSuccess(JSONObject json);

        void onFailure(ApiException e);
    }

    void getMapRefresh(int mapId, GetMapRefreshCallback callback);

    interface GetMapRefreshCallback {
        void onMapRefreshLoaded(YQMapRefreshModel data);

        void onDataNotAvailable(ApiException e);
    }

    void getMapGuide(String productId, String courseType, GetMapGuideCallback callback);

    interface GetMapGuideCallback {
        void onMapGuideLoaded(YQMapGuideModel data);

        void onDataNotAvailable(ApiException e);
    }

    /**
     * The callback receives the whole YQMapListsModel, not a bare list as in LoadUserMapsCallback.
     */
    void getMapLists(String moduleId, String type, int listType, boolean isCache, LoadMapListsCallback callback);

    interface LoadMapListsCallback {
        void onMapListsLoaded(YQMapListsModel data);

        void onDataNotAvailable(ApiException e);
    }

    void checkExistMaps(String maps, String type, CheckExistMapsCallback callback);

    interface CheckExistMapsCallback {
        void onSuccess(boolean isHave);

        void onFailure(ApiException e);
    }

    /**
     * Like checkExistMaps it takes maps and type as strings, adding a start time and an isAd int,
     * and returns a YQNewMapsModel instead of a boolean.
     */
    void checkNewMaps(String maps, String type, long startTime, int isAd, CheckNewMapsCallback callback);

    interface CheckNewMapsCallback {
        void onSuccess(YQNewMapsModel maps);

        void onFailure(ApiException e);
    }

    void getUserMaps(LoadUserMapsCallback callback);

    /**
     * This overload and the one taking LoadUserMapsAndReciteCallback differ only in callback type,
     * so passing a bare null callback will not compile without a cast.
     */
    void getUserMaps(String moduleId, String userId, LoadUserMapsCallback callback);

    /**
     * Same string arguments as getUserMaps, but the callback receives the whole YQUserMapsModel.
     */
    void getPlanBUserMaps(String moduleId, String userId, LoadUserMapsModelCallback callback);

    interface LoadUserMapsModelCallback {
        void onUserMapsLoaded(YQUserMapsModel data);

        void onDataNotAvailable(ApiException e);
    }

    void  getUserMaps(String moduleId, String userId, LoadUserMapsAndReciteCallback callback);

    interface LoadUserMapsAndReciteCallback {

        void onUserMapsLoaded(List<YQMap> maps);

        void onDataNotAvailable(ApiException e);
    }

    /**
     * getMapQuery by id and by map object share GetMapQueryCallback; getMapQueryId takes an id but
     * uses its own callback type of the same shape.
     */
    void getMapQuery(int mapId, GetMapQueryCallback callback);

    void getMapQuery(YQMap map, GetMapQueryCallback callback);

    void getMapQueryId(int mapId, GetMapQueryIdCallback callback);

    interface GetMapQueryIdCallback {
        void onMapQueryLoaded(YQMap data);

        void onDataNotAvailable(ApiException e);
    }

    interface GetMapQueryCallback {
        void onMapQueryLoaded(YQMap data);

        void onDataNotAvailable(ApiException e);
    }

    /**
     * addMap and addMapByVip share GetUserAddMapCallback, the VIP form adding a from int;
     * deleteMap uses its own callback of the same shape.
     */
    void addMap(YQMap map, GetUserAddMapCallback callback);

    void deleteMap(int mapId, DeleteUserMapCallback callback);

    void addMapByVip(YQMap map, int from, GetUserAddMapCallback callback);

    interface GetUserAddMapCallback {
        void onSuccess();

        void onFailure(ApiException e);
    }

    interface DeleteUserMapCallback {
        void onSuccess();

        void onFailure(ApiException e);
    }

    /**
     * reciteSummary takes a string plan id and recitedLists an int id, yet both answer with a
     * YQReciteSummaryModel through the same callback.
     */
    void reciteSummary(String planId, ReciteSummaryCallback callback);

    void recitedLists(int id, ReciteSummaryCallback callback);

    interface ReciteSummaryCallback {
        void onSuccess(YQReciteSummaryModel data);

        void onFailure(ApiException e);
    }

    void getRecitePlanProgress(int id, RecitePlanProgressCallback callback);

    interface RecitePlanProgressCallback {
        void onSuccess(YQRecitePlanProgressBean data);

        void onFailure(ApiException e);
    }

    void getQuestionBrushCollect(int courseId, QuestionBrushCollectCallback callback);

    interface QuestionBrushCollectCallback {
        void onSuccess(YQQuestionBrushCollectBean data);

        void onFailure(ApiException e);
    }

    /**
     * Success hands over the raw OkHttp ResponseBody, so the caller parses it and, as OkHttp
     * requires, closes it after reading.
     */
    void getRecitePlanTaskEvaluate(int userMapId, int recitePlanId, int testResult, String fromType, int taskOrderId, RecitePlanTaskEvaluateCallback callback);

    interface RecitePlanTaskEvaluateCallback {
        void onSuccess(ResponseBody body);

        void onFailure(ApiException e);
    }

    void getQuestionBankProgress(int courseId, QuestionBankProgressCallback callback);

    interface QuestionBankProgressCallback {
        void onSuccess(YQQuestionBankProgressBean data);

        void onFailure(ApiException e);
    }

    /**
     * isTop is typed long, and the result goes through the general YQResponseCallback rather than
     * a nested callback.
     */
    void userSetTopTime(int productId, long isTop, YQResponseCallback callback);

    /**
     * Reports through TrialStatusMapCallback, declared just below, with no data on success.
     */
    void updateSortTime(int productId, boolean isSetSortTime, TrialStatusMapCallback callback);

    /**
     * mapUsed is the only operation without a callback, so callers get neither a result nor an
     * error from it.
     */
    void mapUsed(YQMap map);

    interface TrialStatusMapCallback {
        void onSuccess();

        void onFailure(ApiException e);
    }
}
