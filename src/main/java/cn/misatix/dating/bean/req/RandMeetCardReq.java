package cn.misatix.dating.bean.req;

/**
 * Body of api/home/randSquare: the Meet cards the filter selects (gender, online, age, place).
 */
public class RandMeetCardReq extends ApiBaseParams {
    private String location;
    private String age;
    private String showMe;
    private int isOnline;

    public RandMeetCardReq(FriendCardInfoReq filter) {
        location = filter.getLocation();
        age = filter.getMinAge() + "," + filter.getMaxAge();
        showMe = filter.getShowMe();
        isOnline = filter.getIsOnline();
    }
}
