package cn.misatix.dating.bean.resp;

import android.text.TextUtils;

/**
 * One suggested opening line of Api.getRecommendChat, cached in Hawk as "LIST_RECOMMEND_CHAT".
 * The content is a template in which {@link #NAME_PLACEHOLDER} stands for the other user's
 * nickname.
 */
public class RecommendChatResp {

    public static final String NAME_PLACEHOLDER = "{nickname}";

    private String content;
    /**
     * Where the line is offered: "chat" in a conversation, "matched" right after a match.
     */
    private String level;

    public String getLevel() {
        return level;
    }

    /**
     * The line as sent, with the nickname filled in.
     */
    public String getContent(String nickname) {
        return content == null ? "" : content.replace(NAME_PLACEHOLDER, nickname == null ? "" : nickname);
    }

    /**
     * The line as shown: HTML with the nickname highlighted.
     */
    public String getHtmlContent(String nickname) {
        if (content == null) {
            return "";
        }
        String name = "<font color='#974DFF'>" + TextUtils.htmlEncode(nickname == null ? "" : nickname) + "</font>";
        return TextUtils.htmlEncode(content).replace(NAME_PLACEHOLDER, name);
    }
}
