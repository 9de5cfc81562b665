/*
 * Stand-in for the MagicIndicator library's IPagerIndicator, which no registry serves: a view
 * drawn over the titles that follows the pager's scroll.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    /**
     * The library receives position data here instead of the title views.
     */
    void setTitles(List<View> titles);

    void onPageScrolled(int position, float positionOffset);
}
