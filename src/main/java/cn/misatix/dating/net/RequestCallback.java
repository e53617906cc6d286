/*
 * RxJava Observer that, when built with a BaseViewModel, clears the view model's loading flag on
 * each item or error and publishes errors to it. Built without one, every callback does nothing.
 */
package cn.misatix.dating.net;

import cn.misatix.dating.viewmodel.BaseViewModel;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public class RequestCallback<T> implements Observer<T> {

    private BaseViewModel viewModel;

    public RequestCallback() {
    }

    public RequestCallback(BaseViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {

    }

    /**
     * Each emitted item clears the loading flag; the item itself is not forwarded anywhere here.
     */
    @Override
    public void onNext(@io.reactivex.rxjava3.annotations.NonNull T t) {
        if (viewModel != null) {
            viewModel.isLoading.postValue(false);
        }
    }

    @Override
    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
        if (viewModel != null) {
            viewModel.isLoading.postValue(false);
            viewModel.requestException.postValue(e);
        }
    }

    /**
     * onComplete leaves isLoading untouched, so a stream that completes without emitting an item
     * keeps the loading state on.
     */
    @Override
    public void onComplete() {

    }
}
