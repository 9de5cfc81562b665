/*
 * Callback interface that receives an app bar offset as a float.
 */
package com.selbelor.main.interfaces;

public interface MainAppBarLayoutListener {
    void onOffsetChanged(float offset);
}
