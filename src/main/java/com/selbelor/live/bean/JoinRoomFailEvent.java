package com.selbelor.live.bean;

/**
 * Posted on the EventBus when Live.enterRoom refuses the socket's client id; msg is the server's.
 */
public class JoinRoomFailEvent {
    /**
     * A null or empty msg makes ToastUtil.show display nothing.
     */
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
