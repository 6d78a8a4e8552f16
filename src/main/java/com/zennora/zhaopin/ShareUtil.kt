package com.zennora.zhaopin

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

object ShareUtil {

    /**
     * The bitmap as JPEG bytes, for a share's thumbData; needRecycle frees the bitmap afterwards.
     */
    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        // JPEG at quality 85 keeps thumbData small. Any transparency is lost.
        bmp.compress(Bitmap.CompressFormat.JPEG, 85, output)
        if (needRecycle) {
            // Recycled only after compress, because a recycled bitmap can no longer be read.
            bmp.recycle()
        }
        return output.toByteArray()
    }
}
