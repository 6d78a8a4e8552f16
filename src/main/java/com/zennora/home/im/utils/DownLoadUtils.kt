/*
 * Downloads a response body into a local file and uploads a file as a multipart form, reporting
 * both through a LoadListener. A single shared instance, created lazily with double-checked
 * locking, owns a Handler on the main looper. downloadFile fetches the body on the IO scheduler
 * and receives it on the main thread. It then hands the body to a new background thread running
 * writeFileSdCard, which calls onStart and onProgress on that thread and posts onFinish or
 * onFailure to the main thread. uploadFile checks that the file exists, sends it with a fixed
 * description part, and turns the server's result into onFinish with the returned url or into
 * onFailure.
 */
package com.zennora.home.im.utils

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.eltetor.base.log.MLogger
import com.zennora.zhaopin.net.RetrofitManager
import com.zennora.zhaopin.bean.UpLoadResult
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

/**
 * The constructor is private, so callers reach the single instance through getInstance.
 */
class DownLoadUtils private constructor() {
    /**
     * writeFileSdCard runs on a worker thread and posts onFinish and onFailure through this
     * handler, so those callbacks run on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    companion object {
        internal var TAG = "DownLoadUtils"

        // Volatile so that a thread reading the field outside the lock sees a fully published
        // instance.
        @Volatile
        private var instance: DownLoadUtils? = null

        // Double-checked locking: the unlocked check skips synchronization once the instance
        // exists, and the second check inside the lock keeps two racing threads from each creating
        // one.
        fun getInstance(): DownLoadUtils {
            if (instance == null) {
                synchronized(DownLoadUtils::class.java) {
                    if (instance == null) {
                        instance = DownLoadUtils()
                    }
                }
            }
            return instance!!
        }

        // Clears the shared reference so the next getInstance call builds a new instance; callers
        // that already hold the old one keep using it.
        fun clearInstance() {
            if (null != instance) {
                synchronized(DownLoadUtils::class.java) {
                    if (null != instance) {
                        instance = null
                    }
                }
            }
        }
    }

    /**
     * A network error reaches onFailure on the main thread through observeOn, and onStart is never
     * called in that case.
     */
    internal fun downloadFile(url: String, mFile: File, loadListener: LoadListener) {
        Log.d(TAG, "downloadFile")
        RetrofitManager.brokerAPIService
                .downloadFile(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseBody> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    // onNext is delivered on the main thread, so reading the stream and writing
                    // the file here would block it; the work is moved to a new thread instead.
                    override fun onNext(responseBody: ResponseBody) {
                        // Write the body off the main thread
                        object : Thread() {
                            override fun run() {
                                super.run()
                                writeFileSdCard(responseBody, mFile, loadListener)
                            }
                        }.start()
                    }

                    override fun onError(e: Throwable) {
                        Log.d(TAG, "onError=" + e.message)
                        loadListener.onFailure("网路错误")
                    }

                    override fun onComplete() {
                        Log.d(TAG, "onComplete")
                    }
                })

    }

    /**
     * onStart and onProgress are called directly on the calling thread, which is the worker thread
     * when this is reached from downloadFile. Only onFinish and onFailure are posted to the main
     * thread.
     */
    internal fun writeFileSdCard(responseBody: ResponseBody, mFile: File, loadListener: LoadListener) {
        loadListener.onStart()
        Log.d(TAG, "writeFileSDcard")
        var out: OutputStream? = null
        val inputStream = responseBody.byteStream()
        // contentLength is -1 when the server sends no length; then no percentage is known and
        // onFinish fires once the whole body is written.
        val totalLength = responseBody.contentLength()
        Log.d(TAG, "totalLength=" + totalLength)
        var length: Int
        try {
            out = FileOutputStream(mFile)

            var current: Long = 0
            // Each read fills at most 8192 bytes and returns -1 at the end of the stream, which
            // ends the loop.
            val buffer = ByteArray(1024 * 8)
            length = inputStream.read(buffer)
            while (length != -1) {
                out.write(buffer, 0, length)
                current += length.toLong()
                // Integer percent of bytes written, e.g. 4096 of 8192 bytes gives 50, or 0 while the
                // length is unknown. With a known length onFinish fires when this reaches 100.
                val progress = if (totalLength > 0) (current * 100 / totalLength).toInt() else 0
                Log.d(TAG, "当前进度: $progress")
                loadListener.onProgress(progress)
                // current only grows, so progress reaches 100 on the chunk that brings current up
                // to totalLength. For example, a 20000-byte body reaches 100 on its third read
                // (8192 + 8192 + 3616).
                if (progress == 100) {
                    mainHandler.post { loadListener.onFinish(mFile.absolutePath) }
                }
                length = inputStream.read(buffer)
            }
            if (totalLength <= 0) {
                mainHandler.post { loadListener.onFinish(mFile.absolutePath) }
            }
        } catch (e: FileNotFoundException) {
            Log.d(TAG, "Exception=" + e.message)
            mainHandler.post { loadListener.onFailure("文件未找到") }
            e.printStackTrace()
        } catch (e: IOException) {
            Log.d(TAG, "Exception=" + e.message)
            mainHandler.post { loadListener.onFailure("加载资源出错") }
            e.printStackTrace()
        } finally {
            try {
                if (out != null) {
                    out.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

            try {
                inputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }


    /**
     * If the file is missing, onFailure is called synchronously on the caller's thread and no
     * request is made.
     */
    internal fun uploadFile(file: File, loadListener: LoadListener) {
        MLogger.d(TAG, "uploadFile : --- " + file.absolutePath)
        if (file.exists()) {
            val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            // The file goes in a form part named "file" under its own file name, and the fixed
            // text is sent as a separate description part.
            val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
            val description = RequestBody.create(MediaType.parse("multipart/form-data"), "RongImAndroidAppVoiceFile")
            RetrofitManager.brokerAPIService
                    .uploadFile(description, body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<UpLoadResult> {
                        override fun onSubscribe(d: Disposable) {}

                        override fun onNext(t: UpLoadResult) {
                            // Success needs retCd equal to 200 and a non-empty url; any other
                            // reply, including one with null data, goes to onFailure.
                            // TextUtils.isEmpty is true for null, so the later !! is reached only
                            // with a non-null url.
                            if (t.retCd != null && t.retCd == 200 && !TextUtils.isEmpty(t.data?.url)) {
                                loadListener.onFinish(t.data?.url!!)
                                MLogger.d(TAG, "upload : " + t.data?.url)
                            } else {
                                loadListener.onFailure("error : 转码错误")
                            }
                        }

                        override fun onError(e: Throwable) {
                            MLogger.d(TAG, e.toString())
                            // A Throwable without a message is reported by its name.
                            loadListener.onFailure(e.message ?: e.toString())
                        }

                        override fun onComplete() {

                        }
                    })

        } else {
            loadListener.onFailure("未找到音频文件")
        }
    }

}
