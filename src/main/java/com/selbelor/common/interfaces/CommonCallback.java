/*
 * Generic single-method callback that hands one value of type T.
 */
package com.selbelor.common.interfaces;

public abstract class CommonCallback<T> {
    public abstract void callback(T bean);
}
