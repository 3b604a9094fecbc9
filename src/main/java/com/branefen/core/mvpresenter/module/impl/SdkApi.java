/*
 * Wraps the SDK's server calls as static methods, covering start-up, device activation, login and
 * third-party binding, role reporting, ordering, purchase verification and several prompts. Each
 * request method builds a RequestParams map (initParams, then call-specific puts), sends it
 * through HttpClient.getInstance().request and handles the reply in an anonymous HttpCallback.
 * Where a reply is parsed, its integer "code" equal to 1 is the success case. Results go into the
 * AppState singleton, to DialogManager, ToastUtil or FloatBallManager, or to AreaCallbackManager's
 * callback. Session-bound calls read the token stored in SharedPrefs under "yxutlLoginTokenKey".
 * Call chains include initSdk into getProductList, silentLogin into register, getPhswOrder falling
 * back to getOrder, and getOrder's billing launch, whose order verifyPurchase confirms.
 */
package com.branefen.core.mvpresenter.module.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.branefen.core.areaplatform.AreaCallbackManager;
import com.branefen.core.areaplatform.AreaPlatformManager;
import com.branefen.core.billing.BillingLauncher;
import com.branefen.core.billing.PurchaseHelper;
import com.pribeza.jikguvadiwwk.cjahddialog.DialogManager;
import com.branefen.core.entity.AndroidCommentBean;
import com.sdk.core.entity.AppConfig;
import com.branefen.core.entity.BindStateBean;
import com.branefen.core.entity.FloatInfoBean;
import com.branefen.core.entity.InitInfoBean;
import com.branefen.core.entity.LoginBean;
import com.branefen.core.entity.ProductListBean;
import com.branefen.core.entity.SdkRpcgBean;
import com.branefen.core.floatball.FloatBallManager;
import com.branefen.core.http.HttpCallback;
import com.branefen.core.http.HttpClient;
import com.branefen.core.http.JsonParser;
import com.branefen.core.http.RequestParams;
import com.branefen.core.ordersync.AppOrder;
import com.branefen.core.ordersync.OrderSyncManager;
import com.branefen.core.thirdparty.AdHelper;
import com.sdk.core.thirdparty.FirebaseReporter;
import com.sdk.core.thirdparty.ReferrerReporter;
import com.sdk.core.util.AppState;
import com.sdk.core.util.DeviceInfo;
import com.branefen.core.util.UrlBuilder;
import com.pribeza.lyealmvkgfrgx.TtcgaCosumerData;
import com.pribeza.lyealmvkgfrgx.TtcgaRoleInfo;
import com.pribeza.lyealmvkgfrgx.TtcgaServiceInfo;
import com.pribeza.rvfvbkbvvx.ssnytstatic.JsonUtil;
import com.pribeza.rvfvbkbvvx.ssnytstatic.Logger;
import com.pribeza.rvfvbkbvvx.ssnytstatic.SharedPrefs;
import com.pribeza.rvfvbkbvvx.ssnytstatic.SignUtil;
import com.pribeza.rvfvbkbvvx.ssnytstatic.ToastUtil;
import com.pribeza.rvfvbkbvvx.ssnytstatic.ResUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from the two public static counters: every method is static and talks to shared
 * singletons, so the class is used without creating instances.
 */
public class SdkApi {

    /**
     * Counts failed initSdk attempts for the whole process. This class only increments it, so once
     * it reaches 3 later failures in the same process schedule no retry, even for a fresh initSdk
     * call.
     */
    public static int initRetryCount;
    public static int counter;

    /**
     * Fetches the start-up configuration. On code 1 it stores the parsed config, then requests the
     * product list and initialises AdHelper. It then notifies AreaPlatformManager whether or not
     * the code was 1. Network failures are retried on a one-second delay.
     */
    public static void initSdk(Activity activity){
        RequestParams requestParams = new RequestParams();
        requestParams.initParams();
        // Extra flag that only the init request carries; the other requests in this class send no
        // such field.
        requestParams.getParams().put("get_adjust_event","1");
        // The first argument to request is the empty string in every call in this class; only the
        // path and the parameter map change between endpoints.
        HttpClient.getInstance().request("", getSsPath(), requestParams.getParams(),
                new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            Logger.debug("init result "+ result);
                            JSONObject jsonobj = new JSONObject(result);
                            // optInt yields 0 when "code" is missing or not numeric, so such a
                            // reply falls into the failure branch instead of throwing.
                            int code = jsonobj.optInt("code");
                            if (1 == code) {
                                Logger.debug("initsuccess ");
                                InitInfoBean initInfo=JsonParser.parseInitInfo(result);
                                // The parsed config is stored in AppState before getProductList
                                // and AdHelper.init run, so both follow-up steps start after it is
                                // in place.
                                AppState.getInstance().setConfig(initInfo.getData());
                                getProductList(activity);

                                AdHelper.getInstance().init(activity);
                            }else{
                                Logger.debug("initfail 1"+result);
                            }
                            // Sits after the if/else inside the try, so the platform hook runs for
                            // both success and non-1 codes. It is skipped only when the reply is
                            // not valid JSON and the JSONException is caught first.
                            AreaPlatformManager.getInstance().onSdkInit(activity);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(String error,int errorCode) {
                        // An errorCode of -2 is still logged and still retried; it is only left
                        // out of the server-side error report.
                        if(errorCode!=-2){
                            submitError("code="+errorCode+" msg="+error,"init");
                        }
                        Logger.info("clwuyPlatFormInit code="+errorCode+"msg="+error);
                        // The count goes up before the test, so the first and second failures each
                        // schedule a retry and the third stops it. That makes at most three
                        // attempts in total.
                        initRetryCount++;
                        if(initRetryCount<3){
                            // new Handler() with no argument binds to the Looper of the thread
                            // running onFailure, and that thread must have one. The retry passes
                            // the same Activity again after 1000 ms.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    initSdk(activity);
                                }
                            },1000);
                        }
                    }
                });
    }


    /**
     * Sends the two advertising identifiers to the activation endpoint. The platform callback
     * receives true from both the success and the failure path, so callers cannot tell the outcome
     * from it. Failures are also sent to submitError under type "active".
     */
    public static void activeDevice(String adid,String google_adid){
        RequestParams requestParams = new RequestParams();
        requestParams.initParams();
        requestParams.getParams().put("adid",adid);
        requestParams.getParams().put("google_adid",google_adid);
        HttpClient.getInstance().request("", UrlBuilder.buildUrl("sdk/ac","tive"), requestParams.getParams(),
                new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Logger.info("clwuyPlatFormActive result="+result);
                        AreaCallbackManager.getInstance().getCallback().onfirrdaInitResult(true);
                    }

                    @Override
                    public void onFailure(String error,int errorCode) {
                        AreaCallbackManager.getInstance().getCallback().onfirrdaInitResult(true);
                        submitError("code="+errorCode+" msg="+error,"active");
                        Logger.info("clwuyPlatFormActive code="+errorCode+"msg="+error);
                    }
                });
    }


    /**
     * Reports a named event together with a client timestamp. Example: event_type "login" and
     * event_info "ok" give event_type "sdk_event/login" and event_data {"sdk_event/login":"ok"}.
     * If building the JSON throws, event_data stays the empty string and the request is still
     * sent.
     */
    public static void sendSdkEvent(String event_type, String event_info) {
        String event = "sdk_event/" + event_type;
        Logger.info("sdk_event event_type" + event + " event_info:" + event_info);
        JSONObject jsonObject = new JSONObject();
        String event_data = "";
        try {
            jsonObject.put(event, event_info);
            event_data = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Wall-clock milliseconds at the moment of the call, sent as a decimal string.
        long start_at = System.currentTimeMillis();
        RequestParams requestParams = new RequestParams();
        requestParams.initParams();
        requestParams.initParams().put("start_at", start_at + "");
        requestParams.initParams().put("event_type", event);
        requestParams.initParams().put("event_data", event_data);
        HttpClient.getInstance().request("", getEventReportPath(), requestParams.getParams(),
                new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Logger.info("sdk_event " + result);
                    }

                    @Override
                    public void onFailure(String error,int errorCode) {
                        Logger.info("sdk_event code=" + errorCode + "msg=" + error);
                    }
                });
    }

    /**
     * Shared endpoint used by submitEventReport, submitErrorTime and submitError. They differ only
     * in the fields they send and their log prefixes.
     */
    public static String getAndroidErrorPath(){
        return UrlBuilder.buildUrl("sdk/getAn","droidError");
    }

    /**
     * Same request shape as submitError, fields "error" and "error_type", but it also logs the
     * input before sending. Both outcomes are only logged.
     */
    public static void submitEventReport(String error,String error_type) {
        Logger.info("submitEventReport event="+error +" error_type="+error_type);
        RequestParams requestParams = new RequestParams();
        requestParams.initParams();
        requestParams.initParams().put("error",error);
        requestParams.initParams().put("error_type",error_type);
        HttpClient.getInstance().request("", getAndroidErrorPath(), requestParams.getParams(),
                new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Logger.info("submitEventReport "+result);
                    }

                    @Override
                    public void onFailure(String error,int errorCode) {
                        Logger.info("submitEventReport code="+errorCode+"msg="+error);
                    }
                });
    }

    /**
     * Loads the floating-ball settings. A reply whose data is present is stored in AppState. The
     * ball is shown only when the state is 1; any other state leaves whatever is on screen
     * untouched.
     */
    public static void getLevitationBall(){
        Logger.debug("clwuyGetLevitalionBall ");
        RequestParams requestParams = new RequestParams();
        requestParams.initParams();
        HttpClient.getInstance().request("", getLevitationBallPath(), requestParams.getParams(),
                new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Catching Throwable covers parse failures and any runtime error from
                        // storing or showing the ball, so none of them leave this callback.
                        try {
                            FloatInfoBean floatInfoBean=JsonParser.parseFloatInfo(result);
                            if(floatInfoBean!=null&&floatInfoBean.getData()!=null) {
                                AppState.getInstance().setFloatInfo(floatInfoBean);
                                Logger.debug("state="+floatInfoBean.getData().getState()+" useru="+floatInfoBean.getData().getUserName()+" kf="+floatInfoBean.getData().getKf());
                                if (floatInfoBean.getData().getState() == 1) {
                                    // Shows the ball with the Context held by AppState, not one
                                    // passed to this method, because the method takes no Context.
                                    FloatBallManager.getInstance().show(AppState.getInstance().getContext());
                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String error,int errorCode) {
                        Logger.info("clwuyGetLevitalionBall code="+errorCode+"msg="+error);
                    }
                });
    }

    /**
     * Endpoint used only by getLevitationBall.
     */
    public static String getLevitationBallPath(){
        return UrlBuilder.buildUrl("sdk/levita","tionBall");
    }

    /**
     * Fetches the user's recharge total. It is stored only when code is 1, "data" exists, "total"
     * is not JSON null and the value is at least 0. The outer catch silently drops any exception
     * thrown while building or sending the request.
     */
    public static void getMyRecharge() {
        try {
            RequestParams requestParams = new RequestParams();
            requestParams.initParams();
            // This path goes to request as a literal, without UrlBuilder.buildUrl.
            HttpClient.getInstance().request("", "sdk/getMyRecharge", requestParams.getParams(),
                    new HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                Logger.debug("MyRecharge:" + result);
                                JSONObject jsonobj = new JSONObject(result);
                                int code = jsonobj.optInt("code");
                                String msg = jsonobj.optString("msg");
                                if (code == 1) {
                                    JSONObject dataObject = jsonobj.optJSONObject("data");
                                    if (dataObject != null && !dataObject.isNull("total")) {
                                        // optDouble returns NaN for a non-numeric "total". NaN >=
                                        // 0 is false, so such a value is skipped like a negative
                                        // one. Example: "total":"abc" stores nothing, while
                                        // "total":12.5 stores 12.5.
                                        Double total = dataObject.optDouble("total");
                                        if (total >= 0) {
                                            AppState.getInstance().setTotalRecharge(total);
                                        }
                                    }
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String error,int errorCode) {
                            Logger.debug("SdkRpcg  code=" + errorCode + "msg=" + error);
                        }
                    });
        } catch (Exception e) {

        }
    }




    /**
     * Endpoint used by silentLogin.
     */
    public static String getNameByDevicePath(){
        return UrlBuilder.buildUrl("sdk/getNam","eByDevice");
    }
    /**
     * Endpoint used by initSdk.
     */
    public static String getSsPath(){
        return UrlBuilder.buildUrl("sdk/g","etSs");
    }
    /**
     * Endpoint shared by sendSdkEvent and reportTimeEvent.
     */
    public static String getEventReportPath(){
        return UrlBuilder.buildUrl("sdk/even","tReport");
    }
    public static String getFindPwdSendEmailPath(){
        return UrlBuilder.buildUrl("sdk/fin","dPwdSen","dEmail");
    }
    /**
     * Endpoint used by refreshLoginToken.
     */
    public static String getRefreshTokenPath(){
        return UrlBuilder.buildUrl("sdk/refr","eshToken");
    }

    /**
     * Endpoint used by register.
     */
    public static String getRegisterPath(){
        return UrlBuilder.buildUrl("sdk/reg","ister");
    }
    public static String getSendEmailVcodePath(){
        return UrlBuilder.buildUrl("user/sen","dEmail","Vcode");
    }
    /**
     * Endpoint used by submitServiceInfo.
     */
    public static String getServerLoginPath(){
        return UrlBuilder.buildUrl("sdk/serv","erLogin");
    }

    /**
     * Reports once how long the app took to reach this call, as error_type "call_time". The
     * reported flag is set only in onSuccess. A failed send therefore lets a later call try again,
     * and two calls made before the first reply both send.
     */
    public static void submitErrorTime() {
        if(AppState.getInstance().isErrorTimeReported()){
            Logger.info("clwuySubmitErrorTime 上报过了");
            return;
        }
        // Elapsed milliseconds since AppState.startTime. Example: a startTime of 1000 and a
        // current time of 4500 send "time"="3500".
        long needTime=System.currentTimeMillis()-AppState.getInstance().startTime;
        Logger.info("clwuySubmitErrorTime needTime="+needTime);
        RequestParams requestParams = new RequestParams();
        requestParams.initParams();
        requestParams.initParams().put("time", needTime+"");
        requestParams.initParams().put("error_type", "call_time");
        HttpClient.getInstance().request("", getAndroidErrorPath(), requestParams.getParams(),
                new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Logger.info("clwuySubmitErrorTime " + result);
                        AppState.getInstance().setErrorTimeReported(true);
                    }

                    @Override
                    public void onFailure(String error,int errorCode) {
                        Logger.info("clwuySubmitErrorTime code=" + errorCode + "msg=" + error);
                    }
                });
    }

    /**
     * Endpoint shared by loginWithFacebookToken and loginWithGoogleAccount.
     */
    public static String getTokensSigninPath(){
        return UrlBuilder.buildUrl("sdk/t","okens","ignin");
    }




    // 未读消息
    public static void getUnReadNums() {
        // Polls the unread count and mirrors it into AppState.unreadNum and the float ball's red
        // dot. A positive num sets both; zero or a negative num resets the count to 0 and clears
        // the dot. A non-1 code, a null "data" or a network failure leaves the previous state as
        // it was.
        try {
            RequestParams requestParams = new RequestParams();
            requestParams.initParams();
            HttpClient.getInstance().request("", "Question/unReadNums", requestParams.getParams(),
                    new HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonobj = new JSONObject(result);
                                int code = jsonobj.optInt("code");
                                String msg = jsonobj.optString("msg");
                                Logger.debug("UnReadNums  code=" + code + "result=" + result);
                                if (code == 1) {
                                    if(!jsonobj.isNull("data")){
                                        // "data" is read with optString and parsed again, so the
                                        // server may send it either as a JSON object or as a
                                        // string holding JSON.
                                        JSONObject dataObj = new JSONObject(jsonobj.optString("data"));
                                        // 添加未读消息提示
                                        int num = dataObj.getInt("num");
                                        if (num > 0) {
                                            AppState.getInstance().unreadNum = num;
                                            FloatBallManager.getInstance().setRedDot(true);
                                        }else {
                                            AppState.getInstance().unreadNum = 0;
                                            FloatBallManager.getInstance().setRedDot(false);

                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String error,int errorCode) {
                            Logger.debug("UnReadNums  code=" + errorCode + "msg=" + error);
                        }
                    });
        } catch (Exception e) {

        }
    }


    /**
     * Endpoint used by submitRoleInfo.
     */
    public static String getUpdateGameUserInfoPath(){
        return UrlBuilder.buildUrl("sdk/upda","teGameU","serInfo");
    }

    /**
     * Endpoint used by firebasePushData.
     */
    public static String getUpPushDataPath(){
        return UrlBuilder.buildUrl("sdk/upP","ushData");
    }

    /**
     * Endpoint used by verifyPurchase.
     */
    public static String getGooglePayVerifyPath(){
        return UrlBuilder.buildUrl("purchas","e/googleP","ayVerify");
    }

    /**
     * Endpoint used by checkDelayedSdkRpcg.
     */
    public static String getRpcgPath(){
        return UrlBuilder.buildUrl("sdk/","rPCg");
    }
    /**
     * Central error reporter, called from initSdk, activeDevice, register and verifyPurchase with
     * a type naming the step. Its own failures are only logged and not reported again, so a broken
     * endpoint cannot start a chain of reports.
     */
    public static void submitError(String error,String error_type) {
        RequestParams requestParams = new RequestParams();
        requestParams.initParams();
        requestParams.initParams().put("error",error);
        requestParams.initParams().put("error_type",error_type);
        HttpClient.getInstance().request("", getAndroidErrorPath(), requestParams.getParams(),
                new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Logger.info("clwuySubmitError "+result);
                    }

                    @Override
                    public void onFailure(String error,int errorCode) {
                        Logger.info("clwuySubmitError code="+errorCode+"msg="+error);
                    }
                });
    }



    /**
     * Reports a timed span as raw start_at and end_at milliseconds with the "sdk_event/" prefix,
     * and no event_data. The logged takeTime is only local: start 1000 and end 1200 log
     * takeTime=200, but only the two bounds are sent.
     */
    public static void reportTimeEvent(long start_at, long end_at, String event_type) {
        Logger.info("time sdk_event start_at="+start_at+" end_at="+end_at+ " takeTime="+(end_at-start_at)+" event_type:" + event_type);
        RequestParams requestParams = new RequestParams();
        requestParams.initParams();
        requestParams.initParams().put("start_at", "" + start_at);
        requestParams.initParams().put("end_at", "" + end_at);
        requestParams.initParams().put("event_type", "sdk_event/" + event_type);
        HttpClient.getInstance().request("", getEventReportPath(), requestParams.getParams(),
                new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Logger.info("time sdk_event " + result);
                    }

                    @Override
                    public void onFailure(String error,int errorCode) {
                        Logger.info("time sdk_event code=" + errorCode + "msg=" + error);
                    }
                });
    }


    /**
     * Asks the server whether a web payment page should be used for this purchase. Status 1 with a
     * non-empty path turns that path into a pay URL and stores it in AppState; anything else with
     * code 1 falls through to getOrder. A non-1 code or a network failure only hides the loading
     * dialog.
     */
    public static void getPhswOrder(final Activity activity, final TtcgaCosumerData cosumerData) {

        Logger.info("clwuyGetPhswSwitch");
        // Without a logged-in user it shows a toast and returns before the loading dialog or any
        // request starts.
        if (AppState.getInstance().getLoginBean() == null) {

            // ResUtil.getResId looks up the string resource by its name at run time instead of
            // through a generated R field.
            ToastUtil.show(activity, activity.getString(ResUtil.getResId(activity, "string", "slmmrvd_please_login")));
            return;
        }
        DialogManager.getInstance().showLoading();
        // Final so that onSuccess can add user and order fields to the same map that was sent and
        // build the pay URL from it.
        final RequestParams requestParams = new RequestParams();
        requestParams.initParams();
        HttpClient.getInstance().request("", "sdk/phsw", requestParams.getParams(),
                new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // Hides the dialog first, so later exceptions inside this try cannot
                            // leave the spinner showing.
                            DialogManager.getInstance().hideLoading();
                            JSONObject jsonobj = new JSONObject(result);
                            int code = jsonobj.optInt("code");
                            String msg = jsonobj.optString("msg");
                            Logger.debug("GetOrder code=" + code + "msg=" + msg);
                            if (code == 1 && activity != null) {
                                JSONObject dataObject = jsonobj.optJSONObject("data");
                                // If "data" is absent, optJSONObject returns null. The call then
                                // throws inside the try, the catch swallows it, and neither the
                                // pay URL nor getOrder is reached.
                                int status = dataObject.optInt("status");
                                String path = dataObject.optString("path");
                                if (1 == status && !TextUtils.isEmpty(path)) {
                                    requestParams.getParams().put("username", AppState.getInstance().getLoginBean().getUserName());
                                    requestParams.getParams().put("product_id", cosumerData.getProduct_id());// 商品ID
                                    requestParams.getParams().put("cp_sid", cosumerData.getCpsid());// 游戏方传入的订单号
                                    requestParams.getParams().put("role_name", cosumerData.getRole_name());
                                    requestParams.getParams().put("role_id", cosumerData.getRole_id());
                                    requestParams.getParams().put("extra", cosumerData.getExtension());
                                    // The map passed here already holds whatever initParams put
                                    // in, plus the six order fields added above. The returned
                                    // string replaces path and is what gets stored.
                                    path = ResUtil.buildUrlWithParams(path, requestParams.getParams());
                                    AppState.getInstance().setPayUrl(path);
                                    return;
                                } else {
                                    getOrder(activity, cosumerData);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String error,int errorCode) {
                        DialogManager.getInstance().hideLoading();
                        Logger.info("getOrder code=" + errorCode + "msg=" + error);
                    }
                });
    }
    /**
     * Gets a name tied to this device and registers with channel "4". A returned name is passed
     * on. A null name, a non-1 code or a network failure pass an empty name, so register generates
     * the name and password itself.
     */
    public static void silentLogin(final Context context) {
        RequestParams requestParams = new RequestParams();
        requestParams.initParams();
        HttpClient.getInstance().request("", getNameByDevicePath(), requestParams.getParams(),
                new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            Logger.debug("silentLogin --- > success");
                            JSONObject jsonobj = new JSONObject(result);
                            int code = jsonobj.optInt("code");
                            String msg = jsonobj.optString("msg");
                            if (1 == code) {
                                JSONObject dataObject = jsonobj.optJSONObject("data");
                                if (dataObject.isNull("name")) {
                                    register(context, "","","4");
                                } else {
                                    String name = dataObject.optString("name");
                                    register(context, name, "","4");
                                }
                            } else {
                                register(context, "", "","4");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String error,int errorCode) {
                        Logger.info("clwuySilentLogin code=" + errorCode + "msg=" + error);
                        // The network-failure path still creates an account, with a generated
                        // name, instead of giving up.
                        register(context, "", "","4");
                    }
                });
    }

    /**
     * Endpoint used by checkBindAccountType.
     */
    public static String getBindStatePath(){
        return UrlBuilder.buildUrl("sdk/getB","indState");
    }

    /**
     * Same check with type 0, which skips the bind-required update made for type 1.
     */
    public static void checkBindAccount(Context context) {
        checkBindAccountType(context,0);
    }



    /**
     * Asks which external accounts are linked to the stored session. With no stored token it
     * returns without calling the platform callback. Otherwise the callback gets true when any of
     * the five bind flags equals 1, and false when none does.
     */
    public static void checkBindAccountType(Context context, int type) {
        String token = (String) SharedPrefs.get(context, "yxutlLoginTokenKey", "");
        if (TextUtils.isEmpty(token)) {
            Logger.info("clwuyCheckBindAccount null");
            return;
        }
        Logger.debug("clwuyCheckBindAccount ");
        RequestParams requestParams = new RequestParams();
        requestParams.initParams();
        requestParams.getParams().put("token", token);
        HttpClient.getInstance().request("", getBindStatePath(), requestParams.getParams(),
                new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            BindStateBean dBean= JsonParser.parseBindState(result);
                            if(dBean!=null&&dBean.getData()!=null) {
                                Logger.debug("clwuyCheckBindAccount email=" + dBean.getData().getEmailBind() + " fb" + dBean.getData().getFbBind() + " gg=" + dBean.getData().getGgBind() + " tt=" + dBean.getData().getTtBind() + " vk=" + dBean.getData().getVkBind());
                                if (dBean.getData().getEmailBind() == 1 || dBean.getData().getFbBind() == 1 || dBean.getData().getGgBind() == 1 || dBean.getData().getTtBind() == 1 || dBean.getData().getVkBind() == 1) {
                                    AreaCallbackManager.getInstance().getCallback().onfirrdaBindAccountResult(true);
                                } else {
                                    AreaCallbackManager.getInstance().getCallback().onfirrdaBindAccountResult(false);
                                    // Only for type 1 with a login type of 4: an unlinked account
                                    // clears AppState's bind-required flag. A null login bean
                                    // throws here, and the catch below swallows it after the false
                                    // callback has already gone out.
                                    if (type == 1 && AppState.getInstance().getLoginBean().getLoginType() == 4) {
                                        AppState.getInstance().setBindRequired(false);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String error,int errorCode) {
                        Logger.info("clwuyCheckBindAccountType code=" + errorCode + "msg=" + error);
                    }
                });
    }
    public static String getBindThirdUserPath(){
        return UrlBuilder.buildUrl("sdk/b","indThi","rdUser");
    }

    public static String getChangePwdBeforeLoginPath(){
        return UrlBuilder.buildUrl("sdk/chan","gePwdB","eforeLogin");
    }

    /**
     * Loads the purchasable products with pay_channel_id "1", the same channel getOrder sends. On
     * code 1 with a parsed list, productListState is set to 1 and the list is stored before
     * PurchaseHelper is told it is loaded.
     */
    public static void getProductList(Context context) {
        try {
            RequestParams requestParams = new RequestParams();
            requestParams.initParams();
            requestParams.getParams().put("pay_channel_id", "1");
            HttpClient.getInstance().request("", "purchase/getProductList", requestParams.getParams(),
                    new HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                Logger.debug("GPProductList:" + result);
                                JSONObject jsonobj = new JSONObject(result);
                                int code = jsonobj.optInt("code");
                                String msg = jsonobj.optString("msg");
                                if (code == 1) {
                                    ProductListBean productListBean= JsonParser.parseProductList(result);
                                    if(productListBean!=null) {
                                        AppState.getInstance().productListState = 1;
                                        AppState.getInstance().setProductList(productListBean);
                                        PurchaseHelper.getInstance().onProductListLoaded();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String error,int errorCode) {
                            Logger.debug("SdkRpcg  code=" + errorCode + "msg=" + error);
                        }
                    });
        } catch (Exception e) {
        }
    }


    /**
     * Tells the server to end the stored session; a missing token is sent as the empty string.
     * Local login data is not changed here, and both outcomes are only logged.
     */
    public static void logout(Context context){
        try {
            String token = (String) SharedPrefs.get(context, "yxutlLoginTokenKey", "");
            RequestParams requestParams = new RequestParams();
            requestParams.initParams();
            requestParams.getParams().put("token", token);
            HttpClient.getInstance().request("", UrlBuilder.buildUrl("sdk/lo","gout"), requestParams.getParams(), new HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    Logger.debug("logout  " + result);
                }

                @Override
                public void onFailure(String error, int errorCode) {
                    Logger.debug("logout  code=" + errorCode + " errorString=" + error);
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Exchanges a saved token for a fresh login. Code 1 with data calls saveLogin with loginCode
     * in the slot where register passes the password. A non-1 code or an unparseable reply (null
     * bean) opens the login dialog. Code 1 without data and network failures change nothing on
     * screen.
     */
    public static void refreshLoginToken(final Activity activity, String token, String user_id, final String loginCode) {
        Logger.info("reshtoken ");
        RequestParams requestParams = new RequestParams();
        requestParams.initParams();
        requestParams.getParams().put("token", token);
        requestParams.getParams().put("user_id", user_id);
        HttpClient.getInstance().request("", getRefreshTokenPath(), requestParams.getParams(),
                new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            LoginBean loginBean=JsonParser.parseLogin(result);
                            if(loginBean!=null&&loginBean.getCode()==1){
                                if (loginBean.getData() != null) {
                                    AppState.getInstance().saveLogin(activity, result, loginCode,2,1);
                                }
                            }
                            else{
                                DialogManager.getInstance().showLoginDialog(activity);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String error,int errorCode) {
                        Logger.info("clwuyRefreshLoginToken code=" + errorCode + "msg=" + error);
                    }
                });
    }

    public static String getAndroidCommentPath(){
        return UrlBuilder.buildUrl("sdk/andro","idComment");
    }

    /**
     * Fetches the settings for the in-app comment prompt with the given user's token. On code 1 it
     * stores the parsed bean and then resets the shown marker to "0", so each fresh fetch marks
     * the prompt as not yet shown.
     */
    public static void androidComment(final Context context, LoginBean.UserInfo loginBean) {
        Logger.info("clwuyAndroidComment");
        RequestParams requestParams = new RequestParams();
        requestParams.initParams();
        requestParams.getParams().put("token", loginBean.getToken());
        HttpClient.getInstance().request("", getAndroidCommentPath(), requestParams.getParams(),
                new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonobj = new JSONObject(result);
                            int code = jsonobj.optInt("code");
                            String msg = jsonobj.optString("msg");
                            Logger.debug("onResponseData: AndroidComment code=" + code + " msg=" + msg);
                            if (code == 1) {
                                AndroidCommentBean commentBean=JsonParser.parseAndroidComment(result);
                                AppState.getInstance().setAndroidComment(commentBean);
                                // Reads getData() on the parsed bean; if parsing gave null or no
                                // data this throws, and the Throwable catch stops the shown-marker
                                // reset below.
                                Logger.debug( "onResponseData: AndroidComment is_show=" + commentBean.getData().getIsShow() + " pop_times=" + commentBean.getData().getPopTimes() + " clear="+commentBean.getData().getClear());
                                AppState.getInstance().setAndroidCommentShown("0");
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String error,int errorCode) {
                        Logger.info("clwuyAndroidComment code=" + errorCode + "msg=" + error);


                    }
                });



    }
    /**
     * Creates a server order for an in-app purchase. Depending on the reply it either hands off to
     * AdHelper or starts store billing. It needs a logged-in user, and the loading dialog is
     * hidden on every reply.
     */
    public static void getOrder(final Activity activity, final TtcgaCosumerData cosumerData) {
        Logger.info("clwuyGetOrder");
        if (AppState.getInstance().getLoginBean() == null) {
            ToastUtil.show(activity, activity.getString(ResUtil.getResId(activity, "string", "slmmrvd_please_login")));
            return;
        }
        DialogManager.getInstance().showLoading();
        RequestParams requestParams = new RequestParams();
        requestParams.initParams();
        requestParams.getParams().put("user_id",AppState.getInstance().getLoginBean().getUserId());
        requestParams.getParams().put("token",AppState.getInstance().getLoginBean().getToken());
        // Game id comes from the static AppConfig, not from the consumer data.
        requestParams.getParams().put("gid", AppConfig.getGameId());
        //游戏方传入的订单号
        requestParams.getParams().put("cp_sid", cosumerData.getCpsid());
        //游戏角色ID
        requestParams.getParams().put("role_id", cosumerData.getRole_id());
        //角色昵称
        requestParams.getParams().put("role_name", cosumerData.getRole_name());
        //商品ID
        requestParams.getParams().put("product_id", cosumerData.getProduct_id());
        //商品名
        requestParams.getParams().put("product_name", cosumerData.getProduct_id());
        //游戏方的个性化参数
        requestParams.getParams().put("extension", cosumerData.getExtension());

        // Same payment channel value that getProductList sends.
        requestParams.getParams().put("pay_channel_id", "1");


        HttpClient.getInstance().request("", UrlBuilder.buildUrl("purchase/or","derCheckPay"),requestParams.getParams(),
                new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            DialogManager.getInstance().hideLoading();
                            JSONObject jsonobj = new JSONObject(result);
                            int code = jsonobj.optInt("code");
                            String msg = jsonobj.optString("msg");
                            Logger.debug("GetOrder code=" + code + "msg=" + msg);
                            if (code == 1 && activity != null) {
                                JSONObject dataObject = jsonobj.optJSONObject("data");
                                String orderId = dataObject.optString("order_id");
                                String productId = dataObject.optString("productid");
                                Logger.debug("GetOrder orderId="+orderId+" productid="+productId);

                                String pay_token = dataObject.optString("pay_token");
                                // optInt gives 0 when first_pay is missing, which verifyPurchase
                                // later reads as not a first purchase.
                                int first_pay=dataObject.optInt("first_pay");
                                String product_price = dataObject.optString("product_price");
                                // A product id from the server replaces the caller's. Both the ad
                                // path and the AppOrder below then use the server's value; an
                                // empty or missing one keeps the caller's.
                                if(!TextUtils.isEmpty(productId)) {
                                    cosumerData.setProduct_id(productId);
                                }
                                // The isNull check keeps getString from throwing on a missing key.
                                // Any non-empty "is_open_ad" routes to AdHelper with the order id
                                // instead of starting billing.
                                if(!dataObject.isNull("is_open_ad")&&!TextUtils.isEmpty(dataObject.getString("is_open_ad"))) {
                                    AdHelper.getInstance().showAd(activity, cosumerData.getProduct_id(), dataObject.getString("is_open_ad"),orderId);
                                }else {
                                    AppOrder appOrder = new AppOrder();
                                    appOrder.setProductId(cosumerData.getProduct_id());
                                    appOrder.setOrderId(orderId);
                                    // The whole consumer data is serialised to a JSON string,
                                    // which verifyPurchase later sends as consumer_data.
                                    appOrder.setConsumerData(JsonUtil.toJson(cosumerData).toString());
                                    appOrder.setProductPrice(product_price);
                                    appOrder.setPayToken(pay_token);
                                    appOrder.setFirstPay(first_pay);
                                    // The order is registered with OrderSyncManager before billing
                                    // starts. verifyPurchase later updates it with its attempt
                                    // count and removes it by product id.
                                    OrderSyncManager.getInstance().addOrder(appOrder);
                                    BillingLauncher.getInstance().launchPurchase(activity, appOrder);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String error,int errorCode) {
                        DialogManager.getInstance().hideLoading();
                        Logger.info("getOrder code=" + errorCode + "msg=" + error);
                    }
                });
    }


    /**
     * Links the push token to the session token; both outcomes are only logged.
     */
    public static void firebasePushData(String token,String firebase_token) {
        Logger.info("clwuyFirebasePushdata");
        RequestParams requestParams = new RequestParams();
        requestParams.initParams();
        requestParams.getParams().put("token", token);
        requestParams.getParams().put("firebase_token", firebase_token);
        HttpClient.getInstance().request("", getUpPushDataPath(), requestParams.getParams(),
                new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Logger.info("FirebasePushdata result" + result);
                    }

                    @Override
                    public void onFailure(String error,int errorCode) {
                        Logger.info("FirebasePushdata code=" + errorCode + "msg=" + error);
                    }
                });
    }



    /**
     * Creates an account and logs in with it. An empty name gets a generated name,
     * UrlBuilder.getBaseUrl() plus the device id, and a random password, with isDiy 0. A given
     * name sets isDiy 1 and keeps the password unless it is empty. Example: name "bob" with
     * password "" sends name "bob", a random numeric password and isDiy 1.
     */
    public static void register(final Context context, final String name, final String password,final String channel_id) {

        try {
            String tempName = name;
            String tempPwd = password;
            int isdiy=0;
            if (TextUtils.isEmpty(tempName)) {
                tempName = UrlBuilder.getBaseUrl() + DeviceInfo.getDeviceId();
                tempPwd = "" + DeviceInfo.getRandomNum();
            }else{
                isdiy=1;
            }
            if (TextUtils.isEmpty(tempPwd)) {
                tempPwd = "" + DeviceInfo.getRandomNum();
            }

            final String userName = tempName;

            final String pwd = tempPwd;
            final int isDiy=isdiy;
            RequestParams requestParams = new RequestParams();
            requestParams.initParams();
            requestParams.getParams().put("name",userName);
            requestParams.getParams().put("password",pwd);
            // The same password is sent twice, as both password and its confirmation field.
            requestParams.getParams().put("password_2",pwd);

            requestParams.getParams().put("channel_id",channel_id);
            HttpClient.getInstance().request("", getRegisterPath(), requestParams.getParams(),
                    new HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonobj = new JSONObject(result);
                                int code = jsonobj.optInt("code");
                                String msg = jsonobj.optString("msg");
                                Logger.debug("generateaccountp --- > code=" + code);
                                if (code == 1) {
                                    // Passes the password actually sent, which may be generated,
                                    // together with the isDiy flag, so the stored login matches
                                    // what the server registered.
                                    AppState.getInstance().saveLogin(context, result, pwd,2,isDiy);
                                } else {
                                    ToastUtil.show(context, msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String error,int errorCode) {
                            // Network failures only log; no toast and no retry, unlike the toast
                            // shown for a non-1 code.
                            Logger.info("clwuySilentLogin code=" + errorCode + "msg=" + error);
                        }
                    });
        } catch (Exception e) {
            // Errors thrown while building the request are reported with error_type "register";
            // e.getMessage() may be null and is passed on as it is.
            submitError(e.getMessage(),"register");
        }

    }

    /**
     * Signs in with a Facebook access token. user_info carries only the Facebook user id, email is
     * sent empty, and name fills both name and nickname. channel_id is fixed at "2", while the
     * channel_id parameter travels in the "password" field and into saveLogin.
     */
    public static void loginWithFacebookToken(final Context context, final String name, AccessToken facebookToken, final String channel_id) {
        try {
            String userId = facebookToken.getUserId();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RequestParams requestParams = new RequestParams();
            requestParams.initParams();
            requestParams.getParams().put("id_token", facebookToken.getToken());
            requestParams.getParams().put("user_info", jsonObject.toString());
            requestParams.getParams().put("name", name);
            requestParams.getParams().put("email", "");
            requestParams.getParams().put("nickname", name);
            requestParams.getParams().put("channel_id", "2");
            requestParams.getParams().put("password", channel_id);
            HttpClient.getInstance().request("", getTokensSigninPath(), requestParams.getParams(),
                    new HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            Logger.info("clwuySilentLogin ");
                            try {
                                JSONObject jsonobj = new JSONObject(result);
                                int code = jsonobj.optInt("code");
                                String msg = jsonobj.optString("msg");
                                if (code == 1) {
                                    // Login type 2 with flag 2 is what both third-party sign-ins
                                    // pass, where register passes its isDiy value.
                                    AppState.getInstance().saveLogin(context, result, channel_id,2,2);
                                } else {
                                    ToastUtil.show(context, msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String error,int errorCode) {

                        }
                    });
        } catch (Exception e) {
        }
    }


    /**
     * Links a Facebook account to the current session. It needs a logged-in bean for the login
     * channel and user name; if that is null, the outer catch drops the call before any request.
     * On code 1 the returned token replaces the stored one, and later token reads use the new
     * value.
     */
    public static void bindFacebookAccount(final Context context, AccessToken acct) {
        try {
            String login_channel = AppState.getInstance().getLoginBean().getLoginChannel();
            String name = AppState.getInstance().getLoginBean().getUserName();
            String token = (String) SharedPrefs.get(context, "yxutlLoginTokenKey", "");
            String userId = acct.getUserId();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestParams requestParams = new RequestParams();
            requestParams.initParams();
            requestParams.getParams().put("token", token);
            requestParams.getParams().put("id_token", acct.getToken());
            requestParams.getParams().put("name", name);
            requestParams.getParams().put("channel_id", "2");
            requestParams.getParams().put("login_channel", login_channel);
            HttpClient.getInstance().request("", getBindThirdUserPath(), requestParams.getParams(),
                    new HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonobj = new JSONObject(result);
                                int code = jsonobj.optInt("code");
                                String msg = jsonobj.optString("msg");
                                Logger.info("facebook bind ="+code+" "+msg);
                                if (code == 1) {
                                    JSONObject data = jsonobj.optJSONObject("data");
                                    String token = data.optString("token");
                                    SharedPrefs.put(context, "yxutlLoginTokenKey", token);
                                    ToastUtil.show(context, msg);
                                    // Shows the bind dialog with AppState's Context rather than
                                    // the context argument, which is used only for the toast and
                                    // the preference write.
                                    DialogManager.getInstance().showBindDialog(AppState.getInstance().getContext());
                                } else {
                                    ToastUtil.show(context, msg);
                                    // These two server codes also reopen the bind dialog, after
                                    // the toast. Other failure codes only show the toast.
                                    if (code == 40057 || code == 40063) {
                                        DialogManager.getInstance().showBindDialog(AppState.getInstance().getContext());
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                        @Override
                        public void onFailure(String error,int errorCode) {


                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Reports the role's server entry, signed. The signed text is
     * "sid=<sid>&role_id=<id>&role_name=<name>||" followed by a fixed suffix. Example: sid 5, role
     * id 7 and name Ann sign "sid=5&role_id=7&role_name=Ann||" plus that suffix.
     */
    public static void submitServiceInfo(Context context, TtcgaServiceInfo info) {
        try {
            String unSig="sid="+info.getSid()+"&role_id="+info.getRole_id()+"&role_name="+info.getRole_name()+ "||SIGN_KEY_PLACEHOLDER";
            // getBytes() uses the platform default charset, so non-ASCII role names sign with
            // whatever encoding the device uses. role_level is sent but not included in the signed
            // text.
            String sig=SignUtil.sign(unSig.getBytes());
            String token = (String) SharedPrefs.get(context, "yxutlLoginTokenKey", "");
            RequestParams requestParams = new RequestParams();
            requestParams.initParams();
            requestParams.getParams().put("token", token);
            requestParams.getParams().put("sid",info.getSid());
            requestParams.getParams().put("role_name",info.getRole_name());
            requestParams.getParams().put("role_level",info.getRole_level());
            requestParams.getParams().put("role_id",info.getRole_id());
            requestParams.getParams().put("sign",sig);
            HttpClient.getInstance().request("", getServerLoginPath(), requestParams.getParams(),
                    new HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            Logger.debug("SeriveInfo  " + result);

                        }
                        @Override
                        public void onFailure(String error,int errorCode) {
                            Logger.debug("SeriveInfo  code="+errorCode+" errorString="+error);

                        }
                    });

        } catch (Exception e) {
        }

    }


    /**
     * Sends the same four role fields as submitServiceInfo, with no signature, to the game-user
     * update endpoint. Both outcomes are only logged.
     */
    public static void submitRoleInfo(Context context,TtcgaRoleInfo info){
        try {
            String token = (String) SharedPrefs.get(context, "yxutlLoginTokenKey", "");
            RequestParams requestParams = new RequestParams();
            requestParams.initParams();
            requestParams.getParams().put("token", token);
            requestParams.getParams().put("sid",info.getSid());
            requestParams.getParams().put("role_name",info.getRole_name());
            requestParams.getParams().put("role_level",info.getRole_level());
            requestParams.getParams().put("role_id",info.getRole_id());
            HttpClient.getInstance().request("", getUpdateGameUserInfoPath(), requestParams.getParams(),
                    new HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            Logger.debug("roleInfo  " + result);

                        }
                        @Override
                        public void onFailure(String error,int errorCode) {
                            Logger.debug("roleInfo  code="+errorCode+" errorString="+error);

                        }
                    });

        } catch (Exception e) {
        }

    }

    /**
     * Signs in with a Google account, sending its ID token, display name, email and given name
     * under channel_id "1". As with Facebook, the channel_id parameter goes into "password" and
     * into saveLogin.
     */
    public static void loginWithGoogleAccount(final Context context, GoogleSignInAccount acct, final String channel_id) {
        try {
            RequestParams requestParams = new RequestParams();
            requestParams.initParams();
            requestParams.getParams().put("id_token", acct.getIdToken());
            requestParams.getParams().put("name", acct.getDisplayName());
            requestParams.getParams().put("email", acct.getEmail());
            requestParams.getParams().put("nickname", acct.getGivenName());
            requestParams.getParams().put("channel_id", "1");
            requestParams.getParams().put("password", channel_id);

            HttpClient.getInstance().request("", getTokensSigninPath(), requestParams.getParams(),
                    new HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            Logger.info("clwuySilentLogin ");
                            try {
                                JSONObject jsonObj = new JSONObject(result);
                                int code = jsonObj.optInt("code");
                                String msg = jsonObj.optString("msg");

                                if (code == 1) {

                                    AppState.getInstance().saveLogin(context, result, channel_id,2,2);

                                } else {
                                    ToastUtil.show(context, msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }

                        @Override
                        public void onFailure(String error,int errorCode) {

                        }
                    });
        } catch (Exception e) {
        }

    }


    /**
     * Links a Google account to the current session, mirroring bindFacebookAccount but with
     * channel "1" and the display name. On the two special codes the dialog opens before the
     * toast, where the Facebook path shows the toast first.
     */
    public static void bindGoogleAccount(final Context context, GoogleSignInAccount acct) {
        try {
            String login_channel = AppState.getInstance().getLoginBean().getLoginChannel();
            String token = (String) SharedPrefs.get(context, "yxutlLoginTokenKey", "");
            RequestParams requestParams = new RequestParams();
            requestParams.initParams();
            requestParams.getParams().put("token", token);
            requestParams.getParams().put("id_token", acct.getIdToken());
            requestParams.getParams().put("name", acct.getDisplayName());
            requestParams.getParams().put("channel_id", "1");
            requestParams.getParams().put("login_channel", login_channel);
            HttpClient.getInstance().request("", getBindThirdUserPath(), requestParams.getParams(),
                    new HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonobj = new JSONObject(result);
                                int code = jsonobj.optInt("code");
                                String msg = jsonobj.optString("msg");
                                Logger.info("gmail bind ="+code+" "+msg);
                                if (code == 1) {
                                    JSONObject data = jsonobj.optJSONObject("data");
                                    String token = data.optString("token");
                                    SharedPrefs.put(context, "yxutlLoginTokenKey", token);
                                    ToastUtil.show(context, msg);
                                    DialogManager.getInstance().showBindDialog(AppState.getInstance().getContext());
                                } else {
                                    if (code == 40057 || code == 40063) {
                                        DialogManager.getInstance().showBindDialog(AppState.getInstance().getContext());
                                    }
                                    ToastUtil.show(context, msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                        @Override
                        public void onFailure(String error,int errorCode) {


                        }
                    });
        } catch (Exception e) {
        }
    }


    /**
     * Sends one store purchase for server verification. Code 1 reports success to PurchaseHelper,
     * logs analytics once per order id and removes the order. A failed result is reported only
     * from the second attempt on, and the order queue is synced after every outcome except a
     * duplicate order.
     */
    public static void verifyPurchase(Context context,AppOrder appOrder) {
        try {
            Logger.debug("PayVerify  start " + appOrder.getProductId()+" order="+appOrder.getOrderId());
            RequestParams requestParams = new RequestParams();
            requestParams.initParams();
            requestParams.getParams().put("inapp_purchase_data", appOrder.getPurchaseData());
            requestParams.getParams().put("inapp_data_signature", appOrder.getSignature());
            requestParams.getParams().put("consumer_data", appOrder.getConsumerData());
            requestParams.getParams().put("product_data", appOrder.getProductData());
            requestParams.getParams().put("developer_payload", appOrder.getDeveloperPayload());
            // The attempt count is raised and saved before sending, so it stays raised even if no
            // reply arrives. Example: the first call moves it from 0 to 1 and a failure stays
            // silent; the second moves it to 2 and a failure calls onVerifyResult(false).
            appOrder.setVerifyCount(appOrder.getVerifyCount()+1);
            OrderSyncManager.getInstance().updateOrder(appOrder);

            HttpClient.getInstance().request("", getGooglePayVerifyPath(), requestParams.getParams(),
                    new HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                Logger.debug("PayVerify  result=" + result);
                                JSONObject jsonobj = new JSONObject(result);
                                int code = jsonobj.optInt("code");
                                String msg = jsonobj.optString("msg");
                                if (code == 1) {
                                    // PurchaseHelper hears of success before the duplicate check,
                                    // so a repeated verification of an order still reaches it.
                                    PurchaseHelper.getInstance().onVerifyResult(appOrder,true);
                                    //此单已经处理过了，不再解析，处理
                                    if(AppState.getInstance().hasPaidOrder(appOrder.getOrderId())){
                                        OrderSyncManager.getInstance().removeOrder(appOrder.getProductId());
                                        return;
                                    }
                                    AppState.getInstance().addPaidOrder(appOrder.getOrderId());
                                    JSONObject dataObj = jsonobj.optJSONObject("data");
                                    int payThree = dataObj.optInt("pay_three");
                                    int payUserCount = dataObj.optInt("pay_user_count");

                                    // All purchase events use appOrder.getPrice() with the
                                    // currency fixed at "USD".
                                    FirebaseReporter.getInstance().logCompletePurchase(context,appOrder.getPrice(),"USD",1);
                                    FirebaseReporter.getInstance().logPayFirebase(context,appOrder.getPrice(),appOrder.getOrderId());
                                    FirebaseReporter.getInstance().logTotalPurchase(context,appOrder.getPrice(),appOrder.getOrderId());
                                    FirebaseReporter.getInstance().reportPayCount();
                                    // The referrer report runs only when AppState has pay info,
                                    // and takes its third argument from that info's amount.
                                    if(AppState.getInstance().getPayInfo()!=null) {
                                        ReferrerReporter.getInstance().reportPurchase(appOrder.getPrice(), "USD", AppState.getInstance().getPayInfo().getAmount(), appOrder.getOrderId());
                                    }


                                    Logger.debug("first_purchase "+appOrder.getFirstPay());

                                    if (appOrder.getFirstPay() == 1) {
                                        FirebaseReporter.getInstance().logFirstPurchase(context);
                                    }

                                    // Milestone events come from the server's counters:
                                    // user_purchase_3 equal to 1 logs the third-purchase event,
                                    // and a pay_user_count of exactly 6 or 10 logs those
                                    // milestones. Any other count logs none.
                                    if (1 == dataObj.optInt("user_purchase_3")) {
                                        FirebaseReporter.getInstance().logPay3rd(context,appOrder.getPrice(),appOrder.getOrderId());

                                    }

                                        if (6 == payUserCount) {
                                        FirebaseReporter.getInstance().logPay6rd(context,appOrder.getPrice(),appOrder.getOrderId());


                                    }
                                    if (10 == payUserCount) {
                                        FirebaseReporter.getInstance().logPay10rd(context,appOrder.getPrice(),appOrder.getOrderId());
                                    }
                                    // Removal is keyed by product id, the same key the duplicate
                                    // path above uses.
                                    OrderSyncManager.getInstance().removeOrder(appOrder.getProductId());
                                } else {
                                    // A non-1 code follows the same two-attempt rule as a network
                                    // failure before PurchaseHelper is told.
                                    if(appOrder.getVerifyCount()>=2) {
                                        PurchaseHelper.getInstance().onVerifyResult(appOrder, false);
                                    }
                                }
                                Logger.debug("PayVerify "+appOrder.getSummary());
                                // Runs for both code 1 and other codes, so pending orders are
                                // synced after each verification that was not a duplicate.
                                OrderSyncManager.getInstance().syncOrders("2");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if(appOrder.getVerifyCount()>=2) {
                                    PurchaseHelper.getInstance().onVerifyResult(appOrder, false);
                                }
                            }



                        }


                        @Override
                        public void onFailure(String error,int errorCode) {

                            Logger.debug("PayVerify  code="+errorCode+"msg="+error);
                            // Besides the delayed failure report and the sync, network failures go
                            // to submitError with type "pay".
                            if(appOrder.getVerifyCount()>=2) {
                                PurchaseHelper.getInstance().onVerifyResult(appOrder, false);
                            }
                            OrderSyncManager.getInstance().syncOrders("2");
                            submitError(errorCode+" "+error,"pay");
                        }
                    });
        } catch (Exception e) {
        }
    }


    /**
     * Fetches the refund-prompt rules and shows the refund dialog. With is_on 1, show_once 1 shows
     * it at once. Otherwise type "0" with lg_pop_switch 1 shows it while a saved count is below
     * lg_pop_num. Type "0" without the switch delays it by keep_pop_second when check_type is 1
     * and the keep count allows. Type "1" shows it when check_type is 1. activity must be an
     * Activity because every show casts it.
     */
    public static void checkDelayedSdkRpcg(final Context activity, final String delayedCheckType) {
        try {
            Logger.debug("SdkRpcg start delayde_check_type="+delayedCheckType);
            RequestParams params = new RequestParams();
            params.initParams();
            params.getParams().put("is_delayed_check", delayedCheckType);
            HttpClient.getInstance().request("", SdkApi.getRpcgPath(), params.getParams(),
                    new HttpCallback() {

                        @Override
                        public void onSuccess(String result) {
                            try {
                                Logger.debug("SdkRpcg  result=" + result);
                                JSONObject jsonobj = new JSONObject(result);
                                int code = jsonobj.optInt("code");
                                if (code == 1) {
                                    SdkRpcgBean sdkrpcgBean=JsonParser.parseSdkRpcg(result);
                                    // A null bean returns before AppState is updated, so the
                                    // previous rules stay stored.
                                    if (sdkrpcgBean == null) {
                                        Logger.debug("SdkRpcg  sdkrpcgBean null");
                                        return;
                                    }
                                    AppState.getInstance().setSdkRpcg(sdkrpcgBean);
                                    int check_type = sdkrpcgBean.getData().getCheckType();
                                    int is_on = sdkrpcgBean.getData().getIsOn();

                                    int keep_pop_second = sdkrpcgBean.getData().getKeepPopSecond();
                                    int keep_pop_num = sdkrpcgBean.getData().getKeepPopNum();
                                    // Seconds to milliseconds for postDelayed; a keep_pop_second
                                    // of 5 gives 5000.
                                    int keep_pop_millis = keep_pop_second * 1000;
                                    int lg_pop_switch=sdkrpcgBean.getData().getLgPopSwitch();
                                    int lg_pop_num = sdkrpcgBean.getData().getLgPopNum();
                                    int show_once = sdkrpcgBean.getData().getShowOnce();
                                    // 总开关开
                                    if (is_on == 1) {
                                        if (show_once == 1) {
                                            DialogManager.getInstance().showRefundDialog((Activity) activity);
                                        }else {
                                            if ("0".equals(delayedCheckType)) {
                                                if (lg_pop_switch == 1) {
                                                    // 保存在本地的次数
                                                    int lgpopNSave = (int) SharedPrefs.get(AppState.getInstance().getAppContext(), "sdkRefundLgPopNum", 0);
                                                    Logger.debug("SdkRpcg  lgpopNSave=" +lgpopNSave+" "+lg_pop_num);
                                                    if (lgpopNSave < lg_pop_num) {
                                                        SharedPrefs.put(AppState.getInstance().getAppContext(), "sdkRefundLgPopNum", lgpopNSave + 1);
                                                        DialogManager.getInstance().showRefundDialog((Activity) activity);
                                                    }
                                                } else {
                                                    int keeppopNSave = (int) SharedPrefs.get(AppState.getInstance().getAppContext(), "sdkRefundKeepPopNum", 0);
                                                    Logger.debug("SdkRpcg  keeppopNSave=" +keeppopNSave+" "+keep_pop_num);
                                                    if (check_type == 1 && keeppopNSave < keep_pop_num) {
                                                        // A delay of zero or less neither shows the dialog
                                                        // nor raises the saved count.
                                                        if (keep_pop_second > 0) {
                                                            // The count is raised when the delayed show is
                                                            // scheduled, not when it runs, so a dialog that
                                                            // never appears still uses up one of the
                                                            // keep_pop_num slots.
                                                            SharedPrefs.put(AppState.getInstance().getAppContext(), "sdkRefundKeepPopNum", keeppopNSave + 1);
                                                            new Handler().postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    DialogManager.getInstance().showRefundDialog((Activity) activity);
                                                                }
                                                            }, keep_pop_millis);
                                                        }
                                                    }
                                                }
                                            } else {
                                                // Any type other than "0" or "1" shows nothing, even
                                                // with is_on set.
                                                if ("1".equals(delayedCheckType)) {
                                                    if (check_type == 1) {
                                                        DialogManager.getInstance().showRefundDialog((Activity) activity);
                                                    }
                                                }
                                            }

                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String error,int errorCode) {
                            Logger.debug("SdkRpcg  code=" + errorCode + "msg=" + error);
                        }
                    });
        } catch (Exception e) {
        }
    }



    /**
     * Reports an ad view and whether it finished. A non-empty order_sn marks it as an ad tied to a
     * payment (type "1"); otherwise it is sent as type "2". Both outcomes are only logged.
     */
    public static void startAd(String advertiser_name, String is_finish, String order_sn,String advertising_id) {
        try {
            Logger.debug("StartAD: advertiser_name" + advertiser_name
                    + " is_finish=" + is_finish + " order_sn:"
                    + order_sn + " advertising_id:" + advertising_id);
            RequestParams requestParams = new RequestParams();
            requestParams.initParams();
            requestParams.getParams().put("advertiser_name", advertiser_name);
            requestParams.getParams().put("order_sn", order_sn);
            requestParams.getParams().put("advertising_id", advertising_id);
            requestParams.getParams().put("is_finish", is_finish);
            if (TextUtils.isEmpty(order_sn)){
                requestParams.getParams().put("type", "2");//	广告的类型：1.支付（充值，礼包支付等）成功之后回传order_sn 2.其他广告
            }else {
                requestParams.getParams().put("type", "1");
            }
            HttpClient.getInstance().request("", "sdk/startAd", requestParams.getParams(), new HttpCallback() {

                @Override
                public void onSuccess(String result) {
                    Logger.debug("StartAD: " + result);
                }

                @Override
                public void onFailure(String error,int errorCode) {
                    Logger.debug("SdkRpcg  code=" + errorCode + "msg=" + error);
                }
            });
        } catch (Exception e) {
        }
    }
}
