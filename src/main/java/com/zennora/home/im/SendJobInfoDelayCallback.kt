/*
 * Run by the delayed Rx timer after job info is sent, this sends the greeting.
 */
package com.zennora.home.im

import rx.functions.Action1

class SendJobInfoDelayCallback(val jobInfoCallback: JobInfoSendCallback) : Action1<String> {
    override fun call(t: String?) {
        jobInfoCallback.fragment.sendSayHello()
    }
}
