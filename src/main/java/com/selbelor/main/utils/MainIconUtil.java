/*
 * Maps cash type codes 1, 2 and 3 to icon drawables; any other code returns 0, SparseIntArray's
 * default for a missing key.
 */
package com.selbelor.main.utils;

import android.util.SparseIntArray;

import com.selbelor.main.R;

public class MainIconUtil {

    private static SparseIntArray sCashTypeMap = new SparseIntArray();

    static {
        sCashTypeMap.put(1, R.mipmap.icon_cash_ali);
        sCashTypeMap.put(2, R.mipmap.icon_cash_wx);
        sCashTypeMap.put(3, R.mipmap.icon_cash_bank);
    }

    public static int getCashTypeIcon(int type) {
        return sCashTypeMap.get(type);
    }

}
