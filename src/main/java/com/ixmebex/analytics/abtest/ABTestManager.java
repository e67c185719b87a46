/*
 * Singleton that resolves A/B experiment variables to plan values and tags events with the active
 * experiments. fetchExpVar answers from the in-memory map when it can. Otherwise it requests the
 * plan over the network, stores the result as Gson JSON in CacheManager under the variable name,
 * and calls notifyExpVar. notifyExpVar reloads that cache into the map and passes the listener
 * either the plan value or the caller's default. attachExpData writes every experiment with status
 * 1 into an event as a JSON array string.
 */
package com.ixmebex.analytics.abtest;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixmebex.analytics.network.NetworkManager;
import com.ixmebex.analytics.event.TheoneEvent;
import com.ixmebex.analytics.listeners.OnReceivedDataListener;
import com.ixmebex.analytics.network.entity.ABExpDataBean;
import com.ixmebex.analytics.network.entity.ResultBean;
import com.ixmebex.analytics.storage.CacheManager;
import com.ixmebex.libs.netlib.observer.ResponseObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ABTestManager {

    /**
     * Keyed by variable name, holding at most one experiment per variable.
     */
    private HashMap<String, ABExpDataBean.ExpDataBean> expDataMap = new HashMap<>();

    private static  ABTestManager instance;

    private ABTestManager(){

    }

    public static ABTestManager getInstance(){
        if(instance == null){
            instance = new ABTestManager();
        }
        return instance;
    }

    /**
     * 读取缓存的实验数据
     */
    private  void loadExpData(String expVar){
        // A missing or empty cache entry returns without touching the map, so an existing entry
        // stays as it was.
        String expData = CacheManager.getInstance().get(expVar);
        if(TextUtils.isEmpty(expData))  return;
        try {
            Gson gson = new Gson();
            ABExpDataBean expDataBean = gson.fromJson(expData, ABExpDataBean.class);
            List<ABExpDataBean.ExpDataBean> list = expDataBean.getList();
            if(list != null){
                // Only the first plan in the list is kept. An empty list throws, the exception is
                // caught below, and the map is left unchanged.
                expDataMap.put(expVar,list.get(0));
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 通知实验参数
     */
    private void notifyExpVar(String expVar, int defaultValue, OnReceivedDataListener listener){
        // Reads the cache every time, so an entry already in memory is replaced by the cached copy
        // before it is used.
        loadExpData(expVar);

        ABExpDataBean.ExpDataBean expDataBean = expDataMap.get(expVar);
        if (expDataBean != null) {
            // The variable name is stamped onto the bean because attachExpData reads getExpVar for
            // the i_exp_var_name field.
            expDataBean.setExpVar(expVar);
            if (listener != null) listener.onReceivedData(expDataBean.getPlanVar());
        } else {
            if (listener != null) listener.onReceivedData(defaultValue);
        }
    }

    /**
     * 添加实验埋点属性
     */
    public void attachExpData(TheoneEvent event){
        HashMap<String, ABExpDataBean.ExpDataBean> expDataMap = getExpDataMap();
        // getExpDataMap returns null for an empty map, which here means there is nothing to
        // attach.
        if (expDataMap == null)  return;

        JSONArray abTestArr = new JSONArray();
        for(Map.Entry<String, ABExpDataBean.ExpDataBean> entry: expDataMap.entrySet()){
            ABExpDataBean.ExpDataBean expDataBean = entry.getValue();
                // Only status 1 counts. For example, a map holding one entry with status 1 and one
                // with status 0 yields a one-element array.
                if(expDataBean.getExpStatus() != 1)continue;
                JSONObject abTestObj = new JSONObject();
                try {
                    abTestObj.put("i_exp_id",expDataBean.getExpId());
                    abTestObj.put("i_exp_var_name",expDataBean.getExpVar());
                    abTestObj.put("i_exp_var_val",expDataBean.getPlanVar());
                    abTestArr.put(abTestObj);
                }catch (JSONException e){
                    e.printStackTrace();
                }
        }
        // The event gets no i_ab_test key when no active experiment exists.
        if(abTestArr.length() > 0 && event != null) event.put("i_ab_test",abTestArr.toString());
    }

    /**
     * 获取实验参数，内存中没有时先从服务端拉取并缓存
     */
    public void fetchExpVar(final String expVar, final int defaultValue, final OnReceivedDataListener listener){

        // A memory hit skips the network request entirely.
        ABExpDataBean.ExpDataBean expDataBean = expDataMap.get(expVar);
        if(expDataBean != null){
            notifyExpVar(expVar,defaultValue,listener);
            return;
        }

        NetworkManager.getInstance().loadExpPlan(expVar, new ResponseObserver<ResultBean<ABExpDataBean>>() {
            @Override
            protected void onSuccess(ResultBean<ABExpDataBean> result) {
                try {
                    Gson gson = new Gson();
                    String expDataStr = gson.toJson(result.getData());
                    // The payload is cached before notifying, because notifyExpVar reads the value
                    // back from the cache rather than from the result.
                    CacheManager.getInstance().put(expVar, expDataStr);
                    notifyExpVar(expVar,defaultValue,listener);
                }catch (Exception e){
                    // An empty string makes later loadExpData calls return early for this
                    // variable.
                    CacheManager.getInstance().put(expVar,"");
                }
            }

            @Override
            protected void onError(String errorMsg) {
                // On failure the listener still gets an answer: cached data if an earlier fetch
                // stored some, otherwise defaultValue.
                notifyExpVar(expVar,defaultValue,listener);
            }
        });
    }

    public HashMap<String, ABExpDataBean.ExpDataBean> getExpDataMap() {
        // An empty map is reported as null, so callers must check for null rather than for
        // emptiness.
        if(expDataMap.isEmpty())return null;
        return expDataMap;
    }

}
