/*
 * Holds one third-party entry for the UI: a type code string, a string-resource id for the label,
 * two drawable ids and a checked flag. The static factories build a fresh list on every call. The
 * login list holds two entries with type codes "1" and "2". The three share lists each hold four
 * entries and leave the type empty. The label id is also a key of MobConst.MAP, so getName() of a
 * share entry is a valid platType for MobShareUtil.execute.
 */
package com.selbelor.common.mob;

import com.selbelor.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 第三方标识
 */

public class MobBean {
    /**
     * Starts as "" from the constructor, so it is null only if setType(null) is called.
     */
    private String mType;//"",1、微信登录；2、QQ登录
    /**
     * A string resource id, not text; the share lists use it as the lookup key into MobConst.MAP.
     */
    private int mName;
    /**
     * The login list sets both icons to the same drawable, while each share entry gets two
     * different drawables.
     */
    private int mIcon1;
    private int mIcon2;
    /**
     * Defaults to false; none of the factories here set it.
     */
    private boolean mChecked;

    /**
     * The share factories never call setType, so their entries keep this empty type.
     */
    public MobBean() {
        mType = "";
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public int getName() {
        return mName;
    }

    public void setName(int text) {
        this.mName = text;
    }

    public int getIcon1() {
        return mIcon1;
    }

    public void setIcon1(int icon) {
        this.mIcon1 = icon;
    }

    public int getIcon2() {
        return mIcon2;
    }

    public void setIcon2(int icon) {
        this.mIcon2 = icon;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    /**
     * Returns WeChat first with type "1", then QQ with type "2".
     */
    public static List<MobBean> getLoginTypeList() {
        List<MobBean> list = new ArrayList<>();
        MobBean wx = new MobBean();
        wx.setIcon1(R.mipmap.lb_pic_034);
        wx.setIcon2(R.mipmap.lb_pic_034);
        wx.setType("1");
        wx.setName(R.string.mob_wx);
        MobBean qq = new MobBean();
        qq.setIcon1(R.mipmap.lb_pic_035);
        qq.setIcon2(R.mipmap.lb_pic_035);
        qq.setType("2");
        qq.setName(R.string.mob_qq);
        list.add(wx);
        list.add(qq);
        return list;
    }

    /**
     * Four entries in this order: mob_wx, mob_qq, mob_wx_pyq, mob_qzone. Each is a new object with
     * an empty type.
     */
    public static List<MobBean> getLiveReadyShareTypeList() {
        List<MobBean> list = new ArrayList<>();
        MobBean wx = new MobBean();
        wx.setIcon1(R.mipmap.icon_share_wx_3);
        wx.setIcon2(R.mipmap.icon_share_wx_4);
        wx.setName(R.string.mob_wx);
        MobBean qq = new MobBean();
        qq.setIcon1(R.mipmap.icon_share_qq_3);
        qq.setIcon2(R.mipmap.icon_share_qq_4);
        qq.setName(R.string.mob_qq);
        MobBean wxCircle = new MobBean();
        wxCircle.setIcon1(R.mipmap.icon_share_pyq_3);
        wxCircle.setIcon2(R.mipmap.icon_share_pyq_4);
        wxCircle.setName(R.string.mob_wx_pyq);
        MobBean qzone = new MobBean();
        qzone.setIcon1(R.mipmap.icon_share_qzone_3);
        qzone.setIcon2(R.mipmap.icon_share_qzone_4);
        qzone.setName(R.string.mob_qzone);
        list.add(wx);
        list.add(qq);
        list.add(wxCircle);
        list.add(qzone);
        return list;
    }

    /**
     * Builds the same four entries as getLiveReadyShareTypeList, in the same order, as new
     * objects.
     */
    public static List<MobBean> getLiveShareTypeList() {
        List<MobBean> list = new ArrayList<>();
        MobBean wx = new MobBean();
        wx.setIcon1(R.mipmap.icon_share_wx_3);
        wx.setIcon2(R.mipmap.icon_share_wx_4);
        wx.setName(R.string.mob_wx);
        MobBean qq = new MobBean();
        qq.setIcon1(R.mipmap.icon_share_qq_3);
        qq.setIcon2(R.mipmap.icon_share_qq_4);
        qq.setName(R.string.mob_qq);
        MobBean wxCircle = new MobBean();
        wxCircle.setIcon1(R.mipmap.icon_share_pyq_3);
        wxCircle.setIcon2(R.mipmap.icon_share_pyq_4);
        wxCircle.setName(R.string.mob_wx_pyq);
        MobBean qzone = new MobBean();
        qzone.setIcon1(R.mipmap.icon_share_qzone_3);
        qzone.setIcon2(R.mipmap.icon_share_qzone_4);
        qzone.setName(R.string.mob_qzone);
        list.add(wx);
        list.add(qq);
        list.add(wxCircle);
        list.add(qzone);
        return list;
    }

    /**
     * Builds the same four entries as the live share lists, in the same order, as new objects.
     */
    public static List<MobBean> getVideoShareTypeList() {
        List<MobBean> list = new ArrayList<>();
        MobBean wx = new MobBean();
        wx.setIcon1(R.mipmap.icon_share_wx_3);
        wx.setIcon2(R.mipmap.icon_share_wx_4);
        wx.setName(R.string.mob_wx);
        MobBean qq = new MobBean();
        qq.setIcon1(R.mipmap.icon_share_qq_3);
        qq.setIcon2(R.mipmap.icon_share_qq_4);
        qq.setName(R.string.mob_qq);
        MobBean wxCircle = new MobBean();
        wxCircle.setIcon1(R.mipmap.icon_share_pyq_3);
        wxCircle.setIcon2(R.mipmap.icon_share_pyq_4);
        wxCircle.setName(R.string.mob_wx_pyq);
        MobBean qzone = new MobBean();
        qzone.setIcon1(R.mipmap.icon_share_qzone_3);
        qzone.setIcon2(R.mipmap.icon_share_qzone_4);
        qzone.setName(R.string.mob_qzone);
        list.add(wx);
        list.add(qq);
        list.add(wxCircle);
        list.add(qzone);
        return list;
    }
}
