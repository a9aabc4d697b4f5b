/*
 * A minimal ParameterizedType built at runtime, so a generic type such as a list of some class can
 * be passed to APIs that take a Type. Type arguments cannot be recovered from erased classes
 * alone, which is why this is needed.
 */
package com.pritaza.jganzhiyun.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 运行时构造的泛型类型，如 List&lt;T&gt;
 */
public class ParameterizedTypeImpl implements ParameterizedType {
    private final Class<?> raw;
    private final Type[] args;

    public ParameterizedTypeImpl(Class<?> raw, Type[] args) {
        this.raw = raw;
        // Null args become an empty array, so getActualTypeArguments never returns null. A
        // non-null array is kept as given, not copied, so later edits to it show through.
        this.args = args != null ? args : new Type[0];
    }

    @Override
    public Type[] getActualTypeArguments() {
        return args;
    }

    @Override
    public Type getRawType() {
        return raw;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }
}
