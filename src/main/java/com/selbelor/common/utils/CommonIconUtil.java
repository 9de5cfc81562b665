/*
 * Maps a sex code to an icon: 2 gives female, any other value male.
 */
package com.selbelor.common.utils;

import com.selbelor.common.R;

public class CommonIconUtil {

    public static int getSexIcon(int sex) {
        return sex == 2 ? R.mipmap.icon_sex_female_1 : R.mipmap.icon_sex_male_1;
    }
}
