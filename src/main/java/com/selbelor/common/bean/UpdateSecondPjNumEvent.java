/*
 * Mutable event that carries a String id and a boolean flag, both set at construction; either can
 * later be read or replaced through its getter and setter.
 */
package com.selbelor.common.bean;

public class UpdateSecondPjNumEvent {
    private String firstId;
    private boolean isAdd;

    public UpdateSecondPjNumEvent(String firstId,boolean isAdd){
        this.firstId = firstId;
        this.isAdd = isAdd;
    }

    public String getFirstId() {
        return firstId;
    }

    public void setFirstId(String firstId) {
        this.firstId = firstId;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }
}
