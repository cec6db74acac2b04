package com.lanreza.paysdk;

/**
 * 获取到用户登录的token
 */
public interface VdmLoginTokenListener {

    /**
     * @param uid      用户的id
     * @param vdmToken 用户的token
     */
    void onSuccess(String uid, String vdmToken);

    /**
     * 获取登录token失败
     */
    void onFail();
}
