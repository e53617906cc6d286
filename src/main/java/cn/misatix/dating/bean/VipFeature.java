/*
 * Describes one VIP feature entry, made of a title, subtitle, drawable resource id and numeric id,
 * and supplies a fixed default list of twelve such entries. buildDefFeatureList2 creates the
 * entries with ids 1 to 12 and returns them in ascending id order. Only the second entry varies,
 * according to a like count passed in. countDownStr is a separate optional text that neither
 * constructor fills.
 */
package cn.misatix.dating.bean;

import cn.misatix.dating.R;

import java.util.ArrayList;
import java.util.List;

public class VipFeature {
    private String featureTitle;
    private String featureSubTitle;
    /**
     * Android drawable resource id taken from R, not image data; it is 0 when the no-arg
     * constructor is used.
     */
    private int featureDrawable;
    /**
     * Set to one of the ID_ constants by buildDefFeatureList2; the constructors themselves accept
     * any int.
     */
    private int id;

    /**
     * Public, and also exposed through a getter and setter; it stays null unless a caller sets it.
     */
    public String countDownStr;

    public String getCountDownStr() {
        return countDownStr;
    }

    public void setCountDownStr(String countDownStr) {
        this.countDownStr = countDownStr;
    }




    /**
     * Leaves every field at its default: null strings, with drawable and id at zero.
     */
    public VipFeature() {
    }

    public VipFeature(String featureTitle, String featureSubTitle, int featureDrawable, int id) {
        this.featureTitle = featureTitle;
        this.featureSubTitle = featureSubTitle;
        this.featureDrawable = featureDrawable;
        this.id = id;
    }

    public String getFeatureTitle() {
        return featureTitle;
    }

    public void setFeatureTitle(String featureTitle) {
        this.featureTitle = featureTitle;
    }

    public String getFeatureSubTitle() {
        return featureSubTitle;
    }

    public void setFeatureSubTitle(String featureSubTitle) {
        this.featureSubTitle = featureSubTitle;
    }

    public int getFeatureDrawable() {
        return featureDrawable;
    }

    public void setFeatureDrawable(int featureDrawable) {
        this.featureDrawable = featureDrawable;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The ids follow list order, so an entry's index in buildDefFeatureList2's result equals its
     * id minus one; for example ID_UNLOCK_VISITOR (5) sits at index 4.
     */
    public static final int ID_UNLOCK_ALL_FEATURES = 1;
    public static final int ID_UNLOCK_LIKE_ME = 2;
    public static final int ID_SKIP_MATCH_TO_CHAT = 3;
    public static final int ID_UNLOCK_MY_LIKE = 4;
    public static final int ID_UNLOCK_VISITOR = 5;
    public static final int ID_SEE_MORE_TOP_PICKS = 6;
    public static final int ID_UNLIMITED_LIKES = 7;
    public static final int ID_EXPOSURE = 8;
    public static final int ID_UNLOCK_SUPER_LIKE = 9;
    public static final int ID_UNLIMITED_REWINDS = 10;
    public static final int ID_FULL_ACCESS_TO_SEARCH = 11;
    public static final int ID_OTHER_ADVANCES_FEATURES = 12;

    /**
     * Builds a new ArrayList of new entries on every call, so callers may reorder or edit the
     * result without affecting later calls.
     */
    public static List<VipFeature> buildDefFeatureList2(int likeMeNum) {
        VipFeature unlackAllFeatures = new VipFeature("Unlock All Features", "Arbitrary match and chat", R.drawable.icon_vip_new_feature_1, ID_UNLOCK_ALL_FEATURES);
        // Title: a likeMeNum of 0 or below gives "See Who Likes You". A value from 1 to 99 prints
        // the number, so 42 gives "42 people already like you". A value of 100 or more is capped
        // to "99+ people already like you". The subtitle switches on the same likeMeNum > 0 test.
        VipFeature seeWhoLikesYou = new VipFeature(likeMeNum > 0 ? (likeMeNum > 99 ? "99+" : (likeMeNum + "")) + " people already like you" : "See Who Likes You", likeMeNum > 0 ? "See who likes you & match instantly" : "Match with them instantly", R.drawable.icon_vip_new_feature_2, ID_UNLOCK_LIKE_ME);
        VipFeature chatWithPeopleDirectly = new VipFeature("Chat with people directly", "Skip match and first confession", R.drawable.icon_vip_new_feature_3, ID_SKIP_MATCH_TO_CHAT);

        VipFeature seeMyLikes = new VipFeature("Unlock My Likes", "Impress your likes with a second chance", R.drawable.icon_vip_new_feature_4, ID_UNLOCK_MY_LIKE);
        VipFeature neverMissPossibleMatch = new VipFeature("Never Miss Possible Match", "View who see your profile", R.drawable.icon_vip_new_feature_5, ID_UNLOCK_VISITOR);
        VipFeature seeMoreTopPicks = new VipFeature("See More Top Picks", "Get full access to Top Picks, Likes you, Send unlimited Likes", R.drawable.icon_vip_new_feature_6, ID_SEE_MORE_TOP_PICKS);
        VipFeature unlimitedLikes = new VipFeature("Unlimited Likes", "Send as many likes as you want", R.drawable.icon_vip_new_feature_7, ID_UNLIMITED_LIKES);
        VipFeature monthBoostFreeNum = new VipFeature("1~6 Free Boost Every Month", "Skip the line & get more matches", R.drawable.icon_vip_new_feature_8, ID_EXPOSURE);

        VipFeature dailySuperLikeFreeNum = new VipFeature("10 Free Super-likes Everyday", "You're 5x more likely to get a match", R.drawable.icon_vip_new_feature_9, ID_UNLOCK_SUPER_LIKE);
        VipFeature unlimitedRewinds = new VipFeature("Unlimited Rewinds", "Get nope back and try again", R.drawable.icon_vip_new_feature_10, ID_UNLIMITED_REWINDS);
        VipFeature fullAccessToSearch = new VipFeature("Full Access to Search", "Filter profiles to make faster matches", R.drawable.icon_vip_new_feature_11, ID_FULL_ACCESS_TO_SEARCH);
        VipFeature otherAdvanceFeatures = new VipFeature("Other Advanced Features", "Stealth mode settings and get VIP emblem", R.drawable.icon_vip_new_feature_12, ID_OTHER_ADVANCES_FEATURES);

        // Insertion order sets the order of the returned list and matches the ascending ids.
        List<VipFeature> list = new ArrayList<>();
        list.add(unlackAllFeatures);
        list.add(seeWhoLikesYou);
        list.add(chatWithPeopleDirectly);
        list.add(seeMyLikes);
        list.add(neverMissPossibleMatch);
        list.add(seeMoreTopPicks);
        list.add(unlimitedLikes);
        list.add(monthBoostFreeNum);
        list.add(dailySuperLikeFreeNum);
        list.add(unlimitedRewinds);
        list.add(fullAccessToSearch);
        list.add(otherAdvanceFeatures);
        return list;
    }
}
