package com.brilaria.zxy.data.entity;

/**
 * An ad record (table ADENTITY).
 */
public class ADEntity {
    private Long id;

    public ADEntity() {
    }

    public ADEntity(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
