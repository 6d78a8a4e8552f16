// Stand-in for RongCloud IMLib 2.x io.rong.imlib.MessageTag (not served): names a message type on the
// wire (value) and says whether it is stored and counted as unread (flag).
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    int NONE = 0;
    /** stored in the local history */
    int ISPERSISTED = 1;
    /** stored and counted as unread */
    int ISCOUNTED = 3;

    String value();

    int flag() default ISCOUNTED;
}
