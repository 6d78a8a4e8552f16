/*
 * Pairs RxJava's single scheduler with Android's main thread; it cannot be constructed from
 * outside.
 */
package com.eltetor.base.rx

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SingleMainScheduler<T> private constructor() : BaseScheduler<T>(Schedulers.single(), AndroidSchedulers.mainThread())
