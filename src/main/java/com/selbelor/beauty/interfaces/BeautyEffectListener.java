package com.selbelor.beauty.interfaces;

/**
 * 美颜效果的回调; the live push screen hands one out through ILivePushViewHolder.getEffectListener.
 * No caller invokes any method on it.
 */
public interface BeautyEffectListener {
}
