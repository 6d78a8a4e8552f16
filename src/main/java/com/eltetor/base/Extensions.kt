package com.eltetor.base

import android.content.Context
import android.support.v4.app.Fragment
import android.widget.Toast

fun Context.showToast(content: String) {
    Toast.makeText(this, content, Toast.LENGTH_SHORT).show()
}

fun Fragment.showToast(content: String) {
    // context is null while the fragment is detached; then nothing is shown.
    context?.showToast(content)
}
