/*
 * Helpers shared by the network tests, used to build network configs without going through JSON.
 */
package com.bribetra.sdk.mediation;

import java.lang.reflect.Field;

/**
 * What the network tests share: the server's network config.
 */
public final class NetworkTestSupport {

    /**
     * A network config as read from the server. Its keys are hidden (all ""), so no JSON builds one and
     * provider.configure ends in CauseException: the tests make the object without its JSON and set the
     * fields the adapters read.
     */
    public static <T> T configWithoutJson(Class<T> type) throws Exception {
        // sun.misc.Unsafe is reached by reflection through its private static theUnsafe field.
        // allocateInstance creates the object without running any constructor or field
        // initializer, so every field starts at null, 0 or false until the test sets it.
        Class<?> unsafe = Class.forName("sun.misc.Unsafe");
        Field field = unsafe.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        return type.cast(unsafe.getMethod("allocateInstance", Class.class).invoke(field.get(null), type));
    }
}
