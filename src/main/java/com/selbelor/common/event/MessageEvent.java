/*
 * General-purpose event payload: a name plus fixed slots for texts, integers, a double, a list and
 * an object, filled by whichever constructor overload matches the call. Each constructor sets name
 * and a few slots, and the rest keep their defaults, so receivers must know which slots the sender
 * used for a given name. All fields are public and mutable, and no constructor checks its
 * arguments.
 */
package com.selbelor.common.event;

import java.util.ArrayList;
import java.util.List;

public class MessageEvent {
    public String name;
    /**
     * Text slots start as empty strings, so unset ones read as empty rather than null; a
     * constructor given null still stores null.
     */
    public String text01 = "";
    public String text02 = "";
    public String text03 = "";
    public String text04 = "";
    public String text05 = "";
    public String text06 = "";
    /**
     * Stays 0 unless set by the (name, int, int) or (name, int, Object) constructor.
     */
    public int num = 0;
    /**
     * int01 to int04 default to 0; only int03 and int04 are ever set here, by the five-argument
     * double constructor.
     */
    public int int01;
    public int int02;
    public int int03;
    public int int04;
    /**
     * Starts as an empty raw ArrayList; the list constructors store the caller's list object
     * itself, so later changes by either side show in both.
     */
    public List<?> mlist = new ArrayList();
    public int type = 0;
    /**
     * Stays null unless the (name, Object) or (name, int, Object) constructor sets it.
     */
    public Object data = null;
    public double d_value = 0;

    public MessageEvent(String name, String text01, String text02, String text03, String text04, String text05, String text06) {
        this.name = name;
        this.text01 = text01;
        this.text02 = text02;
        this.text03 = text03;
        this.text04 = text04;
        this.text05 = text05;
        this.text06 = text06;
    }

    public MessageEvent(String name, String text01) {
        this.name = name;
        this.text01 = text01;
    }

    public MessageEvent(String name, String text01, String text02) {
        this.name = name;
        this.text01 = text01;
        this.text02 = text02;
    }

    public MessageEvent(String name, String text01, String text02, String text03) {
        this.name = name;
        this.text01 = text01;
        this.text02 = text02;
        this.text03 = text03;
    }

    public MessageEvent(String name, String text01, String text02, String text03, String text04) {
        this.name = name;
        this.text01 = text01;
        this.text02 = text02;
        this.text03 = text03;
        this.text04 = text04;
    }

    /**
     * Sets only name and type; every other slot keeps its default.
     */
    public MessageEvent(String name, int type) {
        this.name = name;
        this.type = type;
    }

    /**
     * Unlike the other text constructors, the text goes into text02, not text01.
     */
    public MessageEvent(String name, int type, String text) {
        this.name = name;
        this.type = type;
        this.text02 = text;
    }

    /**
     * Overloads are chosen by static type: new MessageEvent(n, "x") picks (String, String) and
     * sets text01, while new MessageEvent(n, (Object) "x") lands here and sets data.
     */
    public MessageEvent(String name, Object data) {
        this.name = name;
        this.data = data;
    }

    /**
     * Puts name1 in text01 and the number in d_value; type stays 0.
     */
    public MessageEvent(String name, String name1, double value) {
        this.name = name;
        this.text01 = name1;
        this.d_value = value;
    }

    /**
     * zhou lands in int03 and this type in int04, leaving the type field at 0.
     */
    public MessageEvent(String name, String name1, double value, int zhou,int type) {
        this.name = name;
        this.text01 = name1;
        this.d_value = value;
        this.int03 = zhou;
        this.int04 = type;
    }

    /**
     * The only constructor that sets both type and num.
     */
    public MessageEvent(String name, int type, int num) {
        this.name = name;
        this.type = type;
        this.num = num;
    }

    /**
     * The int goes into num, not type, so type stays 0 here, unlike (name, int, int).
     */
    public MessageEvent(String name, int type, Object data) {
        this.name = name;
        this.data = data;
        this.num = type;
    }

    public MessageEvent(String name, String name1, List list) {
        this.name = name;
        this.text01 = name1;
        this.mlist = list;
    }

    public MessageEvent(String name, int type, String name1, String name2) {
        this.name = name;
        this.type = type;
        this.text01 = name1;
        this.text02 = name2;
    }

    /**
     * Given a List argument, static typing selects this overload over (name, int, Object), so the
     * list goes to mlist with type set, not to data with num set.
     */
    public MessageEvent(String name, int type, List list) {
        this.name = name;
        this.type = type;
        this.mlist = list;
    }
}
