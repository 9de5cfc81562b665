/*
 * Stand-in for the MagicIndicator library's IPagerTitleView, which no registry serves: a title
 * told when its page is chosen and how far the pager has moved off it (leave) or onto it (enter).
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    /**
     * The library's methods also get the index and total count.
     */
    void onSelected();

    void onDeselected();

    /** fraction 0 (on this page) to 1 (on the next). */
    void onLeave(float fraction);

    /** fraction 0 (on the previous page) to 1 (on this one). */
    void onEnter(float fraction);
}
