/*
 * Holds one banner entry mapped by fastjson: an image url plus content_type and target strings,
 * each read and written through plain getters and setters.
 */
package com.selbelor.main.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class BannerBean {

    private String mImageUrl;
    private String content_type;
    private String target;

    /**
     * Putting the annotation on both accessors makes fastjson use the JSON key "thumb" in both
     * directions.
     */
    @JSONField(name = "thumb")
    public String getImageUrl() {
        return mImageUrl;
    }
    
    @JSONField(name = "thumb")
    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public String getTarget(){return target;}

    public void setTarget(String target){this.target=target;}

    public String getContent_type(){return  content_type;}

    public void setContent_type(String content_type){this.content_type=content_type;}
}
