/*
 * Holds one VIP package: its id, name and coin price, all as Strings. A caller comparing the price
 * with a balance converts it itself.
 */
package com.selbelor.main.bean;

/**
 * 会员套餐：名称和每月的苏币价格
 */
public class VipSetBean {
    private String id;
    private String name;
    private String coin;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }
}
