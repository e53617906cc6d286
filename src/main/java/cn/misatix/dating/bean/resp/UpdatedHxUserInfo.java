package cn.misatix.dating.bean.resp;

/**
 * One item of Api.updateHxUserInfo. No caller reads a field of it yet, so none is declared.
 */
public class UpdatedHxUserInfo {
}
