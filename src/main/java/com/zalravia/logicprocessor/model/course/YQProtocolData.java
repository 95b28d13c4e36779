package com.zalravia.logicprocessor.model.course;

import com.google.gson.annotations.SerializedName;

/**
 * Personal data filled into a course agreement.
 */
public class YQProtocolData {
    private String name;
    @SerializedName("id_card")
    private String idCard;
    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
