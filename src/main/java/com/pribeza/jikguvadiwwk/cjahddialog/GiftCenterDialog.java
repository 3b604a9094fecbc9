/*
 * Shows a two-tab gift center: one list of available gift bags and one of the user's gift history,
 * each filled from a presenter request. initView binds the views, creates the presenter, loads the
 * gift list and registers a broadcast receiver, and onDestroy unregisters it. Each request passes
 * a type string to the presenter, and onDataLoaded uses that same string to decide which adapter
 * gets the parsed list. Tab taps go through switchTab, which restyles both tabs, swaps the visible
 * frame and reloads the newly shown list. A matching broadcast reloads the gift list.
 */
package com.pribeza.jikguvadiwwk.cjahddialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pribeza.jikguvadiwwk.cjahdadapter.GiftCenterAdapter;
import com.pribeza.jikguvadiwwk.cjahdadapter.GiftHistoryAdapter;
import com.pribeza.jikguvadiwwk.cjahdentity.ApiError;
import com.pribeza.jikguvadiwwk.cjahdentity.GiftCenterResponse;
import com.pribeza.jikguvadiwwk.cjahdentity.GiftHistoryResponse;
import com.branefen.core.http.JsonParser;
import com.pribeza.jikguvadiwwk.cjahdmvpresenter.cjahdpresenter.ResultPresenter;
import com.pribeza.jikguvadiwwk.cjahdmvpresenter.cjahdpresenter.cjahdpimpl.ResultPresenterImpl;
import com.pribeza.jikguvadiwwk.cjahdmvpresenter.cjahdview.ResultView;
import com.pribeza.rvfvbkbvvx.ssnytstatic.Logger;
import com.pribeza.rvfvbkbvvx.ssnytstatic.ResUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class GiftCenterDialog extends BaseDialog implements View.OnClickListener, ResultView<String> {
    private TextView tipTv;
    private ImageView backIv;
    private ImageView closeIv;

    private LinearLayout giftLinear;
    private LinearLayout historyLinear;
    private View giftView;
    private View historyView;
    private TextView giftTv;
    private TextView historyTv;
    private FrameLayout giftFl;
    private FrameLayout historyFl;

    private ListView giftLv;
    private ListView historyLv;

    private GiftCenterAdapter giftAdapter;
    private GiftHistoryAdapter historyAdapter;

    /**
     * Created at the start of initView, so no request method may run before initView.
     */
    private ResultPresenter<String> presenter;

    /**
     * Starts true because the gift tab is the one shown and loaded first; switchTab compares
     * against it to skip taps on the tab already selected.
     */
    private boolean giftSelected = true;

    /**
     * Any failure while registering is printed and swallowed, so the dialog still opens without
     * live refresh.
     */
    private void registerReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.updata.gift.list");
            activity.registerReceiver(restartReceiver, intentFilter);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an empty parameter map; the reply comes back through onDataLoaded or onLoadFailed
     * tagged with getSdkGiftBagsType().
     */
    private void requestSdkGiftBags() {
        Logger.log("gift RequestSdkGiftBags");
        DialogManager.getInstance().showLoading();
        HashMap<String, String> map = new HashMap<>();
        presenter.request("", getSdkGiftBagsType(), map);
    }

    /**
     * Same flow as the gift request but tagged with getUserSdkGiftBagsType(), so its reply fills
     * the history adapter.
     */
    private void requestUserSdkGiftBags() {
        Logger.log("gift RequestUserSdkGiftBags");
        DialogManager.getInstance().showLoading();
        HashMap<String, String> map = new HashMap<>();
        presenter.request("", getUserSdkGiftBagsType(), map);
    }

    private void loadSdkGiftBags() {
        requestSdkGiftBags();
    }

    private void loadUserSdkGiftBags() {
        requestUserSdkGiftBags();
    }

    /**
     * Reloads only the gift list and leaves giftSelected and the visible tab unchanged, even if
     * the history tab is showing.
     */
    public void refreshGiftList() {
        Logger.log("com onRestart called.");
        loadSdkGiftBags();
    }

    // Reloads the gift list when a broadcast with the gift-list message arrives.
    public BroadcastReceiver restartReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already matches the action; this also requires the msg extra to carry the
            // same string, and the catch covers an intent without that extra.
            try {
                Logger.log("myBroadcastReceive " + intent.getStringExtra("msg"));
                if (intent.getStringExtra("msg").equals("com.updata.gift.list")) {
                    refreshGiftList();
                } else {
                    Logger.log("myBroadcastReceive un onRestart ");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    };

    @Override
    public void onClick(View v) {
        if (v == backIv) {
            dismiss();
        } else if (v == closeIv) {
            DialogManager.getInstance().openHelp(activity);
        } else if (v == giftTv) {
            switchTab(true);
        } else if (v == historyTv) {
            switchTab(false);
        }
    }

    /**
     * Unregisters the receiver that registerReceiver added during initView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("copy gift dialog onDestroy");
        if (null != activity && null != restartReceiver) {
            activity.unregisterReceiver(restartReceiver);
        }
    }

    /**
     * Creates the presenter before anything else because loadSdkGiftBags at the end of this method
     * calls it.
     */
    @Override
    public void initView(View layout) {
        presenter = new ResultPresenterImpl(activity, this);

        tipTv = layout.findViewById(ResUtil.getResId(activity, "id", "lzagn_toptile_tip_tv"));
        backIv = layout.findViewById(ResUtil.getResId(activity, "id", "lzagn_toptile_back_iv"));
        closeIv = layout.findViewById(ResUtil.getResId(activity, "id", "lzagn_toptile_close_iv"));

        giftLinear = layout.findViewById(ResUtil.getResId(activity, "id", "lzagn_gift_linear"));
        historyLinear = layout.findViewById(ResUtil.getResId(activity, "id", "lzagn_history_linear"));
        giftView = layout.findViewById(ResUtil.getResId(activity, "id", "lzagn_gift_view"));
        historyView = layout.findViewById(ResUtil.getResId(activity, "id", "lzagn_history_view"));
        giftTv = layout.findViewById(ResUtil.getResId(activity, "id", "lzagn_gift_tv"));
        historyTv = layout.findViewById(ResUtil.getResId(activity, "id", "lzagn_history_tv"));
        giftFl = layout.findViewById(ResUtil.getResId(activity, "id", "lzagn_gift_fl"));
        historyFl = layout.findViewById(ResUtil.getResId(activity, "id", "lzagn_history_fl"));

        giftLv = layout.findViewById(ResUtil.getResId(activity, "id", "lzagn_gift_lv"));
        historyLv = layout.findViewById(ResUtil.getResId(activity, "id", "lzagn_history_lv"));

        final String tip = activity.getString(ResUtil.getResId(activity, "string", "slmmrvd_gift_tip"));
        tipTv.setText(tip);
        backIv.setOnClickListener(this);
        closeIv.setVisibility(View.VISIBLE);
        closeIv.setOnClickListener(this);

        giftTv.setOnClickListener(this);
        historyTv.setOnClickListener(this);

        giftAdapter = new GiftCenterAdapter(activity);
        giftLv.setAdapter(giftAdapter);

        historyAdapter = new GiftHistoryAdapter(activity);
        historyLv.setAdapter(historyAdapter);

        // The gift list is requested before the receiver is registered, so the first load never
        // comes from a broadcast.
        loadSdkGiftBags();
        registerReceiver();
    }

    // true selects the gift tab, false the history tab.
    private void switchTab(boolean selected) {
        if (selected) {
            if (!giftSelected) {
                giftSelected = true;
                giftTv.setTextColor(getResources().getColor(ResUtil.getResId(activity, "color", "yellow_text")));
                historyTv.setTextColor(getResources().getColor(ResUtil.getResId(activity, "color", "black")));
                giftView.setBackgroundColor(getResources().getColor(ResUtil.getResId(activity, "color", "gift_line1")));
                historyView.setBackgroundColor(getResources().getColor(ResUtil.getResId(activity, "color", "gift_line2")));
                giftFl.setVisibility(View.VISIBLE);
                historyFl.setVisibility(View.GONE);
                loadSdkGiftBags();
            }
        } else {
            if (giftSelected) {
                giftSelected = false;
                giftTv.setTextColor(getResources().getColor(ResUtil.getResId(activity, "color", "black")));
                historyTv.setTextColor(getResources().getColor(ResUtil.getResId(activity, "color", "yellow_text")));
                giftView.setBackgroundColor(getResources().getColor(ResUtil.getResId(activity, "color", "gift_line2")));
                historyView.setBackgroundColor(getResources().getColor(ResUtil.getResId(activity, "color", "gift_line1")));
                giftFl.setVisibility(View.GONE);
                historyFl.setVisibility(View.VISIBLE);
                loadUserSdkGiftBags();
            }
        }
    }

    /**
     * Routes the result by comparing type with the two request strings; a type matching neither is
     * only logged.
     */
    @Override
    public void onDataLoaded(String type, String result) {
        Logger.log("gift type=" + type + " result=" + result);
        if (getSdkGiftBagsType().equals(type)) {
            GiftCenterResponse response = JsonParser.parseGiftCenter(result);
            // A null response, null data, null list or empty list all set an empty list, so rows
            // from an earlier load do not linger.
            if (response != null && response.getData() != null && response.getData().getList() != null && response.getData().getList().size() > 0) {
                giftAdapter.setItems(response.getData().getList());
            } else {
                giftAdapter.setItems(new ArrayList());
            }
        } else if (getUserSdkGiftBagsType().equals(type)) {
            GiftHistoryResponse response = JsonParser.parseGiftHistory(result);
            if (response != null && response.getData() != null && response.getData().getList() != null && response.getData().getList().size() > 0) {
                historyAdapter.setItems(response.getData().getList());
            } else {
                historyAdapter.setItems(new ArrayList());
            }
        }
    }

    /**
     * Only logs; both adapters keep whatever items they already had.
     */
    @Override
    public void onLoadFailed(String type, ApiError apiError) {
        Logger.log("gift fail code=" + apiError.getCode() + " msg=" + apiError.getMsg());
    }

    /**
     * This string must match between the request call and the check in onDataLoaded.
     */
    private String getSdkGiftBagsType() {
        return "giftBag/sdkGiftBags";
    }

    private String getUserSdkGiftBagsType() {
        return "giftBag/userSdkGiftBags";
    }

    @Override
    public String getLayoutName() {
        return "ljqfibe_gift_center_dialog";
    }

}
