/*
 * Holds one audio source string, filled by Gson from a voice message's extra JSON.
 */
package com.zennora.home.im

import android.support.annotation.Keep

@Keep
class AudioSrc(
        var audioSrc: String
) {
}
