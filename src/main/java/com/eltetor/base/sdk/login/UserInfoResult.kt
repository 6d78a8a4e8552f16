/*
 * Binds the shared API result envelope to a UserInfoBean payload.
 */
package com.eltetor.base.sdk.login

import com.eltetor.base.network.bean.BaseAPIResult

class UserInfoResult: BaseAPIResult<UserInfoBean>() {
}
