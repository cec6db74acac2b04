/*
 * A net-banking bank row with Gson-mapped code and icon; the copy constructor takes name, code and
 * icon from another instance.
 */
package com.lanreza.paysdk.pay.model;

import com.google.gson.annotations.SerializedName;

public class NetBanking extends HeaderListData {
    @SerializedName("code")
    public String code;
    @SerializedName("icon")
    public String icon;

    public NetBanking(NetBanking netBanking) {
        super(netBanking.getName());
        this.code = netBanking.getCode();
        this.icon = netBanking.getIcon();
    }

    public String getCode() {
        return code;
    }

    public String getIcon() {
        return icon;
    }
}
