/*
 * Holds one membership benefit entry, all set in the constructor: a link, a drawable resource id
 * for its icon, a name and a description. Only the link and description can be changed afterwards.
 */
package com.belviro.main.model;

/**
 * 会员权益列表中的一项
 */
public class VIPListItem {

    private String url;
    private int img;
    private String name;
    private String info;

    public VIPListItem(String url, int img, String name, String info) {
        this.url = url;
        this.img = img;
        this.name = name;
        this.info = info;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
