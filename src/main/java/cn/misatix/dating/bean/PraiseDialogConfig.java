/*
 * Texts for a praise dialog: its title, its body, and the labels of its confirm and copy buttons.
 * It has no setters or constructor, so the fields stay null unless a reflective reader such as
 * Gson fills them.
 */
package cn.misatix.dating.bean;

public class PraiseDialogConfig {
    private String title;
    private String content;
    private String sureButtonContent;
    private String copyButtonContent;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSureButtonContent() {
        return sureButtonContent;
    }

    public String getCopyButtonContent() {
        return copyButtonContent;
    }
}
