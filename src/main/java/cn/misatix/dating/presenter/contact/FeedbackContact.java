/*
 * Sends feedback made of an email, text content and a list of image strings. The view signals
 * success and supplies the feedback type as an int.
 */
package cn.misatix.dating.presenter.contact;

import com.library.zldbaselibrary.view.BaseView;

import java.util.ArrayList;

public interface FeedbackContact {

    interface Presenter{

        void feedback(String email, String content, ArrayList<String> images);

    }

    interface View extends BaseView{

        void onFeedbackSuccess();

        int feedbackType();

    }

}
