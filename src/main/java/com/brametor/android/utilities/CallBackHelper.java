package com.brametor.android.utilities;

import java.net.SocketTimeoutException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A Retrofit callback that sorts replies by status. success() and failure() call onSuccess() and
 * onFailure(), which pass the reply on to the hook for its status; every hook does nothing unless
 * overridden.
 */
public abstract class CallBackHelper<T> implements Callback<T> {

    public void onSuccess(T value, Response response) {
        switch (response.getStatus()) {
            case 200: on200(value, response); break;
            case 201: on201(value, response); break;
            case 204: on204(value, response); break;
            default: onSuccessOthers(value, response);
        }
    }

    /**
     * No reply at all goes to onNetworkError (a timeout also to onSocketTimeOutError). An HTTP error
     * goes to on401 or on404 for those codes, then to onHttpError for every code.
     */
    public void onFailure(RetrofitError error) {
        Response response = error.getResponse();
        if (response == null) {
            onNetworkError(error);
            if (error.getCause() instanceof SocketTimeoutException) onSocketTimeOutError(error);
            return;
        }
        if (response.getStatus() == 401) on401(error);
        else if (response.getStatus() == 404) on404(error);
        onHttpError(error);
    }

    public void on200(T value, Response response) {
    }

    public void on201(T value, Response response) {
    }

    public void on204(T value, Response response) {
    }

    public void onSuccessOthers(T value, Response response) {
    }

    public void onNetworkError(RetrofitError error) {
    }

    public void onSocketTimeOutError(RetrofitError error) {
    }

    public void on401(RetrofitError error) {
    }

    public void on404(RetrofitError error) {
    }

    public void onHttpError(RetrofitError error) {
    }
}
