package com.uber.autodispose.a;

import io.a.b.b_2;
import io.a.o;

/**
 * Combines b_2 and o into one type; it adds no members of its own.
 */
public interface a_2 extends b_2, o {

}
