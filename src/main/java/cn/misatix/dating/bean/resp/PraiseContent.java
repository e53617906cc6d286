package cn.misatix.dating.bean.resp;

/**
 * Body of Api.getPraiseContent: a suggested review text, read as a public field.
 */
public class PraiseContent {
    public String content;
}
