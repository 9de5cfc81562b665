package com.selbelor.common.interfaces;

public interface KeyBoardHeightChangeListener {
    /**
     * 通知键盘高度改变
     * @param keyboardHeight 键盘高度
     * @param inputEditTextHeight 当前输入框高度
     */
    void onKeyBoardHeightChanged(int keyboardHeight,int inputEditTextHeight);
    /**
     * Lets the caller ask whether the soft keyboard is showing now, not just its height.
     */
    boolean isSoftInputShowed();
}
