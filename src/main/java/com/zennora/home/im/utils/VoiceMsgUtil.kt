/*
 * Resolves a voice message URL to a cached local file, downloading it when absent, and uploads a
 * local voice file, passing either result to a VoiceBack. getFilePathByUri builds the cache path
 * with getFilePath and returns it at once if the file exists. Otherwise it downloads to that path
 * through DownLoadUtils and deletes the file on failure.
 */
package com.zennora.home.im.utils

import android.content.Context
import com.eltetor.base.log.MLogger
import com.eltetor.base.utils.EncryptUtils
import java.io.File

class VoiceMsgUtil{
    companion object {
        fun getFilePathByUri(ctx: Context, url: String, voiceBack: VoiceBack) {
            val path = getFilePath(ctx, url)
            val file = File(path)
            if (file.exists()) {
                // On a cache hit runBack is called synchronously on the caller's thread; after a
                // download it is called later from the main thread.
                voiceBack.runBack(path)
            } else {
                DownLoadUtils.getInstance().downloadFile(url, file, object : LoadListener {
                    override fun onFinish(path: String) {
                        voiceBack.runBack(path)
                    }

                    override fun onFailure(error: String) {
                        MLogger.d("MediaPlayer", "onFailure :" + error)
                        // Deleting the file matters because the existence check above would
                        // otherwise treat a partly written file as cached on the next call.
                        file.delete()
                        voiceBack.runError(error)
                    }
                })
            }
        }

        fun getFilePath(ctx: Context, audioSrc: String): String {
            // The file name is the MD5 of the URL, so the same URL always maps to the same cache
            // file.
            val md5 = EncryptUtils.encryptMD5ToString(audioSrc)
            val dirs = ctx.cacheDir.toString() + "/fang"
            val dir = File(dirs)
            if (!dir.exists() || !dir.isDirectory) {
                dir.mkdirs()
            }
            return ctx.cacheDir.toString() + "/fang/" + md5 + ".aac"
        }

        fun uploadFile(file: File, voiceBack: VoiceBack) {
            DownLoadUtils.getInstance().uploadFile(file, object : LoadListener {
                override fun onFinish(path: String) {
                    voiceBack.runBack(path)
                }

                override fun onFailure(error: String) {
                    MLogger.d("DownLoadUtils", "error : " + error)
                    voiceBack.runError(error)
                }
            })
        }
    }
}
