/*
 * Declares the exposure operations: loading the accounts pinned to the top exposure list and
 * adding an exposure. Each delivers its parsed response through a RequestCallback.
 */
package cn.misatix.dating.repository;

import cn.misatix.dating.bean.req.ApiBaseParams;
import cn.misatix.dating.bean.req.TopExposureReq;
import cn.misatix.dating.bean.resp.AddExposureResp;
import cn.misatix.dating.bean.resp.ExposureResp;
import cn.misatix.dating.net.RequestCallback;

public interface InteractiveRepository {

    //获得置顶曝光的账号
    void getTopExposure(TopExposureReq req, RequestCallback<ExposureResp> callback);

    //添加曝光
    void addExposure(ApiBaseParams req, RequestCallback<AddExposureResp> callback);

}
