/*
 * Base row with a Gson-mapped name; Card, NetBanking and UpiClient extend it and pass their name
 * to this constructor.
 */
package com.lanreza.paysdk.pay.model;

import com.google.gson.annotations.SerializedName;

/** A list row; a plain instance is a section header. */
public class HeaderListData {
    @SerializedName("name")
    public String name;

    public HeaderListData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
