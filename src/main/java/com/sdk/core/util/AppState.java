/*
 * Holds the SDK's per-process state in one lazily made singleton: the activity and its application
 * context, server replies passed in through setters, paid order ids, and a purchase total kept in
 * SharedPrefs. setActivity must run before anything that reads appContext, such as the purchase
 * total methods or DeviceInfo.getDeviceId. It must also run before saveLogin, which hands the
 * stored activity to two of its calls. saveLogin turns a login reply into the stored user, token
 * and account, tells the game through the area callback, then fires the follow-up server requests
 * in a fixed order.
 */
package com.sdk.core.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.branefen.core.areaplatform.AreaCallbackManager;
import com.branefen.core.entity.AndroidCommentBean;
import com.branefen.core.entity.FloatInfoBean;
import com.branefen.core.entity.InitInfoBean;
import com.branefen.core.entity.LoginBean;
import com.branefen.core.entity.ProductListBean;
import com.branefen.core.entity.SdkRpcgBean;
import com.branefen.core.http.JsonParser;
import com.branefen.core.mvpresenter.module.impl.SdkApi;
import com.pribeza.lyealmvkgfrgx.TtcgaUserInfo;
import com.pribeza.rvfvbkbvvx.ssnytstatic.SharedPrefs;
import com.sdk.core.entity.UserAccount;
import com.sdk.core.thirdparty.FirebaseReporter;

import java.util.HashSet;
import java.util.Set;

/**
 * The SDK's state for the process: the current activity, the server config, the logged-in user,
 * the product list and the flags the server calls set.
 */
public class AppState {
    private static AppState instance;

    /**
     * Taken when the singleton is built, that is on the first getInstance call, not at process
     * start.
     */
    public long startTime = System.currentTimeMillis();
    public int productListState = 0;
    public int unreadNum = 0;

    private Activity activity;
    private Context appContext;
    private InitInfoBean.InitData config;
    private LoginBean.UserInfo loginBean;
    private ProductListBean productList;
    private ProductListBean.Product payInfo;
    /**
     * Order ids already paid in this process; the set ignores a repeated add, so hasPaidOrder
     * stays a plain membership check.
     */
    private final Set<String> paidOrders = new HashSet<>();
    private SdkRpcgBean sdkRpcg;
    private FloatInfoBean floatInfo;
    private Double totalRecharge;
    private boolean errorTimeReported;
    private boolean bindRequired;
    private AndroidCommentBean androidComment;
    private String androidCommentShown;
    private String payUrl;

    /**
     * Synchronized so two threads asking at once cannot build two instances; the fields themselves
     * are read and written without locking.
     */
    public static synchronized AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        // The application context outlives the activity, so it is kept apart from it; both stay
        // null until this runs, and a null activity throws here.
        this.appContext = activity.getApplicationContext();
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    public Context getAppContext() {
        return appContext;
    }

    public void setConfig(InitInfoBean.InitData config) {
        this.config = config;
    }

    public InitInfoBean.InitData getConfig() {
        return config;
    }

    public InitInfoBean.Guide getGuide() {
        // Returns null when no config has been set yet, rather than throwing.
        return config == null ? null : config.getGuide();
    }

    public LoginBean.UserInfo getLoginBean() {
        return loginBean;
    }

    public void setLoginBean(LoginBean.UserInfo loginBean) {
        this.loginBean = loginBean;
    }

    public void setProductList(ProductListBean productList) {
        this.productList = productList;
    }

    public ProductListBean getProductList() {
        return productList;
    }

    public void setPayInfo(ProductListBean.Product payInfo) {
        this.payInfo = payInfo;
    }

    public ProductListBean.Product getPayInfo() {
        return payInfo;
    }

    public boolean hasPaidOrder(String orderId) {
        return paidOrders.contains(orderId);
    }

    public void addPaidOrder(String orderId) {
        paidOrders.add(orderId);
    }

    public void setSdkRpcg(SdkRpcgBean sdkRpcg) {
        this.sdkRpcg = sdkRpcg;
    }

    public void setFloatInfo(FloatInfoBean floatInfo) {
        this.floatInfo = floatInfo;
    }

    public FloatInfoBean getFloatInfo() {
        return floatInfo;
    }

    public void setTotalRecharge(Double totalRecharge) {
        this.totalRecharge = totalRecharge;
    }

    public Double getTotalRecharge() {
        return totalRecharge;
    }

    public boolean isErrorTimeReported() {
        return errorTimeReported;
    }

    public void setErrorTimeReported(boolean errorTimeReported) {
        this.errorTimeReported = errorTimeReported;
    }

    public void setBindRequired(boolean bindRequired) {
        this.bindRequired = bindRequired;
    }

    public void setAndroidComment(AndroidCommentBean androidComment) {
        this.androidComment = androidComment;
    }

    public void setAndroidCommentShown(String androidCommentShown) {
        this.androidCommentShown = androidCommentShown;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public Double getTotalPurchaseAmount() {
        // Stored as a string; before any save, the default "0" gives 0.0.
        return Double.valueOf((String) SharedPrefs.get(appContext, "totalPurchaseAmount", "0"));
    }

    public void saveTotalPurchaseAmount(Double amount) {
        // String.valueOf keeps the Double's decimal text; for example, 4.98 is saved as "4.98" and
        // read back by getTotalPurchaseAmount.
        SharedPrefs.put(appContext, "totalPurchaseAmount", String.valueOf(amount));
    }

    /**
     * Keeps the user of a login reply, saves its token and account, tells the game and starts
     * the calls that follow a login.
     */
    public void saveLogin(Context context, String result, String password, int saveType, int isDiy) {
        LoginBean login = JsonParser.parseLogin(result);
        // A reply that does not parse, or parses without data, leaves the previous user and all
        // stored keys untouched and sends nothing.
        if (login == null || login.getData() == null) {
            return;
        }
        loginBean = login.getData();
        SharedPrefs.put(context, "yxutlLoginTokenKey", loginBean.getToken());
        SharedPrefs.put(context, "yxutlLoginUserIdKey", loginBean.getUserId());
        // Saved under the user id, so a later login of the same id overwrites that account entry.
        AccountRepository.saveAccount(context, loginBean.getUserId(), new UserAccount(loginBean.getUserId(),
                loginBean.getUserName(), password, loginBean.getUserName(), saveType, isDiy));
        // Only an isNew of exactly 1 counts as a new user; it drives both the callback flag and
        // the registration event.
        boolean isNew = loginBean.getIsNew() == 1;
        AreaCallbackManager.getInstance().getCallback().onfirrdaLoginSuccess(
                new TtcgaUserInfo(loginBean.getUserId(), loginBean.getToken(), isNew));
        if (isNew) {
            // A null or empty login channel is logged as the empty string.
            FirebaseReporter.getInstance().logRegistration(context, TextUtils.isEmpty(loginBean.getLoginChannel()) ? "" : loginBean.getLoginChannel());
        }
        // This call and checkDelayedSdkRpcg take the stored activity, not the context argument, so
        // they see whatever setActivity last stored.
        FirebaseReporter.getInstance().logFirebaseToken(activity, loginBean.getToken());
        SdkApi.checkBindAccount(context);
        SdkApi.getLevitationBall();
        SdkApi.getMyRecharge();
        SdkApi.androidComment(context, loginBean);
        SdkApi.checkDelayedSdkRpcg(activity, "0");
        SdkApi.submitErrorTime();
    }
}
