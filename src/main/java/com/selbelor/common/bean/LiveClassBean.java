package com.selbelor.common.bean;

/**
 * 直播分类。checked and type are set on the client: checked marks the class already chosen, type
 * is the list it was picked from (the bean is posted on EventBus when picked).
 */
public class LiveClassBean {
    private String id;
    private String name;
    private boolean checked;
    /**
     * Lets an EventBus subscriber tell which list a pick came from, since several can receive this
     * same bean type.
     */
    private String type;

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

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
