package com.brilaria.zxy.data.entity;

/**
 * One entry of the post type grid in the "+" menu (PostPopupMenu): its label and icon.
 */
public class PostIconEntity {
    public String name;
    public int iconRes;

    public PostIconEntity(String name, int iconRes) {
        this.name = name;
        this.iconRes = iconRes;
    }
}
