/*
 * Declares an empty presenter, and a view that has only the interaction callbacks it inherits.
 */
package cn.misatix.dating.presenter.contact;

public interface FilterContact {

    interface Presenter{

    }

    interface View extends InteractiveContact.View{

    }

}
