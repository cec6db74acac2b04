/*
 * One server-sent home section, holding its rows in a list. It sorts by ascending priority, so a
 * section with priority 1 comes before one with 3.
 */
package com.lanreza.paysdk.pay.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** A section of the pay home list: type is card, recently, options or others. */
public class HomeConfig implements Comparable<HomeConfig> {
    @SerializedName("type")
    public String type;
    @SerializedName("priority")
    public int priority;
    @SerializedName("list")
    public List<PayNativeListData> dataList;

    public String getType() {
        return type;
    }

    public int getPriority() {
        return priority;
    }

    public List<PayNativeListData> getDataList() {
        // A missing list yields an empty list that is stored back, so callers never see null and
        // items they add stay in the section.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        return dataList;
    }

    @Override
    public int compareTo(HomeConfig o) {
        return Integer.compare(priority, o.priority);
    }
}
