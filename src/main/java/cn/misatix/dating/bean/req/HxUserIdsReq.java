package cn.misatix.dating.bean.req;

import java.util.List;

/**
 * Body of api/common/handlerEasemobMetadata and api/notify/getUserInfoByHxIm: the chat users of
 * the conversation list.
 */
public class HxUserIdsReq extends ApiBaseParams {
    private List<String> hxUserIds;

    public HxUserIdsReq(List<String> hxUserIds) {
        this.hxUserIds = hxUserIds;
    }
}
