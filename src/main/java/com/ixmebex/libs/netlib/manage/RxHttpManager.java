package com.ixmebex.libs.netlib.manage;

import a.a.b.a_2;
import a.a.b.b_2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 管理一个界面所有的网络请求
 */
public class RxHttpManager implements IRxHttpManager<Object> {

    private static RxHttpManager mInstance;

    private RxHttpManager() {

    }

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

    private HashMap<Object, a_2> mMaps = new HashMap<>();

    @Override
    public void add(Object tag, b_2 disposable) {
        if (tag == null) {
            return;
        }
        a_2 c = mMaps.get(tag);
        if (c == null) {
            //没用过
            c = new a_2();
            c.a(disposable);
            mMaps.put(tag, c);
        } else {
            //用过了
            c.a(disposable);
        }
    }

    @Override
    public void cancel(Object tag) {
        if (tag == null) return;
        if (mMaps.isEmpty()) return;
        if (mMaps.get(tag) == null) return;
        if (!mMaps.get(tag).b()) {
            mMaps.get(tag).a();
            mMaps.remove(tag);
        }
    }

    @Override
    public void cancel(Object... tag) {
        if (tag == null) return;
        for (Object o : tag) {
            cancel(o);
        }
    }

    @Override
    public void cancelAll() {
        if (mMaps.isEmpty()) return;
        Set<Map.Entry<Object, a_2>> entrySet = mMaps.entrySet();
        Iterator<Map.Entry<Object, a_2>> entries = entrySet.iterator();
        while (entries.hasNext()) {
            a_2 rxSubscription = entries.next().getValue();
            if (null != rxSubscription && !rxSubscription.b()) {
                rxSubscription.a();
                entries.remove();
            }
        }
    }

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
