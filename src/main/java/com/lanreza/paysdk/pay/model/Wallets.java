/*
 * Holds one wallet entry for a list: the name lives in the HeaderListData base, and the code and
 * icon URI are filled by Gson from the "code" and "icon" JSON keys or by either constructor.
 */
package com.lanreza.paysdk.pay.model;

import com.google.gson.annotations.SerializedName;

public class Wallets extends HeaderListData implements Cloneable {

    public static final String CODE="code";
    public static final String NAME="name";
    public static final String GOOGLE_PAY_CODE = "-4000";
    public static final String AMAZON_CODE = "4008";
    public static final String PAYTM_CODE = "4007";
    public static final String PHONE_PE_CODE = "4009";

    @SerializedName(CODE)
    public String mCode;

    @SerializedName("icon")
    public String mIconUri;

    public String getCode() {
        return mCode;
    }

    public String getIcon() {
        return mIconUri;
    }

    public Wallets(String name, String code, String icon) {
        super(name);
        this.mCode = code;
        this.mIconUri = icon;
    }

    /**
     * Copies through the source's getters, so the new object has the same name, code and icon
     * strings; a null argument throws NullPointerException at the first getter.
     */
    public Wallets(Wallets wallets) {
        super(wallets.getName());
        this.mCode = wallets.getCode();
        this.mIconUri = wallets.getIcon();
    }

}
