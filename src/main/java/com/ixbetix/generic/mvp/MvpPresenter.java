/*
 * Contract for presenters that bind to a view with attach and release it with detach.
 */
package com.ixbetix.generic.mvp;

public interface MvpPresenter<T extends MvpView> {

    void attach(T view);

    void detach();
}
