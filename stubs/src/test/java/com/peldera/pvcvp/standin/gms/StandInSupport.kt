/*
 * Not a stand-in by itself: the plumbing the Play services stand-ins in this package share (their per-test state,
 * the main-looper handler they answer on, and java.lang.reflect.Proxy implementations of the services' interfaces).
 */
package com.peldera.pvcvp.standin.gms

import android.os.Handler
import android.os.Looper
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

internal val main by lazy { Handler(Looper.getMainLooper()) }

private val perTestState = java.util.WeakHashMap<android.app.Application, MutableMap<Any, Any>>()

/**
 * State of the stand-in services for the current test: Robolectric makes a new Application for each test, so state
 * kept per Application starts fresh in every test without a reset.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T : Any> perTest(key: Any, make: () -> T): T = synchronized(perTestState) {
    perTestState.getOrPut(org.robolectric.RuntimeEnvironment.getApplication()) { HashMap() }.getOrPut(key, make) as T
}

/** ObjectWrapper.wrap, also for null (its parameter is marked non-null, the service side does wrap nulls). */
internal fun wrap(o: Any?): IObjectWrapper = ObjectWrapper::class.java.getMethod("wrap", Any::class.java).invoke(null, o) as IObjectWrapper

internal fun unwrap(o: Any?): Any? = if (o is IObjectWrapper) ObjectWrapper.unwrap(o) else o

@Suppress("UNCHECKED_CAST")
internal fun <T> proxy(type: Class<T>, handle: (Method, Array<Any?>) -> Any?): T =
    Proxy.newProxyInstance(type.classLoader, arrayOf(type), InvocationHandler { self, m, a ->
        val args = a ?: emptyArray()
        when {
            m.name == "asBinder" && args.isEmpty() -> null
            m.declaringClass == Any::class.java -> when (m.name) {
                "equals" -> self === args[0]
                "hashCode" -> System.identityHashCode(self)
                else -> "${type.simpleName} (stand-in)"
            }
            else -> handle(m, args)
        }
    }) as T

/** What a method returns when the stand-in has nothing to say: zero, false, null, or a stand-in that records nothing. */
internal fun defaultFor(m: Method): Any? {
    val t = m.returnType
    return when {
        t == Void.TYPE -> null
        t == Boolean::class.javaPrimitiveType -> false
        t == Int::class.javaPrimitiveType -> 0
        t == Long::class.javaPrimitiveType -> 0L
        t == Float::class.javaPrimitiveType -> 0f
        t == Double::class.javaPrimitiveType -> 0.0
        t == IObjectWrapper::class.java -> wrap(null)
        t.isInterface && t.name.startsWith("com.google.android.gms.") -> proxy(t) { mm, _ -> defaultFor(mm) }
        else -> null
    }
}
