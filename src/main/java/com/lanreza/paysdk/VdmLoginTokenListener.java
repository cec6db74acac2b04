package com.lanreza.paysdk;

/**
 * 获取到用户登录的token
 */
public interface VdmLoginTokenListener {

    /**
     * @param vdmToken   用户的token
     * @param expireTime token 的过期时间
     */
    void onSuccess(String vdmToken, String expireTime);

    /**
     * 获取登录token失败
     */
    void onFail();
}
