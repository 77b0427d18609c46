/*
 * Holds the signed order string read from the JSON key "order_string" and hands it back unchanged.
 */
package com.brilaria.zxy.data.entity;

import com.google.gson.annotations.SerializedName;

public class GetAliPayOrderEntity {
    @SerializedName("order_string")
    private String signedOrder;

    public String getSignedOrder() {
        return signedOrder;
    }

    public void setSignedOrder(String signedOrder) {
        this.signedOrder = signedOrder;
    }
}
