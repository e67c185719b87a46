package com.ixmebex.libs.netlib.manage;

import io.reactivex.disposables.Disposable;

/**
 * Tracks request subscriptions by tag so they can be cancelled together.
 */
public interface IRxHttpManager<T> {

    void add(T tag, Disposable disposable);

    void cancel(T tag);

    void cancel(T... tag);

    void cancelAll();

    void remove(T tag);
}
