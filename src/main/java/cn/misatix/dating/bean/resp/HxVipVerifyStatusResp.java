package cn.misatix.dating.bean.resp;

import cn.misatix.dating.db.entity.HxVipVerifyStatus;

import java.util.List;

/**
 * Body of Api.syncHxVipVerifyStatus: the VIP and verification status of the chat users asked.
 */
public class HxVipVerifyStatusResp {
    private List<HxVipVerifyStatus> rows;

    public List<HxVipVerifyStatus> getRows() {
        return rows;
    }
}
