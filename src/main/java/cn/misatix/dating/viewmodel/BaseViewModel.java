/*
 * Holds the LiveData that subclasses post to and views observe: loading state, toast and error
 * text, a network-error flag and the last request exception.
 */
package cn.misatix.dating.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * 所有ViewModel的父类, 主要用于管理loading框和toast框等
 */
public class BaseViewModel extends ViewModel {


    /**
     * 收到请求结果 true:正在加载 false:加载完毕
     */
    public MutableLiveData<Boolean> isLoading = new MutableLiveData<>();

    public MutableLiveData<String> toastMsg = new MutableLiveData<>("");

    public MutableLiveData<String> errorMsg = new MutableLiveData<>("");

    public MutableLiveData<Boolean> networkError = new MutableLiveData<>();

    public MutableLiveData<Throwable> requestException = new MutableLiveData<>();

    /**
     * Empty hook that subclasses can override to free their own resources.
     */
    public void release() {

    }
}
