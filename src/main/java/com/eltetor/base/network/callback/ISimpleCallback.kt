/*
 * Callback with two outcomes; failure carries an untyped error rather than an ApiException.
 */
package com.eltetor.base.network.callback

interface ISimpleCallback {

    fun onSuccess(data: Any?)

    fun onFailed(error: Any?)
}
