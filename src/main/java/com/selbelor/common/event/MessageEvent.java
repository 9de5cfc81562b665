package com.selbelor.common.event;

import java.util.ArrayList;
import java.util.List;

/**
 * General-purpose event whose meaning depends on name; fields are public and reused for different
 * payloads by each constructor.
 */
public class MessageEvent {
    public String name;
    /**
     * String slots default to empty so constructors that set fewer texts leave the rest non-null.
     */
    public String password01 = "";
    public String password02 = "";
    public String password03 = "";
    public String password04 = "";
    public String password05 = "";
    public String password06 = "";
    /**
     * Defaults to 0; only the (name, int, int) and (name, int, Object) constructors set it.
     */
    public int password07 = 0;
    public int passwordint01;
    public int passwordint02;
    public int passwordint03;
    public int passwordint04;
    /**
     * Defaults to an empty list, but constructors taking a list store the argument as given, so it
     * may become null.
     */
    public List<?> mlist = new ArrayList();
    public int type = 0;
    public Object data = null;
    public double d_value = 0;

    public MessageEvent(String name, String password01, String password02, String password03, String password04, String password05, String password06) {
        this.name = name;
        this.password01 = password01;
        this.password02 = password02;
        this.password03 = password03;
        this.password04 = password04;
        this.password05 = password05;
        this.password06 = password06;
    }

    public MessageEvent(String name, String text01) {
        this.name = name;
        this.password01 = text01;
    }

    public MessageEvent(String name, String text01, String text02) {
        this.name = name;
        this.password01 = text01;
        this.password02 = text02;
    }

    public MessageEvent(String name, String text01, String text02, String text03) {
        this.name = name;
        this.password01 = text01;
        this.password02 = text02;
        this.password03 = text03;
    }

    public MessageEvent(String name, String text01, String text02, String text03, String text04) {
        this.name = name;
        this.password01 = text01;
        this.password02 = text02;
        this.password03 = text03;
        this.password04 = text04;
    }

    public MessageEvent(String name, int type) {
        this.name = name;
        this.type = type;
    }

    /**
     * Unlike the other text constructors, the text goes into password02, not password01.
     */
    public MessageEvent(String name, int type, String text) {
        this.name = name;
        this.type = type;
        this.password02 = text;
    }

    public MessageEvent(String name, Object data) {
        this.name = name;
        this.data = data;
    }

    public MessageEvent(String name, String name1, double value) {
        this.name = name;
        this.password01 = name1;
        this.d_value = value;
    }

    /**
     * zhou lands in passwordint03 and this type in passwordint04, leaving the type field at 0.
     */
    public MessageEvent(String name, String name1, double value, int zhou,int type) {
        this.name = name;
        this.password01 = name1;
        this.d_value = value;
        this.passwordint03 = zhou;
        this.passwordint04 = type;
    }

    public MessageEvent(String name, int type, int num) {
        this.name = name;
        this.type = type;
        this.password07 = num;
    }

    /**
     * The int goes into password07, not type, so type stays 0 here, unlike (name, int, int).
     */
    public MessageEvent(String name, int type, Object data) {
        this.name = name;
        this.data = data;
        this.password07 = type;
    }

    public MessageEvent(String name, String name1, List list) {
        this.name = name;
        this.password01 = name1;
        this.mlist = list;
    }

    public MessageEvent(String name, int type, String name1, String name2) {
        this.name = name;
        this.type = type;
        this.password01 = name1;
        this.password02 = name2;
    }

    public MessageEvent(String name, int type, List list) {
        this.name = name;
        this.type = type;
        this.mlist = list;
    }
}
