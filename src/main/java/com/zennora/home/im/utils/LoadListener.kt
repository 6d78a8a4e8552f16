package com.zennora.home.im.utils

/**
 * Only onFailure and onFinish must be implemented; the others default to no-ops.
 */
interface LoadListener {
    fun onStart() {}

    // Progress in percent of the total length
    fun onProgress(progress: Int) {}

    fun onFailure(error: String)

    fun onFinish(path: String)
}
