package com.pribeza.lyealmvkgfrgx;

/**
 * The game's answers from the SDK.
 */
public interface TtcgaPlatformCallBack {
    void onfirrdaLoginSuccess(TtcgaUserInfo userInfo);

    void onfirrdaSwitchAccountResult();

    void onfirrdaBindAccountResult(boolean ret);

    void onfirrdaInitResult(boolean ret);
}
