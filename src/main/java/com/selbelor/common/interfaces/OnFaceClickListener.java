/*
 * Listener for a delete click and a click carrying content and length.
 */
package com.selbelor.common.interfaces;

public interface OnFaceClickListener {
    void onFaceDeleteClick();
    void onFaceClick(String content,int length);
}
