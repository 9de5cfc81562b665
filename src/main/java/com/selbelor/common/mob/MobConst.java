/*
 * Maps each of four share-label string resource ids to its ShareSDK platform name.
 * MobShareUtil.execute looks the platform up here and does nothing for an id that is not in the
 * map.
 */
package com.selbelor.common.mob;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.selbelor.common.R;

import java.util.HashMap;
import java.util.Map;

public class MobConst {
    public static final Map<Integer, String> MAP = new HashMap<>();
    static {
        MAP.put(R.string.mob_qq, QQ.NAME);
        MAP.put(R.string.mob_qzone, QZone.NAME);
        MAP.put(R.string.mob_wx, Wechat.NAME);
        MAP.put(R.string.mob_wx_pyq, WechatMoments.NAME);
    }
}
