/*
 * Contract for views; presenters pass API error text to onAPIError.
 */
package com.ixbetix.generic.mvp;

public interface MvpView {

    void onAPIError(String error);
}
