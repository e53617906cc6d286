/*
 * Defines the shared interaction contract. The presenter declares actions on other users: like,
 * nope, kiss, super like, like back, block, report, fetching details and fetching card lists in
 * random-meet or filtered form. Every method of the View has a default body, either doing nothing
 * or returning null, 0 or false. Other contacts extend this View and override only the callbacks
 * they use.
 */
package cn.misatix.dating.presenter.contact;

import cn.misatix.dating.bean.InteractiveBean;
import cn.misatix.dating.bean.req.FriendCardInfoReq;
import cn.misatix.dating.bean.req.RandMeetCardReq;
import cn.misatix.dating.bean.resp.FriendBaseInfo;
import cn.misatix.dating.bean.resp.FriendDetailResp;

import com.library.zldbaselibrary.view.BaseView;

import java.util.List;

public interface InteractiveContact {

    interface Presenter{

        void like(InteractiveBean bean);

        void nope(InteractiveBean bean);

        void kiss(InteractiveBean bean);

        /**
         * needJump is echoed in superLikeSuccess.
         */
        void superLike(InteractiveBean bean,boolean needJump);

        void getUserDetailToShow(int userId);

        void likeBack(int userId);

        void block(int userId, String interactiveType);

        void report(int userId,int reportType);

        /**
         * isLoadMoreMode is passed back in the matching success and failure callbacks, so the view
         * can append or replace.
         */
        void getRandomFriendListInfo(RandMeetCardReq randMeetCardReq, boolean isLoadMoreMode);

        void getFriendCardInfo(FriendCardInfoReq req, boolean isLoadMoreMode);

        /**
         * By default this returns false, so nothing is intercepted unless an implementation
         * overrides it.
         */
        default boolean threeDialogIntercept(){
            return false;
        }

    }

    /**
     * Because every method here has a default, a view that skips an override drops that event
     * without any compile error.
     */
    interface View extends BaseView{

        default void likeSuccess(InteractiveBean interactiveBean){

        }

        default void likeBackSuccess(int userId){

        }

        default void matchedSuccess(InteractiveBean interactiveBean){

        }

        default void likeFailed(InteractiveBean interactiveBean,int errorCode){

        }

        default void nopeSuccess(InteractiveBean interactiveBean){

        }

        default void nopeFailed(InteractiveBean interactiveBean,int errorCode){

        }

        default void kissSuccess(InteractiveBean interactiveBean){

        }

        default void kissFailed(InteractiveBean interactiveBean,int errorCode){

        }

        /**
         * needJump arrives unchanged from the superLike call.
         */
        default void superLikeSuccess(InteractiveBean interactiveBean,boolean needJump){

        }

        default void superLikeMatchedSuccess(InteractiveBean interactiveBean){

        }

        default void superLikeFailed(InteractiveBean interactiveBean, int errorCode){

        }

        default void showAddPublicPhotoDialog(){

        }

        default void showVerifyDialog(){

        }

        default void blockSuccess(String msg, int userId){

        }

        default void blockFailed(int userId, String reason){

        }

        default void reportSuccess(String msg, int userId){

        }

        default void reportFailed(int userId, String reason){

        }

        default void getRandomMeetCardInfoLoadSuccess(List<FriendBaseInfo> friendBaseInfoList, boolean isLoadMoreMode){

        }

        /**
         * The default returns null, so any caller must handle a view that does not supply a
         * request.
         */
        default RandMeetCardReq currentRandMeetCardReq(){ return null; }

        default void getRandomFriendListInfoFailed(int status, boolean isLoadMoreMode){

        }

        default void removeLikedData(int userId) {

        }

        default void getFriendListInfoSuccess(List<FriendBaseInfo> friendBaseInfoList, boolean isLoadMoreMode) {

        }

        default void getFriendListInfoFailed(int status, boolean isLoadMoreMode) {

        }

        default void getFriendCardInfoSuccess(List<FriendBaseInfo> friendBaseInfoList, boolean isLoadMoreMode) {

        }

        /**
         * Unlike the success callback, this failure callback gets no isLoadMoreMode flag.
         */
        default void getFriendCardInfoFailed(int status) {

        }

        default void getFriendDetailSuccess(FriendDetailResp friendDetailResp) {

        }

        /**
         * errorCode is the failed detail request's error code, passed alongside the throwable.
         */
        default void getFriendDetailFailed(Throwable e, int errorCode) {

        }

        /**
         * This also defaults to null, like currentRandMeetCardReq.
         */
        default FriendCardInfoReq currentFriendCardInfoReq(){ return null; }

        /**
         * The default of 0 means a view that does not override this reports no remaining cards.
         */
        default int remainingFriendCardInfo(){ return 0 ; }

        /**
         * This receives the end time of the countdown as a long, not a duration.
         */
        default void countDown(long countDownEndTime){

        }

    }

}
