/*
 * Builds on InteractiveContact.View with argument-free like, nope and match callbacks, super-like
 * results and an isHotJoin query; the Presenter declares nothing.
 */
package cn.misatix.dating.presenter.contact;

public interface ProfileDetailContact {

    interface View extends InteractiveContact.View {

        void onLikeSuccess();

        void nopeSuccess();

        void matchedSuccess();

        boolean isHotJoin();

        void superLikeSuccess(boolean matched);

        void superLikeFailed();

    }

    interface Presenter {
    }


}
