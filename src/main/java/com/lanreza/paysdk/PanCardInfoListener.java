package com.lanreza.paysdk;

import com.lanreza.paysdk.pancard.model.PanCardInfo;

/**
 * 获取到用户上传的pan card信息
 */
public interface PanCardInfoListener {

    /**
     * @param info 用户信息
     */
    public void onGetInfo(PanCardInfo info);

}
