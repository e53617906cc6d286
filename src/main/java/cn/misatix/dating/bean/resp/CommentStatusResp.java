package cn.misatix.dating.bean.resp;

/**
 * Body of Api.hasComment. Callers read the public field; 1 means a comment was already sent.
 */
public class CommentStatusResp {
    public int hasComment;
}
