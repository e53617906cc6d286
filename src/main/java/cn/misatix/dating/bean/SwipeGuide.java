/*
 * Carries five independent on/off flags for swipe guides, all false by default, with plain getters
 * and setters and no other logic.
 */
package cn.misatix.dating.bean;

public class SwipeGuide {

    private boolean firstLeftSwipeGuide = false;
    private boolean firstRightSwipeGuide = false;
    /**
     * The numeric suffixes are only part of the names; nothing in this class ties them to a count
     * or checks them.
     */
    private boolean swipeGuide5 = false;
    private boolean swipeGuide15 = false;
    private boolean swipeGuide25 = false;

    /**
     * Arguments map to fields in the order the fields are declared. Since all five are booleans,
     * the compiler cannot catch two swapped arguments.
     */
    public SwipeGuide(boolean firstLeftSwipeGuide, boolean firstRightSwipeGuide,
                      boolean swipeGuide5,
                      boolean swipeGuide15,
                      boolean swipeGuide25) {
        this.firstLeftSwipeGuide = firstLeftSwipeGuide;
        this.firstRightSwipeGuide = firstRightSwipeGuide;
        this.swipeGuide5 = swipeGuide5;
        this.swipeGuide15 = swipeGuide15;
        this.swipeGuide25 = swipeGuide25;
    }

    public boolean isFirstLeftSwipeGuide() {
        return firstLeftSwipeGuide;
    }

    public void setFirstLeftSwipeGuide(boolean firstLeftSwipeGuide) {
        this.firstLeftSwipeGuide = firstLeftSwipeGuide;
    }

    public boolean isFirstRightSwipeGuide() {
        return firstRightSwipeGuide;
    }

    public void setFirstRightSwipeGuide(boolean firstRightSwipeGuide) {
        this.firstRightSwipeGuide = firstRightSwipeGuide;
    }

    public boolean isSwipeGuide5() {
        return swipeGuide5;
    }

    public void setSwipeGuide5(boolean swipeGuide5) {
        this.swipeGuide5 = swipeGuide5;
    }

    public boolean isSwipeGuide15() {
        return swipeGuide15;
    }

    public void setSwipeGuide15(boolean swipeGuide15) {
        this.swipeGuide15 = swipeGuide15;
    }

    public boolean isSwipeGuide25() {
        return swipeGuide25;
    }

    public void setSwipeGuide25(boolean swipeGuide25) {
        this.swipeGuide25 = swipeGuide25;
    }
}
