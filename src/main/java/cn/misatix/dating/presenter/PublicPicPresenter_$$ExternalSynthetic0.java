/*
 * Declares an empty class in the presenter package with no members.
 */
package cn.misatix.dating.presenter;

public class PublicPicPresenter_$$ExternalSynthetic0 {
}
