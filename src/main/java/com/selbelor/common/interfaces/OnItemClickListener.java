/*
 * Generic listener that receives the clicked item with its list position.
 */
package com.selbelor.common.interfaces;

/**
 * 列表点击接口
 */
public interface OnItemClickListener<T> {

    void onItemClick(T bean, int position);
}
