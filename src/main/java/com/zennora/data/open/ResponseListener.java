/*
 * Callback that receives the ResponseResult of a request started through NetworkManager.
 */
package com.zennora.data.open;

public interface ResponseListener {
  void onResult(ResponseResult response);
}
