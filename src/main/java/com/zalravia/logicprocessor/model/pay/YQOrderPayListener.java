/*
 * Callbacks through which the pay flow reports success, failure or cancellation, a created charge
 * string paired with a response listener, and network errors.
 */
package com.zalravia.logicprocessor.model.pay;

import com.zalravia.extensible.request.ApiException;

public interface YQOrderPayListener {

  /**
   * 支付成功回调
   */
  void onPaySuccessListener();

  /**
   * 支付失败或取消回调
   */
  void onPayFailListener(String msg);

  /**
   * 创建ping++pay的charge对象成功回调
   */
  void onPingPayListener(String chargeString, YQPingPlusResponseListener listener);

  /**
   * 网络故障导致的异常回调
   */
  void onNetworkError(ApiException e);
}
