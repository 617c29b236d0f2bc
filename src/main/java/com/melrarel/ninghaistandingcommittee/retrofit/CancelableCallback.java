/*
 * Wraps the Retrofit callback so that once cancel is called, later responses and failures are
 * dropped instead of reaching onSuccess or onFail.
 */
package com.melrarel.ninghaistandingcommittee.retrofit;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 可取消的callback，取消后不再回调
 * 
 */
public abstract class CancelableCallback<T> implements Callback<T> {
    private boolean canceled = false;
    
    private Throwable t;
    
    public CancelableCallback() {
        
    }
    
    /**
     * Only sets the flag; the network call itself still runs, and its callbacks are ignored when
     * they arrive.
     */
    public void cancel() {
        canceled = true;
    }
    
    @Override
    public void onResponse(Response<T> response, Retrofit retrofit) {
        if (!canceled) {
            onSuccess(response, retrofit);
        }
    }
    
    @Override
    public void onFailure(Throwable t) {
        if (!canceled) {
            onFail(t);
        }
    }
    
    protected abstract void onSuccess(Response<T> response, Retrofit retrofit);
    
    protected abstract void onFail(Throwable t);
    
}
