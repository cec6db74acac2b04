/*
 * One row of the native pay home list, read by Gson or made with Builder, and sorted by priority
 * through compareTo. copy makes a field-by-field duplicate. iconDrawable is transient, so Gson
 * skips it and only Builder or copy sets it.
 */
package com.lanreza.paysdk.pay.model;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;

/**
 * A row of the pay home list. viewType: 0 header, 3 UPI app, 4 UPI screen, 5 wallet, 6 wallets
 * screen, 7 bank, 8 net-banking screen, 9 card screen. Sorted by ascending priority.
 */
public class PayNativeListData implements Comparable<PayNativeListData> {
    @SerializedName("view_type")
    public int viewType;
    @SerializedName("name")
    public String data;
    @SerializedName("code")
    public String code;
    @SerializedName("icon")
    public String iconUri;
    public transient Drawable iconDrawable;
    @SerializedName("priority")
    public int priority;

    /**
     * The copy holds the same drawable object as the source, not a new one; the strings are shared
     * as well.
     */
    public static PayNativeListData copy(PayNativeListData src) {
        PayNativeListData data = new PayNativeListData();
        data.viewType = src.viewType;
        data.data = src.data;
        data.code = src.code;
        data.iconUri = src.iconUri;
        data.iconDrawable = src.iconDrawable;
        data.priority = src.priority;
        return data;
    }

    @Override
    public int compareTo(PayNativeListData o) {
        // Integer.compare avoids the overflow that subtracting extreme priorities would hit.
        return Integer.compare(priority, o.priority);
    }

    public static class Builder {
        /**
         * The builder fills this one item, and each build returns a fresh copy. Setting a field
         * after build therefore leaves rows already built unchanged, and one builder can produce
         * several rows.
         */
        public final PayNativeListData item = new PayNativeListData();

        public Builder(int viewType, String data) {
            item.viewType = viewType;
            item.data = data;
        }

        public Builder code(String code) {
            item.code = code;
            return this;
        }

        public Builder icon(String iconUri) {
            item.iconUri = iconUri;
            return this;
        }

        /**
         * Overload for an already loaded drawable; the string form sets only iconUri, and a row
         * may carry both.
         */
        public Builder icon(Drawable icon) {
            item.iconDrawable = icon;
            return this;
        }

        public Builder priority(int priority) {
            item.priority = priority;
            return this;
        }

        public PayNativeListData build() {
            return copy(item);
        }
    }
}
