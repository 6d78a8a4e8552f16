package com.brinerio.netmodule.callback;

import com.brinerio.netmodule.datatype.AllJsonObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Result of a NetClient request, on the main thread: the reply's data as T, or the reply's error
 * code and message.
 */
public abstract class BaseCallBack<T> {

    public abstract void onSuccess(T result);

    public abstract void onFailed(String code, String message);

    /** T as the subclass gives it. */
    public Type getResultType() {
        Class<?> cls = getClass();
        // Walks up to the direct subclass of BaseCallBack, so a deeper subclass still resolves T.
        while (cls != null && cls.getSuperclass() != BaseCallBack.class) {
            cls = cls.getSuperclass();
        }
        Type type = cls == null ? null : cls.getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            // If the direct subclass is itself generic, this is a type variable, not a class.
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        // A raw subclass gets the whole reply as AllJsonObject.
        return AllJsonObject.class;
    }
}
