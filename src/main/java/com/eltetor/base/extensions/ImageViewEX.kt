/*
 * Extension shortcuts that let any ImageView load a path through WImageLoader, plain or
 * circle-cropped.
 */
package com.eltetor.base.extensions

import android.widget.ImageView

fun ImageView.displayImg(path: String?) {
    WImageLoader.display(this, path)
}

fun ImageView.displayCircle(path: String?) {
    WImageLoader.displayCircle(this, path)
}
