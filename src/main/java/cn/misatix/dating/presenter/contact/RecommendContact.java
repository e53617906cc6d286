/*
 * Adds to InteractiveContact.View a matchedSuccess callback keyed by user id; the Presenter is
 * empty.
 */
package cn.misatix.dating.presenter.contact;

public interface RecommendContact {

    interface View extends InteractiveContact.View {

        void matchedSuccess(int userId);
    }

    interface Presenter {
    }
}
