package com.zalravia.logicprocessor.model.privilege;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import q.a.b0;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Every endpoint is a POST whose JSON body is built by YQPrivilegeRepository; none take query or
 * path parameters.
 */
public interface YQPrivilegeApiService {

  @POST("privilege/vip_card_lists")
  b0<YQPrivilegeVipCardListsModel> getPrivilegeVipCardLists(@Body RequestBody body);

  @POST("vip/book_detail")
  b0<YQVipBookDetailModel> getVipBookDetail(@Body RequestBody body);

  @POST("vip/book_list")
  b0<YQVipBookListModel> getVipBookList(@Body RequestBody body);

  @POST("vip/goods")
  b0<YQVipGoodsModel> getVipGoods(@Body RequestBody body);

  /**
   * Returns the raw body, so no model is parsed for the save-progress call.
   */
  @POST("vip/save_book_info")
  b0<ResponseBody> saveBookInfo(@Body RequestBody body);

  @POST("vip/lists")
  b0<YQVipListModel> vipLists(@Body RequestBody body);
}
