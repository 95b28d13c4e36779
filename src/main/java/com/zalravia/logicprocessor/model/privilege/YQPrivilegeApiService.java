/*
 * Declares the Retrofit POST endpoints for the privilege and VIP features; each takes a
 * caller-built RequestBody and returns an RxJava Observable of the parsed reply model, except
 * saveBookInfo, which yields the unparsed ResponseBody.
 */
package com.zalravia.logicprocessor.model.privilege;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface YQPrivilegeApiService {

  @POST("privilege/vip_card_lists")
  Observable<YQPrivilegeVipCardListsModel> getPrivilegeVipCardLists(@Body RequestBody body);

  @POST("vip/book_detail")
  Observable<YQVipBookDetailModel> getVipBookDetail(@Body RequestBody body);

  @POST("vip/book_list")
  Observable<YQVipBookListModel> getVipBookList(@Body RequestBody body);

  @POST("vip/goods")
  Observable<YQVipGoodsModel> getVipGoods(@Body RequestBody body);

  @POST("vip/save_book_info")
  Observable<ResponseBody> saveBookInfo(@Body RequestBody body);

  @POST("vip/lists")
  Observable<YQVipListModel> vipLists(@Body RequestBody body);
}
