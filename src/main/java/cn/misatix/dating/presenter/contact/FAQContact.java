/*
 * The presenter declares no methods. The view receives either the FAQ list or a failure signal
 * that carries no detail.
 */
package cn.misatix.dating.presenter.contact;

import cn.misatix.dating.bean.resp.FAQResp;

import com.library.zldbaselibrary.view.BaseView;

import java.util.List;

public interface FAQContact {

    interface Presenter{

    }

    interface View extends BaseView{

        void onFAQLoadSuccess(List<FAQResp> FAQResps);

        void onFAQLoadFailed();
    }

}
