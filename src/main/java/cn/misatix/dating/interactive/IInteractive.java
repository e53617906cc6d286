/*
 * Single-method interface; each implementer supplies what Like does.
 */
package cn.misatix.dating.interactive;

public interface IInteractive {

    /**
     * 点赞效果
     */
    void Like();

}
