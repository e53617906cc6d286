package cn.misatix.dating.presenter;

import cn.misatix.dating.presenter.contact.SearchContact;

/**
 * Adds nothing to InteractivePresenter.
 */
public class SearchPresenter extends InteractivePresenter<SearchContact.View> implements SearchContact.Presenter {
}
