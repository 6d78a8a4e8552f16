package com.eltetor.base.extensions

import android.app.Activity
import android.graphics.Bitmap
import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.eltetor.base.R

object WImageLoader {

    fun display(imageView: ImageView, path: String?) {
        if (checkNull(imageView)) {
            return
        }
        var fullPath = getFullPath(path)
        if (fullPath.endsWith(".png")) {
            // placeholder(null) clears the default placeholder but keeps its error image, timeout
            // and priority.
            val options = getDefaultOption().encodeFormat(Bitmap.CompressFormat.PNG).placeholder(null)
            Glide.with(imageView).load(fullPath).apply(options).into(imageView)
        } else {
            displayOther(imageView, fullPath)
        }
    }

    fun displayCircle(imageView: ImageView, path: String?) {
        if (checkNull(imageView)) {
            return
        }
        val fullPath = getFullPath(path)
        // Circle loads use a round placeholder but the square error image, with the same 4000 ms
        // timeout and high priority as the default options.
        val options = RequestOptions.circleCropTransform().placeholder(R.drawable.base_circle_img_bg_place_holder).error(R.drawable.base_img_bg_place_holder).timeout(4 * 1000).priority(Priority.HIGH)
        Glide.with(imageView).load(fullPath).apply(options).into(imageView)
    }

    private fun displayOther(view: ImageView, path: String) {
        if (checkNull(view)) {
            return
        }
        var fullPath = getFullPath(path)
        val defaultOption = getDefaultOption()
        if (fullPath.startsWith("drawable://")) {
            // "drawable://<resId>" -> resource id
            val split = fullPath.split(Regex("drawable://")).dropLastWhile { it.isEmpty() }.toTypedArray()
            val resId = split[1].toInt()
            Glide.with(view).load(resId).apply(defaultOption).transition(DrawableTransitionOptions.withCrossFade(200)).into(view)
        } else {
            Glide.with(view).load(fullPath).apply(defaultOption).transition(DrawableTransitionOptions.withCrossFade(200)).into(view)
        }
    }

    private fun checkNull(view: ImageView?): Boolean {
        // True means skip: a null view or a finishing or destroyed Activity context gets no
        // request.
        if (view == null || checkDestroy(view)) {
            return true
        }
        return false
    }

    private fun checkDestroy(view: ImageView): Boolean {
        // A context that is not an Activity is never treated as destroyed.
        if (view.context is Activity) {
            if ((view.context as Activity).isFinishing) {
                return true
            }
            if ((view.context as Activity).isDestroyed) {
                return true
            }
        }
        return false
    }

    private fun getDefaultOption(): RequestOptions {
        return RequestOptions().placeholder(R.drawable.base_img_bg_place_holder).error(R.drawable.base_img_bg_place_holder).timeout(4 * 1000).priority(Priority.HIGH)
    }

    private fun getFullPath(path: String?): String {
        if (TextUtils.isEmpty(path)) {
            return ""
        }
        return if (!(path?.startsWith("file://") ?: false || path!!.startsWith("http://") || path.startsWith("https://") || path.startsWith("drawable://"))) {
            "file://$path"
        } else {
            "$path"
        }
    }
}
