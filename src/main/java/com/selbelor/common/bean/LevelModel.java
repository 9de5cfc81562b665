/*
 * Plain holder for one level: an id, two icon strings and a colour. Because id and colour are
 * ints, a model whose setters were never called reads 0 for both, and a colour of 0 draws fully
 * transparent.
 */
package com.selbelor.common.bean;

/**
 * 等级：id, icons and the colour already parsed to an int (see CommonAppConfig.getUserLevelModel)
 */
public class LevelModel {
    private int id;
    private String icon;
    private String icon_mini;
    private int color;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon_mini() {
        return icon_mini;
    }

    public void setIcon_mini(String icon_mini) {
        this.icon_mini = icon_mini;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
