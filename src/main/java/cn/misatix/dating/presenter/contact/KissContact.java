/*
 * Pages through kisses with separate initial and load-more calls and checks whether a target is
 * locked. The view receives each page or a noData error code.
 */
package cn.misatix.dating.presenter.contact;

import cn.misatix.dating.bean.resp.InteractiveDetail;

import com.library.zldbaselibrary.view.BaseView;

public interface KissContact {

    interface Presenter{

        void getKiss();

        void loadMoreKiss();

        void hasBeenLocked(int targetUserId);

    }

    interface View extends BaseView{

        void getKissInfoSuccess(InteractiveDetail interactiveDetail);

        void loadMoreKissInfoSuccess(InteractiveDetail interactiveDetail);

        void noData(int errorCode);

    }

}
