/*
 * Callback that receives the integer ID of a clicked live function.
 */
package com.selbelor.live.interfaces;

public interface LiveFunctionClickListener {
    void onClick(int funcationID);
}
