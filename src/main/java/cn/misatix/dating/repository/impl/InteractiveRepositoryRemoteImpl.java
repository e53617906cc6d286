/*
 * Implements the exposure repository against the remote API. Each call encrypts its request
 * parameters, builds an RxJava Observable from the Api Retrofit service and hands it to the shared
 * HttpRequest, relaying the outcome to the caller's callback. getTopExposure also advances the
 * page number of the request it was given, so the same request object can be reused to fetch
 * successive pages.
 */
package cn.misatix.dating.repository.impl;

import cn.misatix.dating.api.Api;
import cn.misatix.dating.bean.req.ApiBaseParams;
import cn.misatix.dating.bean.req.TopExposureReq;
import cn.misatix.dating.bean.resp.AddExposureResp;
import cn.misatix.dating.bean.resp.ExposureResp;
import cn.misatix.dating.net.HttpRequest;
import cn.misatix.dating.net.RequestCallback;
import cn.misatix.dating.repository.InteractiveRepository;

import com.library.zldbaselibrary.net.RetrofitFactory;

import io.reactivex.rxjava3.core.Observable;

/**
 * @Description 曝光 仓库 远程数据接口实现方式
 */
public class InteractiveRepositoryRemoteImpl implements InteractiveRepository {

    @Override
    public void getTopExposure(TopExposureReq req, RequestCallback<ExposureResp> callback) {
        Observable observable = RetrofitFactory.getInstance()
                .create(Api.class)
                .exposureList(req.encrypt());
        HttpRequest.getInstance().request(observable, new RequestCallback<ExposureResp>() {
            @Override
            public void onNext(ExposureResp exposureResp) {
                // An empty list leaves the page unchanged, so the next call asks for the same page
                // again; a non-empty page 1 becomes page 2 before the caller is told.
                if (!exposureResp.getExposure().isEmpty()) {
                    req.setPage(req.getPage() + 1);
                }
                callback.onNext(exposureResp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }

    @Override
    public void addExposure(ApiBaseParams req, RequestCallback<AddExposureResp> callback) {
        Observable observable = RetrofitFactory.getInstance()
                .create(Api.class)
                .addExposure(req.encrypt());
        // Only forwards both outcomes; unlike getTopExposure, nothing is changed on the request
        // here.
        HttpRequest.getInstance().request(observable, new RequestCallback<AddExposureResp>() {
            @Override
            public void onNext(AddExposureResp addExposureResp) {
                callback.onNext(addExposureResp);

            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }

}
