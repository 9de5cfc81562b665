package com.selbelor.live.socket;

/**
 * A socket frame {"code":200,"data":{...}}; data is kept as its JSON text.
 */
public class SocketReceiveBean {
    /**
     * The object's JSON text, parsed again by whoever reads it.
     */
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
