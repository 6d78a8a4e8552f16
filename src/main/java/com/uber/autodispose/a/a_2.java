package com.uber.autodispose.a;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Combines Disposable and Observer into one type; it adds no members of its own.
 */
public interface a_2 extends Disposable, Observer {

}
