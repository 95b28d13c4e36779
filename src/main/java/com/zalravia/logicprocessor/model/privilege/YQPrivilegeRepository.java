/*
 * Wraps the privilege API in a process-wide singleton that turns method arguments into JSON
 * request bodies and reports results through YQICourseCallback. Each request method fills a
 * JSONObject, converts it with YQRetrofitHelper.formatRequestBody, and runs the Observable through
 * YQRetrofitHelper.execute with a YQBaseObserver that forwards onSuccess and onFailure unchanged
 * to the callback. VIP goods and the VIP list are also written to YQUserPrivilege on success, and
 * getVipGoods reads that goods cache before going to the network.
 */
package com.zalravia.logicprocessor.model.privilege;

import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.YQBaseObserver;
import com.zalravia.logicprocessor.model.YQRetrofitHelper;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class YQPrivilegeRepository {

  /**
   * Created lazily by getInstance and cleared by reset.
   */
  private static YQPrivilegeRepository INSTANCE;

  private YQPrivilegeApiService apiService;

  /**
   * Builds the Retrofit service once per repository, so every request from this instance shares
   * it.
   */
  private YQPrivilegeRepository() {
    YQRetrofitHelper retrofitHelper = YQRetrofitHelper.getInstance();
    apiService = retrofitHelper.create(YQPrivilegeApiService.class);
  }

  /**
   * Returns the same instance until reset is called; the first call after reset builds a fresh
   * repository and service.
   */
  public static YQPrivilegeRepository getInstance() {
    if (INSTANCE == null) {
      INSTANCE = new YQPrivilegeRepository();
    }


    return INSTANCE;
  }

  public void getPrivilegeVipCardLists(int privilegeId,
      YQICourseCallback<YQPrivilegeVipCardListsModel> callback) {

    JSONObject jsonObject = new JSONObject();

    // A zero id leaves out the privilege_id key, so the body is an empty JSON object.
    if (privilegeId != 0) {
      try {
        jsonObject.put("privilege_id", privilegeId);
      } catch (JSONException e) {
        // A failed put is only printed; the request is still sent, without that key.
        e.printStackTrace();
      }
    }

    RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
    YQRetrofitHelper.getInstance()
        .execute(apiService.getPrivilegeVipCardLists(requestBody), new YQBaseObserver<YQPrivilegeVipCardListsModel>() {
          @Override
          protected void onSuccess(YQPrivilegeVipCardListsModel model) {
            callback.onSuccess(model);
          }

          @Override
          protected void onFailure(ApiException e) {
            callback.onFailure(e);
          }
        });

  }

  public void getVipBookDetail(int id, YQICourseCallback<YQVipBookDetailModel> callback) {

    JSONObject jsonObject = new JSONObject();
    try {
      // Unlike the other id parameters here, book_id is sent even when the id is 0.
      jsonObject.put("book_id", id);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
    YQRetrofitHelper.getInstance().execute(apiService.getVipBookDetail(requestBody), new YQBaseObserver<YQVipBookDetailModel>() {
      @Override
      protected void onSuccess(YQVipBookDetailModel model) {
        callback.onSuccess(model);
      }

      @Override
      protected void onFailure(ApiException e) {
        callback.onFailure(e);
      }
    });
  }

  public void getVipBookList(YQICourseCallback<YQVipBookListModel> callback) {

    // Sends an empty JSON object, with none of the vip_id, exam or test_type keys that the
    // overload below can add.
    JSONObject jsonObject = new JSONObject();

    RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
    YQRetrofitHelper.getInstance().execute(apiService.getVipBookList(requestBody), new YQBaseObserver<YQVipBookListModel>() {
      @Override
      protected void onSuccess(YQVipBookListModel model) {
        callback.onSuccess(model);
      }

      @Override
      protected void onFailure(ApiException e) {
        callback.onFailure(e);
      }
    });
  }

  /**
   * Answers from YQUserPrivilege when a cached model for this vipId has at least one goods entry,
   * calling onSuccess synchronously before this method returns; a missing entry or an empty goods
   * list falls through to a network request. For example, after getVipGoodsRequest(5, ...)
   * succeeds with two goods, getVipGoods(5, ...) answers from memory, while vipId 6 still goes to
   * the server.
   */
  public void getVipGoods(int vipId, YQICourseCallback<YQVipGoodsModel> callback) {
    final YQVipGoodsModel goodsByVipId = YQUserPrivilege.getInstance().getGoodsModelByVipId(vipId);
    if (goodsByVipId != null && !goodsByVipId.getVipGoods().isEmpty()) {
      callback.onSuccess(goodsByVipId);
    } else {
      getVipGoodsRequest(vipId, callback);
    }
  }

  public void getVipGoodsRequest(final int vipId, final YQICourseCallback<YQVipGoodsModel> callback) {
    JSONObject jsonObject = new JSONObject();

    if (vipId != 0) {
      try {
        jsonObject.put("vip_id", vipId);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
    YQRetrofitHelper.getInstance().execute(apiService.getVipGoods(requestBody), new YQBaseObserver<YQVipGoodsModel>() {
      @Override
      protected void onSuccess(YQVipGoodsModel model) {
        // Caching before the callback means a getVipGoods call made from inside onSuccess already
        // sees this model. A vipId of 0 sends no vip_id key but is still cached under key 0.
        YQUserPrivilege.getInstance().setGoodsModel(vipId, model);
        callback.onSuccess(model);
      }

      @Override
      protected void onFailure(ApiException e) {
        callback.onFailure(e);
      }
    });
  }

  public void getVipLists(YQICourseCallback<YQVipListModel> callback) {
    JSONObject jsonObject = new JSONObject();

    RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
    YQRetrofitHelper.getInstance().execute(apiService.vipLists(requestBody), new YQBaseObserver<YQVipListModel>() {
      @Override
      protected void onFailure(ApiException e) {
        callback.onFailure(e);
      }

      @Override
      protected void onSuccess(YQVipListModel model) {
        // Persists the list through setVipListModel before notifying the caller, so the callback
        // and later readers of YQUserPrivilege see the same model.
        YQUserPrivilege.getInstance().setVipListModel(model);
        callback.onSuccess(model);
      }
    });
  }

  /**
   * Only clears the static reference; callers still holding the old repository keep using it, and
   * the next getInstance creates a new one.
   */
  public void reset() {
    INSTANCE = null;
  }

  public void saveEpubBookInfo(int bookId, int page, int total_page,
      YQICourseCallback<ResponseBody> callback) {
    JSONObject jsonBook = new JSONObject();
    try {
      jsonBook.put("book_id", bookId);

      JSONObject jsonObject = new JSONObject();
      jsonObject.put("page", page);
      jsonObject.put("total_page", total_page);
      // Progress is derived from page alone, with total_page not consulted: page 100 sends
      // current_progress 100, while page 37 of 200 sends 0.
      jsonObject.put("current_progress", page == 100 ? 100 : 0);

      jsonBook.put("progress", jsonObject);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonBook);
    YQRetrofitHelper.getInstance().execute(apiService.saveBookInfo(requestBody), new YQBaseObserver<ResponseBody>() {
      @Override
      protected void onSuccess(ResponseBody responseBody) {
        callback.onSuccess(responseBody);
      }

      @Override
      protected void onFailure(ApiException e) {
        callback.onFailure(e);
      }
    });
  }

  /**
   * Same endpoint and body shape as saveEpubBookInfo, but the caller supplies current_progress
   * directly instead of having it derived from page.
   */
  public void savePdfBookInfo(int bookId, int page, int total_page, int currentProgress,
      YQICourseCallback<ResponseBody> callback) {
    JSONObject jsonBook = new JSONObject();
    try {
      jsonBook.put("book_id", bookId);

      JSONObject jsonObject = new JSONObject();
      jsonObject.put("page", page);
      jsonObject.put("total_page", total_page);
      jsonObject.put("current_progress", currentProgress);


      jsonBook.put("progress", jsonObject);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonBook);
    YQRetrofitHelper.getInstance().execute(apiService.saveBookInfo(requestBody), new YQBaseObserver<ResponseBody>() {
      @Override
      protected void onSuccess(ResponseBody responseBody) {
        callback.onSuccess(responseBody);
      }

      @Override
      protected void onFailure(ApiException e) {
        callback.onFailure(e);
      }
    });
  }

  public void getVipBookList(int vipId, String examId, String testTypeId,
      YQICourseCallback<YQVipBookListModel> callback) {
    JSONObject jsonObject = new JSONObject();

    try {
      // Only a positive vipId is sent, so both 0 and negative ids omit vip_id, while exam and
      // test_type are always put.
      if (vipId > 0) {
        jsonObject.put("vip_id", vipId);
      }
      jsonObject.put("exam", examId);
      jsonObject.put("test_type", testTypeId);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
    YQRetrofitHelper.getInstance().execute(apiService.getVipBookList(requestBody), new YQBaseObserver<YQVipBookListModel>() {
      @Override
      protected void onSuccess(YQVipBookListModel model) {
        callback.onSuccess(model);
      }

      @Override
      protected void onFailure(ApiException e) {
        callback.onFailure(e);
      }
    });
  }
}
