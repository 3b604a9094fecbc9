/*
 * Connects the game's JavaScript side to SdkFacade. Each request from JS stores a callback id in a
 * static field and calls the facade. When the facade's listener fires, the result is passed back
 * by evaluating window.NativeUtil.nativeHandler with that id and a result string on the GL thread,
 * and the id is then cleared. The class also forwards activity lifecycle events, opens the portal
 * with the ids from GameConstants, and fans each report out to the portal and to the analytics
 * events listed in GameConstants. initSDK must run first, since it also installs the logout
 * listener that answers startLogout.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.sdk.portal.SdkFacade;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class GameUtil {
    static String TAG = "GameUtil";

    /**
     * One pending JS callback id per request kind. Empty means none is waiting, and a second
     * request before the answer overwrites the first id.
     */
    private static String _adCId = "";
    private static String _loginCId = "";
    private static String _logoutCId = "";
    private static String _rechargeCId = "";

    static String getProductPriceByRegion(String productId) {
        return SdkFacade.getInstance().getProductPriceByRegion(productId);
    }

    /**初始化SDK*/
    static void initSDK(Context ctx) {
        // Takes the activity from Cocos2dxHelper, since the facade casts the context it stores to
        // AppActivity.
        AppActivity activity = (AppActivity)Cocos2dxHelper.getActivity();
        SdkFacade.getInstance().init(activity,
                new SdkFacade.InitListener() {
                    @Override
                    public void onSuccess() {
                        Log.i(TAG, "SDKInitListener onSuccess ... ");
                    }

                    @Override
                    public void onFailure() {
                        Log.i(TAG, "SDKInitListener onFailure ... ");
                    }
                }
        );
        // The same listener serves two cases. A logout started by startLogout answers its stored
        // id, while a switch-account event with no pending id tells JS through SDKReqLogout.
        SdkFacade.getInstance().setLogoutListener(
                new SdkFacade.LogoutListener() {
                    @Override
                    public void onSuccess() {
                        Log.i(TAG, "SDKLogoutListener onSuccess ... ");

                        ((AppActivity)Cocos2dxHelper.getActivity()).runOnGLThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // The id is read and cleared inside this GL-thread task,
                                        // so it is cleared only after funcStr has been built from
                                        // it.
                                        String funcStr = "";
                                        if (!_logoutCId.isEmpty()) {
                                            funcStr = String.format("window.NativeUtil.nativeHandler('%s')", _logoutCId);
                                        } else {
                                            funcStr = "window.NativeUtil.SDKReqLogout()";
                                        }
                                        Log.i(TAG, "funcStr " + funcStr);
                                        Cocos2dxJavascriptJavaBridge.evalString(funcStr);

                                        if (!_logoutCId.isEmpty()) {
                                            _logoutCId = "";
                                        }
                                    }
                                }
                        );
                    }
                }
        );
    }

    /**初始化portal*/
    static boolean initPortal(String portalUrl) {
        // Passes the fixed platform id and app id from GameConstants; returns false, after a
        // toast, when the URL is null or empty.
        return SdkFacade.getInstance().openPortal(portalUrl, GameConstants.PORTAL_PLATFORM_ID, GameConstants.PORTAL_APP_ID);
    }

    /**
     * These lifecycle calls go straight to the facade, which forwards them to the platform
     * library.
     */
    static void onStop() {
        SdkFacade.getInstance().stop();
    }

    static void onPause() {
        SdkFacade.getInstance().pause();
    }

    static void onRestart() {
        SdkFacade.getInstance().restart();
    }

    static void onResume() {
        SdkFacade.getInstance().resume();
    }

    static void onDestroy() {
        SdkFacade.getInstance().destroy();
    }

    static void onActivityResult(int requestCode, int resultCode, Intent data) {
        SdkFacade.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    static void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        SdkFacade.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**报告*/
    static void report(String reportType, String data) {
        // portal
        SdkFacade.getInstance().reportEvent(reportType, data);

        // AF
        try {
            // data is parsed again here, independently of reportEvent. Bad JSON, a missing key or
            // a non-numeric count is caught and skips only the analytics event, after the portal
            // report has already been tried.
            JSONObject obj = new JSONObject(data);

            // createRole and mainQuestRewards ignore data; levelUp goes both to the portal and
            // here; enterGame reaches only the portal; and unknown types do nothing. A null
            // reportType throws inside the try and is caught.
            switch (reportType) {
                case "createRole": {
                    reportAFCreateRole();
                    break;
                }
                case "levelUp": {
                    // For example, roleLevel "10" leads to complete_the_level_10, which is in the
                    // table and is sent; "11" has no entry, so nothing is sent.
                    String roleLevel = obj.getString("roleLevel");
                    reportAFLevelUp(roleLevel);
                    break;
                }
                case "adventureProgress": {
                    int adventureProgress = Integer.parseInt(obj.getString("adventureProgress"));
                    reportAFAdventureProgress(adventureProgress);
                    break;
                }
                case "openBox": {
                    int openBoxCount = Integer.parseInt(obj.getString("openBoxCount"));
                    reportAFOpenBox(openBoxCount);
                    break;
                }
                case "mainQuestRewards": {
                    reportAFMainQuestRewards();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //AF Start
    static void reportAFAdventureProgress(int adventureProgress) {
        // Only progress values 1, 5, 10 and 20 map to an event name; any other value leaves it
        // null, and nothing is submitted.
        String eventName = null;
        switch (adventureProgress) {
            case 1: {
                eventName = "first_Pass_the_1th_dungeon";
                break;
            }
            case 5: {
                eventName = "Pass_the_5h_dungeon";
                break;
            }
            case 10: {
                eventName = "Pass_the_10th_dungeon";
                break;
            }
            case 20: {
                eventName = "Pass_the_20th_dungeon";
                break;
            }
        }

        // The token only decides whether to send and is logged; both submit calls take the event
        // name, not the token.
        String token = null;
        if (eventName != null) {
            token = GameConstants.AF_EVENT_NAME_TOKEN.get(eventName);
        }

        if (token != null) {
            Log.i(TAG, "report af - event: " + eventName + " token: " + token);
            SdkFacade.getInstance().submitAdjustEvent(eventName);
            SdkFacade.getInstance().submitFirebaseEvent(eventName);
        }
    }

    /**
     * Sends create_role to both event services when the table holds it.
     */
    static void reportAFCreateRole() {
        String eventName = "create_role";
        String token = GameConstants.AF_EVENT_NAME_TOKEN.get(eventName);
        if (token != null) {
            Log.i(TAG, "report af - event: " + eventName + " token: " + token);
            SdkFacade.getInstance().submitAdjustEvent(eventName);
            SdkFacade.getInstance().submitFirebaseEvent(eventName);
        }
    }

    static void reportAFLevelUp(String roleLevel) {
        String eventName = "complete_the_level_" + roleLevel;
        String token = GameConstants.AF_EVENT_NAME_TOKEN.get(eventName);
        if (token != null) {
            Log.i(TAG, "report af - event: " + eventName + " token: " + token);
            SdkFacade.getInstance().submitAdjustEvent(eventName);
            SdkFacade.getInstance().submitFirebaseEvent(eventName);
        }
    }

    static void reportAFMainQuestRewards() {
        String eventName = "tutorial_complete";
        String token = GameConstants.AF_EVENT_NAME_TOKEN.get(eventName);
        if (token != null) {
            Log.i(TAG, "report af - event: " + eventName + " token: " + token);
            SdkFacade.getInstance().submitAdjustEvent(eventName);
            SdkFacade.getInstance().submitFirebaseEvent(eventName);
        }
    }

    /**
     * Only 5, 50, 100 and 300 opens are reported; for example, 50 gives
     * Open_the_cauldron_50_times, and 51 sends nothing.
     */
    static void reportAFOpenBox(int openCount) {
        String eventName = null;
        switch (openCount) {
            case 5: {
                eventName = "Open_the_cauldron_5_times";
                break;
            }
            case 50: {
                eventName = "Open_the_cauldron_50_times";
                break;
            }
            case 100: {
                eventName = "Open_the_cauldron_100_times";
                break;
            }
            case 300: {
                eventName = "Open_the_cauldron_300_times";
                break;
            }
        }

        String token = null;
        if (eventName != null) {
            token = GameConstants.AF_EVENT_NAME_TOKEN.get(eventName);
        }

        if (token != null) {
            Log.i(TAG, "report af - event: " + eventName + " token: " + token);
            SdkFacade.getInstance().submitAdjustEvent(eventName);
            SdkFacade.getInstance().submitFirebaseEvent(eventName);
        }
    }
    //AF End

    /**广告*/
    static void showAd(String cId, String adId) {
        // The id is read by whichever ad result arrives next, so overlapping ad requests share one
        // id.
        _adCId = cId;

        Log.i(TAG, "showAd: " + adId);
        // The facade calls these on a worker thread, so each answer is posted to the GL thread
        // before it enters the JS engine.
        SdkFacade.getInstance().showAd(adId, new SdkFacade.AdListener() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "SDKAdListener onSuccess ... ");

                if (!_adCId.isEmpty()) {
                    // funcStr is built here, before _adCId is cleared below, so the posted task
                    // still carries the id; a shown ad sends code=1.
                    String funcStr = String.format("window.NativeUtil.nativeHandler('%s', '%s')", _adCId, "code=1");
                    ((AppActivity)Cocos2dxHelper.getActivity()).runOnGLThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    Log.i(TAG, "funcStr " + funcStr);
                                    Cocos2dxJavascriptJavaBridge.evalString(funcStr);
                                }
                            }
                    );
                }

                _adCId = "";
            }

            @Override
            public void onFailure() {
                if (!_adCId.isEmpty()) {
                    // A failed or unshown ad sends code=0 to the same handler.
                    String funcStr = String.format("window.NativeUtil.nativeHandler('%s', '%s')", _adCId, "code=0");
                    ((AppActivity)Cocos2dxHelper.getActivity()).runOnGLThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    Log.i(TAG, "funcStr " + funcStr);
                                    Cocos2dxJavascriptJavaBridge.evalString(funcStr);
                                }
                            }
                    );
                }

                _adCId = "";
            }
        });
    }

    /**登录*/
    static void startLogin(String cId) {
        // Stored before login starts, so the listener can address this JS request when it is
        // called later on a worker thread after portal verification; the id is cleared after one
        // answer.
        _loginCId = cId;
        Log.i(TAG, "startLogin - cId:" + _loginCId);

        SdkFacade.getInstance().login(new SdkFacade.LoginListener() {
            @Override
            public void onLoginSuccess(String username, String token, String nickName) {
                Log.i(TAG, "SDKLoginListener onSuccess ... ");
                Log.i(TAG, "_loginCId: " + _loginCId);
                Log.i(TAG, "username: " + username);
                Log.i(TAG, "nickname: " + nickName);

                if (!_loginCId.isEmpty()) {
                    // The payload takes the form username=u;token=t;nickname=n. It is escaped
                    // because it sits inside a single-quoted JS string literal, where a quote in
                    // the nickname would otherwise end the literal.
                    String userInfo = "username="+username+";"
                            +"token="+token+";"
                            +"nickname="+nickName;
                    String funcStr = String.format("window.NativeUtil.nativeHandler('%s', '%s')", _loginCId, escapeJsString(userInfo));
                    ((AppActivity) Cocos2dxHelper.getActivity()).runOnGLThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxJavascriptJavaBridge.evalString(funcStr);
                                }
                            }
                    );
                }

                _loginCId = "";
            }
        });
    }

    //转义放入JS单引号字符串中的内容
    private static String escapeJsString(String value) {
        // Backslashes are doubled first, so the backslashes added by the later replacements are
        // not doubled again; for example, it's becomes it\'s. U+2028 and U+2029 are escaped
        // because they act as line terminators in older JS string literals.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**注销*/
    static void startLogout(String cId) {
        // This id is answered not by this call but by the logout listener installed in initSDK,
        // when the platform reports its switch-account result.
        _logoutCId = cId;
        Log.i(TAG, "startLogout - _logoutCId: " + _logoutCId);

        SdkFacade.getInstance().logout();
    }

    /**充值支付*/
    static void recharge(String cId, String productId, String purchaseId, String amount, String ext) {
        // The listener's onSuccess posts code=1 to JS under this id and then clears it.
        _rechargeCId = cId;
        SdkFacade.getInstance().recharge(productId, purchaseId, amount, ext, new SdkFacade.RechargeListener() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "SDKRechargeListener onSuccess ... ");

                if (!_rechargeCId.isEmpty()) {
                    String funcStr = String.format("window.NativeUtil.nativeHandler('%s', '%s')", _rechargeCId, "code=1");
                    ((AppActivity)Cocos2dxHelper.getActivity()).runOnGLThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    Log.i(TAG, "funcStr " + funcStr);
                                    Cocos2dxJavascriptJavaBridge.evalString(funcStr);
                                }
                            }
                    );
                }

                _rechargeCId = "";
            }
        });
    }
}
