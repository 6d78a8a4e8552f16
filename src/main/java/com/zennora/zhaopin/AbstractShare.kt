/*
 * Builds a small JPEG thumbnail from a remote image for the video, web page and mini-program
 * shares, and keeps the bytes in thumbBytes. Each of those share methods stores the URL and then
 * calls downloadThumb on the calling thread. downloadThumb makes two requests: the first reads
 * only the image bounds to pick a sample size, and the second decodes the sampled bitmap. It then
 * scales the bitmap to a square and re-encodes it at lower JPEG quality until it fits IMAGE_SIZE.
 */
package com.zennora.zhaopin

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.locks.ReentrantLock

abstract class AbstractShare : IShare {

    /**
     * Upper limit in bytes for the encoded thumbnail.
     */
    val IMAGE_SIZE = 32768
    var lock: ReentrantLock = ReentrantLock()
    /**
     * Edge length in pixels, used both as the sampling target and as the side of the square
     * thumbnail.
     */
    var sharePicSize = 99
    /**
     * Stays empty until a downloadThumb call finishes.
     */
    internal var thumbBytes = ByteArray(0)
    /**
     * downloadThumb reads this, so each share method sets it first.
     */
    private lateinit var thumbUrl: String

    override fun shareVideo(url: String, thumbUrl: String, title: String?, description: String?) {
        this.thumbUrl = thumbUrl
        downloadThumb()
    }

    override fun shareWebPage(webPageUrl: String, thumbUrl: String, title: String?, description: String?) {
        this.thumbUrl = thumbUrl
        downloadThumb()

    }

    override fun shareMiniProgram(
        webpageUrl: String, thumbUrl: String, userName: String, path: String,
        isPublishVersion: Boolean, type: Int, title: String?, description: String?
    ) {
        this.thumbUrl = thumbUrl
        downloadThumb()
    }

    private fun downloadThumb() {

        val url = URL(thumbUrl)
        // First pass only reads the image bounds to pick a sample size
        val conn: HttpURLConnection = url.openConnection() as HttpURLConnection
        conn.setConnectTimeout(6000)
        conn.setDoInput(true)
        conn.setUseCaches(false)
        conn.connect()

        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        conn.getInputStream().use { BitmapFactory.decodeStream(it, null, options) }
        conn.disconnect()
        options.inSampleSize = calculateInSampleSize(options, sharePicSize, sharePicSize)
        options.inJustDecodeBounds = false

        val imageConn: HttpURLConnection = url.openConnection() as HttpURLConnection
        imageConn.setConnectTimeout(6000)
        imageConn.setDoInput(true)
        imageConn.setUseCaches(false)
        imageConn.connect()
        // A second request is needed because the bounds-only decode already used up the first
        // stream.
        val bmp = imageConn.getInputStream().use { BitmapFactory.decodeStream(it, null, options) }
        imageConn.disconnect()

        val output = ByteArrayOutputStream()

        // If the response cannot be decoded, bmp is null and `!!` throws here.
        bmp!!.compress(Bitmap.CompressFormat.JPEG, 100, output)

        val thumb = createBitmapThumbnail(bmp, sharePicSize)

        var quality: Int = 100
        //设置大小 单位B
        while (output.toByteArray().size > IMAGE_SIZE && quality != 10) {
            output.reset()
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, output)
            quality -= 10
        }
        thumb.recycle()
        bmp.recycle()

        this.thumbBytes = output.toByteArray()
        output.close()
    }

   private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val width = options.outWidth
        val height = options.outHeight
        var inSampleSize = 1

        // For an 800x600 image and a 99 target: round(8.08)=8 and round(6.06)=6, so the result is
        // 8.
        if (width > reqWidth || height > reqHeight) {
            inSampleSize = java.lang.Math.max(java.lang.Math.round(1f * width / reqWidth), java.lang.Math.round(1f * height / reqHeight))
        }
        return inSampleSize
    }

    private fun createBitmapThumbnail(bitmap: Bitmap, newSize: Int): Bitmap {
        val width = bitmap.width
        val height = bitmap.height

        // Each axis is scaled on its own, so a 200x100 bitmap becomes 99x99 and its aspect ratio
        // is lost.
        val scaleWidth = newSize / width.toFloat()
        val scaleHeight = newSize / height.toFloat()

        val matrix = Matrix()
        matrix.postScale(scaleWidth, scaleHeight)
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
    }
}
