/*
 * Downloads a picture on a background thread, turns it into JPEG bytes sized for a WeChat share
 * thumbnail and posts them to the given Handler as msg.obj. The URL is fetched twice: once to read
 * only the image bounds, from which a sample size is computed, and once more to decode the reduced
 * bitmap. On any exception the stack trace is printed and no message is sent, so the handler is
 * never told of the failure.
 */
package com.eltetor.base.wxapi

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Handler
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL

class WxPicThread(private val url: String, private val handler: Handler, var sharePicSize:Int = 99) : Thread() {

    companion object{
        /**
         * Byte limit for thumbnail data, 32 × 1024; the handlers also read it to report oversized
         * results.
         */
        const val IMAGE_SIZE = 32768
    }

    override fun run() {
        try {
            val imageUrl = URL(url)
            var conn = imageUrl.openConnection() as HttpURLConnection
            conn.connectTimeout = 6000
            conn.doInput = true
            conn.useCaches = false
            conn.connect()
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            // With inJustDecodeBounds set, decodeStream fills outWidth and outHeight without
            // allocating pixels; this consumes the stream, so a second connection is needed for
            // the real decode.
            conn.inputStream.use { BitmapFactory.decodeStream(it, null, options) }
            conn.disconnect()
            options.inSampleSize = calculateInSampleSize(options, sharePicSize, sharePicSize)
            options.inJustDecodeBounds = false
            conn = imageUrl.openConnection() as HttpURLConnection
            conn.connectTimeout = 6000
            conn.doInput = true
            conn.useCaches = false
            conn.connect()

            // The !! throws if the data cannot be decoded, which ends in the catch with no message
            // sent.
            val bmp = conn.inputStream.use { BitmapFactory.decodeStream(it, null, options) }!!
            conn.disconnect()
            val baos = ByteArrayOutputStream()
            // This full-quality JPEG of bmp decides whether the loop runs; if it already fits in
            // IMAGE_SIZE, these bytes are sent and thumbBmp is never encoded.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            val thumbBmp = createBitmapThumbnail(bmp, sharePicSize)
            var quality = 100

            // Each pass re-encodes the square thumbnail at quality 100, 90 and so on down to 20;
            // once quality reaches 10 the loop stops, so the result can still exceed IMAGE_SIZE.
            while ((baos.toByteArray().size > IMAGE_SIZE) && (quality != 10)) {
                baos.reset() // 重置BAOS，即清空BAOS
                thumbBmp.compress(Bitmap.CompressFormat.JPEG, quality, baos)
                quality -= 10
            }
            thumbBmp.recycle()
            bmp.recycle()
            val byteArray = baos.toByteArray()
            baos.close()
            val msg = handler.obtainMessage()
            msg.obj = byteArray
            msg.sendToTarget()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Takes the larger of the rounded width and height ratios, so that both sides end near or
     * under the request. For example, 1000×600 with a request of 150 gives max(round(6.67),
     * round(4.0)) = 7, which the decoder rounds down to the power of two 4. An image already
     * within the size keeps 1.
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options,
                              reqWidth: Int, reqHeight: Int): Int {
        val width: Int = options.outWidth
        val height: Int = options.outHeight
        var inSampleSize = 1

        if (height > reqHeight || width > reqWidth) {
            inSampleSize = Math.max(
                     Math.round((width * 1.0f / reqWidth)),  Math.round((height * 1.0f / reqHeight))
            )
        }
        return inSampleSize
    }


    /**
     * Scales width and height separately to newWidth, so the result is always a newWidth square
     * and non-square images are stretched; for example, 400×300 at 150 scales by 0.375 and 0.5 to
     * give 150×150.
     */
    private fun createBitmapThumbnail(bitMap: Bitmap, newWidth:Int): Bitmap {
        val w:Int = bitMap.width
        val h:Int = bitMap.height
        val s = newWidth.toFloat()
        //计算宽高缩放率
        val scaleWidth : Float = s/w
        val scaleHeight : Float = s/h
        val matrix = Matrix()
        matrix.postScale(scaleWidth,scaleHeight)
        return Bitmap.createBitmap(bitMap, 0, 0, w, h, matrix, true)
    }
}
