package cn.misatix.dating.bean.resp;

/**
 * Body of Api.syncHxVipVerifyStatus. No caller reads a field of it yet, so none is declared.
 */
public class HxVipVerifyStatusResp {
}
