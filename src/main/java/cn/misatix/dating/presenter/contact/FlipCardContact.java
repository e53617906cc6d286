/*
 * Declares an empty presenter, and a view that has only the inherited interaction callbacks.
 */
package cn.misatix.dating.presenter.contact;

public interface FlipCardContact {

    interface Presenter{
    }

    interface View extends InteractiveContact.View{

    }

}
