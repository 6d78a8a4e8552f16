package com.eltetor.base.extensions

import android.widget.ImageView

/**
 * Both helpers hand this view to WImageLoader, which skips the load when its Activity is finishing
 * or destroyed.
 */
fun ImageView.displayImg(s: String?) {
    WImageLoader.display(this, s)
}

fun ImageView.displayCircle(s: String?) {
    WImageLoader.displayCircle(this, s)
}
