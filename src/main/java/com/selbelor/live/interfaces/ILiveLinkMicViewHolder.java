/*
 * Contract for a link-mic view holder that moves its view left or makes it big, and exposes its
 * small, right and PK containers.
 */
package com.selbelor.live.interfaces;

import android.view.ViewGroup;

public interface ILiveLinkMicViewHolder {
    void changeToLeft();

    void changeToBig();

    ViewGroup getSmallContainer();

    ViewGroup getRightContainer();

    ViewGroup getPkContainer();
}
