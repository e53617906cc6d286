/*
 * Reuses InteractiveContact.View unchanged and declares an empty Presenter.
 */
package cn.misatix.dating.presenter.contact;

public interface SearchContact {

    interface View extends InteractiveContact.View {

    }

    interface Presenter {
    }
}
