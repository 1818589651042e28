/*
 * Two shared static slots for reflected Method objects, one for three arguments and one for two,
 * both null until assigned.
 */
package compat;

import java.lang.reflect.Method;

public final class ReflectionCache {
    public static Method methodThreeArgs;
    public static Method methodTwoArgs;
}
