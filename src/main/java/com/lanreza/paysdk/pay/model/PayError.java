/*
 * Immutable error handed to the host listener: code gives the kind and msg the text. The tests use
 * code 6 with messages such as "The uid can not be empty."
 */
package com.lanreza.paysdk.pay.model;

/**
 * Codes: 1 network unavailable, 2 page error, 3 client auth failed, 4 transaction failed,
 * 5 server message, 6 bad state or parameters, 7 unknown result.
 */
public class PayError {
    public final int code;
    public final String msg;

    public PayError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
