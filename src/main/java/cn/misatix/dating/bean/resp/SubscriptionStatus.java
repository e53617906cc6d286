package cn.misatix.dating.bean.resp;

/**
 * Body of Api.verifySubscriptionStatus: whether subscriptions may still be offered to the current
 * Play account. Otherwise only one-time goods are shown.
 */
public class SubscriptionStatus {

    private boolean showSubscription;

    public boolean showSubscription() {
        return showSubscription;
    }
}
