/*
 * Base presenter that holds a nullable view and a list of in-flight Retrofit calls. The two inner
 * callback types take their call out of that list when it completes or fails, and ApiCallback also
 * forwards the error text of an invalid response to the view. Calling detach cancels every call
 * still listed, empties the list and drops the view, so a callback that runs after detach finds
 * mView null and reports nothing.
 */
package com.ixbetix.generic.mvp;

import com.ixbetix.generic.utils.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BasePresenter<T extends MvpView> implements MvpPresenter<T> {

    protected T mView;
    /**
     * cancelAllCalls and detach lock on this list while they walk or clear it, and each callback
     * removes its own call on completion or failure.
     */
    protected final List<Call> mCurrentCalls = new ArrayList<>();

    @Override
    public void attach(T view) {
        mView = view;
    }

    @Override
    public void detach() {
        // Cancelling comes before clearing so that each listed call is cancelled before its
        // reference is dropped, and the view is nulled last.
        cancelAllCalls();
        synchronized (mCurrentCalls) {
            mCurrentCalls.clear();
        }
        mView = null;
    }

    public void cancelAllCalls() {
        synchronized (mCurrentCalls) {
            for (Call currentCall : mCurrentCalls) {
                currentCall.cancel();
            }
        }
    }

    public abstract class ApiCallback<V> implements Callback<V> {
        /**
         * Becomes true only after onAPIError has been called for this response.
         */
        boolean errorDisplayed = false;

        @Override
        public void onResponse(Call<V> call, Response<V> response) {
            mCurrentCalls.remove(call);
            if (!GeneralUtils.isValidResponse(response)) {
                try {
                    if (mView != null) {
                        // With no error body the view receives the literal "error"; reading the
                        // body can throw an IOException, which the catch below logs.
                        final String message = (response.errorBody() != null) ? response.errorBody().string() : "error";
                        mView.onAPIError(message);
                        errorDisplayed = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<V> call, Throwable t) {
            mCurrentCalls.remove(call);
        }
    }

    /**
     * Takes the finished call out of the in-flight list; subclasses call super first, then read
     * the response.
     */
    public abstract class BaseCallback<V> implements Callback<V> {

        @Override
        public void onResponse(Call<V> call, Response<V> response) {
            mCurrentCalls.remove(call);
        }

        @Override
        public void onFailure(Call<V> call, Throwable t) {
            mCurrentCalls.remove(call);
        }

        /**
         * A successful response with a body.
         */
        protected boolean isValid(Response<V> response) {
            return response.isSuccessful() && response.body() != null;
        }
    }

}
