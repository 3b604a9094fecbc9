/*
 * Wraps the TtcgaPlatformLib singleton behind one shared facade. init stores the activity context
 * that every later platform call casts to AppActivity. It also registers the platform and ad
 * callbacks, which turn SDK events into calls on the listener fields set by login,
 * setLogoutListener and showAd. A login runs the platform login, sends the returned user id and
 * token to PortalClient for verification, parses the nested reply, and hands username, token and
 * name to the login listener on a new thread. Init and ad results are likewise delivered on fresh
 * threads, while toasts go through a Handler. init must come first, since before it the context is
 * null.
 */
package app.sdk.portal;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.pribeza.lyealmvkgfrgx.TtcgaAdmobCallBack;
import com.pribeza.lyealmvkgfrgx.TtcgaCosumerData;
import com.pribeza.lyealmvkgfrgx.TtcgaPlatformCallBack;
import com.pribeza.lyealmvkgfrgx.TtcgaPlatformLib;
import com.pribeza.lyealmvkgfrgx.TtcgaRoleInfo;
import com.pribeza.lyealmvkgfrgx.TtcgaServiceInfo;
import com.pribeza.lyealmvkgfrgx.TtcgaUserInfo;

import app.sdk.api.PortalClient;

import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;

public class SdkFacade {
    private static SdkFacade instance;
    private String tag = "SDK9377";
    /**
     * Set only by init; every platform call casts it to AppActivity, so the object passed to init
     * must be an AppActivity.
     */
    private Context context = null;
    /**
     * Built with no Looper argument, so it is bound to the Looper of the thread that first calls
     * getInstance; it handles only messages with what == 1, and shows their obj as a short toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                String txt = (String)msg.obj;
                Toast.makeText(context, txt, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Each holds the latest listener passed in: loginListener is read when portal verification
     * succeeds, logoutListener on a switch-account result, and adListener by the ad callback,
     * which clears it after one answer.
     */
    private LoginListener loginListener = null;
    private LogoutListener logoutListener = null;
    private AdListener adListener = null;

    /**
     * Receives the three values parsePortalVerify extracts, so the login listener is reached only
     * once every nested field has parsed.
     */
    private interface PortalVerifyHandler {
        void onParsed(String username, String token, String nickName);
    }

    /**
     * Lazily creates the single shared instance on the first call and returns that same object
     * afterwards.
     */
    public static SdkFacade getInstance() {
        if(null==instance) {
            instance = new SdkFacade();
        }

        return instance;
    }

    public void logout() {
        TtcgaPlatformLib.getInstance().firrdaLogout((AppActivity)context);
    }

    /**
     * Posts the text with what = 1 so the Handler shows it on its own thread, letting code on
     * worker or SDK callback threads raise a toast.
     */
    private void showToast(String msg) {
        Message message = new Message();
        message.what = 1;
        message.obj = msg;
        handler.sendMessage(message);
    }

    public void submitAdjustEvent(String eventName) {
        TtcgaPlatformLib.getInstance().firrdaAdjustSubimtEventName((AppActivity)context, eventName);
    }
    public void submitFirebaseEvent(String eventName) {
        TtcgaPlatformLib.getInstance().firrdaFirebaseSubmit((AppActivity)context, eventName);
    }

    /**
     * stop, pause, restart, resume and destroy each forward the matching activity lifecycle event
     * to the platform library with the stored context.
     */
    public void stop() {
        TtcgaPlatformLib.getInstance().onStop((AppActivity)context);
    }

    public void pause() {
        TtcgaPlatformLib.getInstance().onPause((AppActivity)context);
    }

    public void restart() {
        TtcgaPlatformLib.getInstance().onRestart((AppActivity)context);
    }

    /**
     * Returns false and toasts when the URL is null or empty; otherwise it hands url, pid and
     * appId to PortalClient and returns true without waiting for any result.
     */
    public boolean openPortal(String portalUrl, String pid, int appId) {
        if (portalUrl == null || portalUrl.isEmpty()) {
            Log.i(tag, "intPortal - portalUrl is empty");
            showToast("portalUrl is empty");
            return false;
        }

        PortalClient.getInstance().open(portalUrl, pid, appId);
        return true;
    }

    public void resume() {
        TtcgaPlatformLib.getInstance().onResume((AppActivity)context);
    }

    //初始化SDK
    public void init(Context context, final InitListener listener) {
        // Must run before any other call here, because every platform call reads this context.
        this.context = context;

        // Registers the platform callback that drives login, account switching, binding status and
        // the init result.
        TtcgaPlatformLib.getInstance().firrdaInit(
                (AppActivity)context,
                new TtcgaPlatformCallBack() {
                    @Override
                    public void onfirrdaLoginSuccess(TtcgaUserInfo userInfo) {
                        Log.i(tag, "onfirrdaLoginSuccess ... ");
                        Log.i(tag, "userId: "+userInfo.getUserId());
                        Log.i(tag, "isNewUser: "+userInfo.isNewUser());

                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("user_id", userInfo.getUserId());
                            jsonObject.put("token",userInfo.getToken());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        verifyPortalLogin(jsonObject);
                    }

                    // A switch-account result is reported to the app as a logout, through whatever
                    // listener setLogoutListener stored last; with none stored it is only logged.
                    @Override
                    public void onfirrdaSwitchAccountResult() {
                        Log.i(tag, "onfirrdaSwitchAccountResult ... ");
                        Log.i(tag, "_logoutListener: "+logoutListener);
                        if (logoutListener != null) {
                            logoutListener.onSuccess();
                        }
                    }

                    @Override
                    public void onfirrdaBindAccountResult(boolean ret){
                        if (ret) {
                            Log.i(tag, "onfirrdaBindAccountResult ret: 已绑定");
                        } else {
                            Log.i(tag, "onfirrdaBindAccountResult ret: 未绑定");
                        }
                    }

                    @Override
                    public void onfirrdaInitResult(final boolean ret){
                        Log.v(tag, "onfirrdaInitResult "+ret);

                        // The init listener runs on a new thread rather than on the SDK's callback
                        // thread, and an exception it throws is printed instead of reaching the
                        // SDK.
                        new Thread(()->{
                            try {
                                if (ret) {
                                    listener.onSuccess();
                                } else {
                                    listener.onFailure();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }).start();
                    }
                }
        );

        // Registered once at init, this callback answers the listener that the latest showAd
        // stored.
        TtcgaPlatformLib.getInstance().firrdaSetAdmobCallback(
                new TtcgaAdmobCallBack() {
                    @Override
                    public void onfirrdaShowResult(int nShow, String admobid) {
                        Log.i(tag, "adCallback type" + nShow + " unitId " + admobid);

                        if (adListener == null) {
                            Log.i(tag, "_adListener is null");
                            return;
                        }

                        // Taken and cleared here, before the worker runs, so a later callback
                        // cannot reach a listener that was already answered, and a newer showAd's
                        // listener is not cleared by this result.
                        final AdListener answered = adListener;
                        adListener = null;
                        new Thread(()->{
                            try {
                                // Only nShow == 1 counts as a shown ad; every other value, for
                                // example 0, goes to onFailure.
                                if (nShow == 1) {
                                    answered.onSuccess();
                                } else {
                                    answered.onFailure();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }).start();
                    }
                }
        );
    }

    /**
     * Stores the listener first, because the platform reports success later through
     * onfirrdaLoginSuccess, and that path ends in verifyPortalLogin reading loginListener.
     */
    public void login(final LoginListener listener) {
        this.loginListener = listener;
        TtcgaPlatformLib.getInstance().firrdaLogin((AppActivity)context);
    }

    public void setLogoutListener(final LogoutListener listener) {
        this.logoutListener = listener;
        Log.i(tag, "setLogouListener: "+this.logoutListener);
    }

    /**
     * Looks the purchase id up in the platform's region map and returns the mapped string, or null
     * when the id is absent.
     */
    public String getProductPriceByRegion(String purchaseId) {
        Map<String, String> map = TtcgaPlatformLib.getInstance().getProductIdByRegionMap();
        Log.i(tag, "getProductPriceByRegion - purchaseID: " + purchaseId + " price: " + map.get(purchaseId));

        return map.get(purchaseId);
    }

    //充值
    public void recharge(String productId, String purchaseId, String amount, String ext, final RechargeListener listener) {
        // productId and amount are only logged; the platform order is built from purchaseId and
        // the fields inside ext.
        Log.i(tag, "recharge - productID: " + productId + " purchaseID: " + purchaseId + " amount: " + amount + " other: " + ext);

        try {
            // ext must be a JSON object. If it fails to parse, or lacks any key read below, the
            // exception is caught and firrdaPay is not called.
            JSONObject obj = new JSONObject(ext);
            Iterator<String> iterator = obj.keys();
            String flatExt = "";
            // Flattens every key into key:value| pairs in the order keys() yields them; for
            // example {"zoneID":"3","userID":"9"} gives zoneID:3|userID:9|, and the result becomes
            // the order extension.
            while (iterator.hasNext()) {
                String next = iterator.next();
                String val = obj.getString(next);

                flatExt += next + ":" + val + "|";
            }
            Log.i(tag, "ext: " + flatExt);

            // getString throws when a key is missing, so zoneID, userID, productID, serverName,
            // userName and roleName are all required, even though productID and userName are only
            // logged.
            String zoneID = obj.getString("zoneID");
            String userID = obj.getString("userID");
            String extProductID = obj.getString("productID");
            String serverName = obj.getString("serverName");
            String userName = obj.getString("userName");
            String roleName = obj.getString("roleName");

            Log.i(tag, "productID " + productId);
            Log.i(tag, "purchaseID " + purchaseId);
            Log.i(tag, "amount " + amount);
            Log.i(tag, "zoneID " + zoneID);
            Log.i(tag, "userID " + userID);
            Log.i(tag, "productID_ " + extProductID);
            Log.i(tag, "serverName " + serverName);
            Log.i(tag, "userName " + userName);
            Log.i(tag, "roleName " + roleName);

            // Field mapping: purchaseId becomes the product id, userID the role id, and zoneID the
            // cpsid.
            TtcgaCosumerData info = new TtcgaCosumerData();
            info.setProduct_id(purchaseId);
            info.setRole_id(userID);
            info.setRole_name(roleName);
            info.setCpsid(zoneID);
            info.setServer_name(serverName);
            info.setExtension(flatExt);

            TtcgaPlatformLib.getInstance().firrdaPay((AppActivity)context, info);
        } catch (Exception e) {
            e.printStackTrace();
        }

        listener.onSuccess();
    }

    //广告
    public void showAd(String adId, AdListener listener) {
        Log.i(tag, "showAd - ad: " + adId);

        // The listener is stored before the show request is posted, so the ad callback registered
        // in init finds it when the result arrives.
        adListener = listener;
        AppActivity activity = (AppActivity)this.context;
        // The show request runs on the activity's UI thread, whatever thread showAd is called
        // from.
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                TtcgaPlatformLib.getInstance().firrdaShowAdmob(activity, adId);
            }
        });
    }

    //上报
    public void reportEvent(String type, String data) {
        // data must be a JSON object carrying serverId, roleId, roleName and roleLevel; bad JSON
        // or a missing key is caught, and nothing is reported.
        Log.i(tag, "report - reportType: " + type + " reportData: " + data);

        try {
            JSONObject obj = new JSONObject(data);
            String serverId = obj.getString("serverId");
            String roleId = obj.getString("roleId");
            String roleName = obj.getString("roleName");
            String roleLevel = obj.getString("roleLevel");

            // Only enterGame and levelUp produce a platform report, and any other type parses data
            // and does nothing. A null type throws inside the try and is caught.
            if (type.equals("enterGame")) {
                Log.i(tag, "===>reportType == enterGame");

                TtcgaServiceInfo info = new TtcgaServiceInfo();
                info.setSid(serverId);
                info.setRole_id(roleId);
                info.setRole_name(roleName);
                info.setRole_level(roleLevel);

                TtcgaPlatformLib.getInstance().firrdaServerLoginReport((AppActivity)context, info);
            } else if (type.equals("levelUp")) {
                Log.i(tag, "===>reportType == levelUp");

                TtcgaRoleInfo info = new TtcgaRoleInfo();
                info.setSid(serverId);
                info.setRole_id(roleId);
                info.setRole_name(roleName);
                info.setRole_level(roleLevel);

                TtcgaPlatformLib.getInstance().firrdaRoleLevelReport((AppActivity)context, info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the user_id and token object to PortalClient. On success the reply is parsed and, if
     * complete, passed to the login listener. On failure only a toast with the error is shown, and
     * the login listener is not called.
     */
    private void verifyPortalLogin(JSONObject data) {
        PortalClient.getInstance().verifyLogin(data, new PortalClient.PortalCallback() {
            @Override
            public void onSuccess(JSONObject ret) {
                Log.i(tag, "PortalVerifyLoginListener onSuccess ... ");
                parsePortalVerify(ret, new PortalVerifyHandler() {
                    @Override
                    public void onParsed(String username, String token, String nickName) {
                        Log.i(tag, "ParsePortalVerifyRetHandler onSuccess ... ");

                        // Without a stored listener the result is dropped with a toast, so login
                        // must be called before the platform reports success.
                        if (loginListener == null) {
                            Log.i(tag, "_loginListener is null");
                            showToast("ParsePortalVerifyRet onSuccess. But _loginListener is null");
                            return;
                        }

                        // The login listener is called on a new thread rather than on the portal
                        // callback's thread, and its exceptions are printed.
                        new Thread(()->{
                            try {
                                loginListener.onLoginSuccess(username, token, nickName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }).start();
                    }
                });
            }

            @Override
            public void onFailure(String err) {
                Log.i(tag, "PortalVerifyLoginListener onFailure ... " + err);
                showToast("Portal验证失败 code:" + err);
            }
        });
    }

    /**
     * Reads message, username and token, then ext as a JSON string, then its data field as another
     * JSON string, and takes name from that. handler.onParsed runs only when every step succeeds;
     * otherwise the exception is printed and the handler is never called. For example, ext =
     * {"data":"{\"name\":\"hero\"}"} yields the nickname hero.
     */
    private void parsePortalVerify(JSONObject ret, PortalVerifyHandler handler) {
        try {
            String message = ret.getString("message");
            String username = ret.getString("username");
            String token = ret.getString("token");

            Log.i(tag, "message: " + message);
            Log.i(tag, "username: " + username);

            try {
                String ext = ret.getString("ext");
                JSONObject extJson = new JSONObject(ext);
                Log.i(tag, "ext: " + extJson.toString());

                try {
                    String data = extJson.getString("data");
                    Log.i(tag, "ext data: " + data);

                    JSONObject dataJson = new JSONObject(data);

                    String name = dataJson.getString("name");

                    Log.i(tag, "ext name: " + name);

                    handler.onParsed(username, token, name);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    public void destroy() {
        TtcgaPlatformLib.getInstance().onDestroy((AppActivity)context);
    }

    /**
     * Forwards the activity result unchanged to the platform library; unlike the lifecycle calls,
     * it does not pass the stored context.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TtcgaPlatformLib.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        TtcgaPlatformLib.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    //初始化SDK回调
    public interface InitListener
    {
        /**
         * Called from a new thread with the outcome of onfirrdaInitResult.
         */
        void onSuccess();
        void onFailure();
    }

    //登录SDK回调
    public interface LoginListener
    {
        /**
         * Receives the username and token from the portal reply, and the name from its nested ext
         * data.
         */
        void onLoginSuccess(String username, String token, String nickName);
    }

    //充值SDK回调
    public interface RechargeListener
    {
        void onSuccess();
    }

    //注销SDK回调
    public interface LogoutListener
    {
        /**
         * Called when the platform reports an account switch.
         */
        void onSuccess();
    }

    //广告SDK回调
    public interface AdListener
    {
        /**
         * Called on a new thread: onSuccess when nShow is 1, onFailure for any other value.
         */
        void onSuccess();
        void onFailure();
    }
}
