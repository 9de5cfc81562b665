/*
 * Holds one withdrawal record. type is an int that the list maps to an icon. status stays a String
 * and is compared as text, and money and addtime are shown as given.
 */
package com.selbelor.main.bean;

/**
 * 一条提现记录：账户类型（1支付宝 2微信 3银行卡）、账号、金额、状态和时间
 */
public class WithdrawHistoryBean {
    private String id;
    /**
     * An int, so a record without a type reads as 0, which is none of the three types listed
     * above.
     */
    private int type;
    private String account;
    private String money;
    private String status;
    private String addtime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
