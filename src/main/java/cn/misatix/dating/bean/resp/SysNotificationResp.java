package cn.misatix.dating.bean.resp;

/**
 * One system message of Api.sysMsg.
 */
public class SysNotificationResp {

    private String content;
    private FromUser fromUser;
    /**
     * HTML built on screen from the sender's nickname and content; the server does not send it.
     */
    private String formatContent;

    public String getContent() {
        return content;
    }

    public FromUser getFromUser() {
        return fromUser;
    }

    public String getFormatContent() {
        return formatContent;
    }

    public void setFormatContent(String formatContent) {
        this.formatContent = formatContent;
    }

    public static class FromUser {
        private int id;
        private String nickname;

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
