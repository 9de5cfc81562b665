/*
 * One recharge option, held as two strings (coin amount and price) exactly as given, with no
 * parsing or checks.
 */
package com.selbelor.common.bean;

/**
 * 充值列表的一项：能买到的苏币数和要付的钱
 */
public class CoinBean {
    private String coin;
    private String money;

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
