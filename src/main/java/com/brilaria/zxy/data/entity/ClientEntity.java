/*
 * Response model adding one int client id, which Gson matches by the field name client_id.
 */
package com.brilaria.zxy.data.entity;

public class ClientEntity extends BaseEntity {
    private int client_id;
    
    public int getClient(){
        return  client_id;
    }
    
    public void setClient(int id) {
        this.client_id = id;
    }
}
