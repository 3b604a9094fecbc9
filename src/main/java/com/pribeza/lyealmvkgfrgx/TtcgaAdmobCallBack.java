package com.pribeza.lyealmvkgfrgx;

public interface TtcgaAdmobCallBack {
    /**
     * nShow is 1 when the ad was watched to its reward, 0 otherwise.
     */
    void onfirrdaShowResult(int nShow, String admobid);
}
