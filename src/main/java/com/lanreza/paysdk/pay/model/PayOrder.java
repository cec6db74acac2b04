/*
 * The game's payment order, filled by field name from the game's JSON and carried between
 * components as a Parcelable. The pay flow sets payType, userSource, token, vdmPhoneNumber and
 * realPhone later through the setters. In the tests an order needs mid, mOrderId, uid, payAmount
 * and a valid userSource before it is paid. A "vdm" order also needs a token so that its phone can
 * be fetched.
 */
package com.lanreza.paysdk.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The game's order. JSON names are the field names (as the game sends them).
 */
public class PayOrder implements Parcelable {
    public String mid;
    public String mOrderId;
    public String uid;
    public String payAmount;
    public String unit;
    public String phoneNumber;
    public String vdmPhoneNumber;
    public String callbackUrl;
    public String payType;
    public String channelId;
    public String orderName;
    public String clientType;
    public String checksum;
    public String userSource;
    public String token;
    /**
     * In the tests this is true only when vdmPhoneNumber came from the phone lookup; the fallback
     * number leaves it false.
     */
    public boolean realPhone;

    public PayOrder() {
    }

    /**
     * Must read the fields in the same order writeToParcel writes them: fifteen strings, then
     * realPhone as one byte. A field added to one method and not the other garbles every value
     * after it.
     */
    protected PayOrder(Parcel in) {
        mid = in.readString();
        mOrderId = in.readString();
        uid = in.readString();
        payAmount = in.readString();
        unit = in.readString();
        phoneNumber = in.readString();
        vdmPhoneNumber = in.readString();
        callbackUrl = in.readString();
        payType = in.readString();
        channelId = in.readString();
        orderName = in.readString();
        clientType = in.readString();
        checksum = in.readString();
        userSource = in.readString();
        token = in.readString();
        realPhone = in.readByte() != 0;
    }

    /**
     * flags is unused, and every field is written, nulls included, since Parcel.writeString
     * accepts null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mid);
        dest.writeString(mOrderId);
        dest.writeString(uid);
        dest.writeString(payAmount);
        dest.writeString(unit);
        dest.writeString(phoneNumber);
        dest.writeString(vdmPhoneNumber);
        dest.writeString(callbackUrl);
        dest.writeString(payType);
        dest.writeString(channelId);
        dest.writeString(orderName);
        dest.writeString(clientType);
        dest.writeString(checksum);
        dest.writeString(userSource);
        dest.writeString(token);
        dest.writeByte((byte) (realPhone ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PayOrder> CREATOR = new Creator<PayOrder>() {
        @Override
        public PayOrder createFromParcel(Parcel in) {
            return new PayOrder(in);
        }

        @Override
        public PayOrder[] newArray(int size) {
            return new PayOrder[size];
        }
    };

    public String getMid() {
        return mid;
    }

    /**
     * Named after the field, m prefix included.
     */
    public String getmOrderId() {
        return mOrderId;
    }

    public String getUid() {
        return uid;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getUnit() {
        return unit;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getVdmPhoneNumber() {
        return vdmPhoneNumber;
    }

    /**
     * Set by the phone lookup of a "vdm" order before the order request, which sends it as
     * vdm_phone_number.
     */
    public void setVdmPhoneNumber(String vdmPhoneNumber) {
        this.vdmPhoneNumber = vdmPhoneNumber;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getOrderName() {
        return orderName;
    }

    public String getClientType() {
        return clientType;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getUserSource() {
        return userSource;
    }

    public void setUserSource(String userSource) {
        this.userSource = userSource;
    }

    public String getToken() {
        return token;
    }

    /**
     * Paired with userSource: the phone lookup for a "vdm" order signs its request using this
     * token.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public boolean isRealPhone() {
        return realPhone;
    }

    public void setRealPhone(boolean realPhone) {
        this.realPhone = realPhone;
    }
}
