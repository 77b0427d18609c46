package com.brilaria.zxy.data.entity;

import com.google.gson.annotations.SerializedName;

import unnamed.AppFileUtils;

/**
 * An image of a draft article (table IMAGE_ENTITY), owned by the article with id oid.
 * data (not stored) carries the image as Base64 once initData has run.
 */
public class ImageEntity {
    private Long id;
    @SerializedName("name")
    private String name;
    /** Local file path. */
    @SerializedName("url")
    private String url;
    private Long oid;
    @SerializedName("data")
    private String data;

    public ImageEntity() {
    }

    public ImageEntity(Long id, String name, String url, Long oid) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.oid = oid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getOid() {
        return oid;
    }

    public void setOid(Long oid) {
        this.oid = oid;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public ImageEntity(String name, String path) {
        this.name = name;
        this.url = path;
    }

    /** Reads the image file into data (Base64). */
    public void initData() {
        data = AppFileUtils.readFileAsBase64(url);
    }

    @Override
    public String toString() {
        return "ImageEntity{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", oid=" + oid +
                '}';
    }
}
