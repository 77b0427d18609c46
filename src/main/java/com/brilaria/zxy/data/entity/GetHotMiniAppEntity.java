/*
 * Wraps the MiniAppEntity list found under the JSON key "app_list"; the constructor and the setter
 * store the given list reference as is, without copying it.
 */
package com.brilaria.zxy.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetHotMiniAppEntity extends BaseEntity {
    @SerializedName("app_list")
    private List<MiniAppEntity> miniAppList;
    public GetHotMiniAppEntity(List<MiniAppEntity> miniAppList){
        this.miniAppList = miniAppList;
    }
    public List<MiniAppEntity> getMiniAppList()
    {
        return miniAppList;
    }

    public void setMiniAppList(List<MiniAppEntity> miniAppList) {
        this.miniAppList = miniAppList;
    }
}
