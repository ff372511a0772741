package com.belrofen.module_core.network;

/**
 * Contravariant in T, so a callback for a supertype accepts subtype data.
 * (Java has no declaration-site variance: RxJavaCall takes it as HttpCallback&lt;in T&gt;.)
 * An abstract class in Java, so callers write {@code object : HttpCallback<T>() {}} and may
 * override onSuccess with T or T?.
 */
public abstract class HttpCallback<T> {
    public abstract void onSuccess(T data);

    public abstract void onFail(String msg);
}
