package com.eltetor.base.views

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/** Container for a screen's loading / empty / error states; a tap on it retries. */
class MultipleStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs)
