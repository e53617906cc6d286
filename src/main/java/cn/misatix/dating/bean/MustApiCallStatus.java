/*
 * Holds a user review status code. def() returns a new instance with status 0 on each call, so
 * changing one result never affects another.
 */
package cn.misatix.dating.bean;

public class MustApiCallStatus {
    public int getUserReviewStatus() {
        return userReviewStatus;
    }

    public void setUserReviewStatus(int userReviewStatus) {
        this.userReviewStatus = userReviewStatus;
    }

    public MustApiCallStatus(int userReviewStatus) {
        this.userReviewStatus = userReviewStatus;
    }

    /**
     * 用户审核的状态
     */
    private int userReviewStatus;


    public static MustApiCallStatus def() {
        return new MustApiCallStatus(0);
    }

}
