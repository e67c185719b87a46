/*
 * Keeps one process-wide registry that groups RxJava disposables under a caller-chosen tag, so a
 * screen can cancel all of its pending requests at once. add files each disposable into the
 * CompositeDisposable for its tag, creating one on first use. cancel disposes a tag's group and
 * drops the entry, cancelAll does this for every tag, and remove only forgets a tag without
 * disposing anything. The map is shared by all callers of get().
 */
package com.ixmebex.libs.netlib.manage;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 管理一个界面所有的网络请求
 */
public class RxHttpManager implements IRxHttpManager<Object> {

    /**
     * volatile makes a fully constructed instance visible to threads that skip the synchronized
     * block in get().
     */
    private static volatile RxHttpManager mInstance;

    private RxHttpManager() {

    }

    /**
     * Double-checked locking: the second null check inside the lock means that two threads passing
     * the first check together still create only one instance.
     */
    public static RxHttpManager get() {
        if (mInstance == null) {
            synchronized (RxHttpManager.class) {
                if (mInstance == null) {
                    mInstance = new RxHttpManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * One CompositeDisposable per tag, so everything added under a tag can be disposed with a
     * single call.
     */
    private HashMap<Object, CompositeDisposable> mMaps = new HashMap<>();

    @Override
    public void add(Object tag, Disposable disposable) {
        // With a null tag the disposable is not tracked at all, so cancel can never reach it.
        if (tag == null) {
            return;
        }
        CompositeDisposable c = mMaps.get(tag);
        if (c == null) {
            //没用过
            c = new CompositeDisposable();
            c.add(disposable);
            mMaps.put(tag, c);
        } else {
            //用过了
            c.add(disposable);
        }
    }

    @Override
    public void cancel(Object tag) {
        if (tag == null) return;
        if (mMaps.isEmpty()) return;
        if (mMaps.get(tag) == null) return;
        // The entry is removed after disposing because a disposed CompositeDisposable would
        // immediately dispose anything added to it later. Removing it lets a later add under the
        // same tag start a fresh group.
        if (!mMaps.get(tag).isDisposed()) {
            mMaps.get(tag).dispose();
            mMaps.remove(tag);
        }
    }

    @Override
    public void cancel(Object... tag) {
        // A null array is ignored, and a null element is ignored by the single-tag cancel.
        if (tag == null) return;
        for (Object o : tag) {
            cancel(o);
        }
    }

    @Override
    public void cancelAll() {
        if (mMaps.isEmpty()) return;
        Set<Map.Entry<Object, CompositeDisposable>> entrySet = mMaps.entrySet();
        Iterator<Map.Entry<Object, CompositeDisposable>> entries = entrySet.iterator();
        // Removing through the iterator, rather than through mMaps.remove, avoids a
        // ConcurrentModificationException while looping over the entry set.
        while (entries.hasNext()) {
            CompositeDisposable rxSubscription = entries.next().getValue();
            if (null != rxSubscription && !rxSubscription.isDisposed()) {
                rxSubscription.dispose();
                entries.remove();
            }
        }
    }

    /**
     * Forgets the tag without disposing its group, so requests already running under it keep
     * going.
     */
    @Override
    public void remove(Object tag) {
        if (tag == null) {
            return;
        }
        if (!mMaps.isEmpty()) {
            mMaps.remove(tag);
        }
    }

}
