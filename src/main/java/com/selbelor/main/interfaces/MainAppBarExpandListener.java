/*
 * Callback interface with one method taking a boolean expand flag.
 */
package com.selbelor.main.interfaces;

public interface MainAppBarExpandListener {

    void onExpand(boolean expand);
}
