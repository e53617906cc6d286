package cn.misatix.dating.bean.resp;

/**
 * Body of Api.getEmailConfig. No caller reads a field of it, so none is declared.
 */
public class EmailConfigResp {
}
