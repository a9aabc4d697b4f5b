package com.pritaza.jganzhiyun.module.smart_breaker.entity;

/**
 * A menu cell of the breaker home: icon, label and background drawable.
 */
public class SmartBean {

    private int image;
    private String text;
    private int color;

    public SmartBean(int image, String text, int color) {
        this.image = image;
        this.text = text;
        this.color = color;
    }

    public int getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }
}
