package com.brilaria.zxy.presentation.presenters;

/**
 * Base interface for any Presenter.
 *
 */
public interface IPresenter<V extends IView>
{
    /**
     * Hands the view to the presenter; detachView is the matching release.
     */
    void attachView(V view);

    void detachView();
}
