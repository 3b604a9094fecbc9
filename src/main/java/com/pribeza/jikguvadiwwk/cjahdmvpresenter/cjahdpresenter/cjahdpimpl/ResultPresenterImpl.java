/*
 * Sends one server request for a view and routes the reply back to it. request puts the caller's
 * fields into the map from initParams, adds the saved login token, and calls HttpClient. On
 * success or failure the shared loading spinner is hidden. The view then gets the answer tagged
 * with the request's type, so one view can tell replies to different paths apart.
 */
package com.pribeza.jikguvadiwwk.cjahdmvpresenter.cjahdpresenter.cjahdpimpl;

import android.app.Activity;

import com.branefen.core.http.HttpCallback;
import com.branefen.core.http.HttpClient;
import com.branefen.core.http.RequestParams;
import com.pribeza.jikguvadiwwk.cjahddialog.DialogManager;
import com.pribeza.jikguvadiwwk.cjahdentity.ApiError;
import com.pribeza.jikguvadiwwk.cjahdmvpresenter.cjahdpresenter.ResultPresenter;
import com.pribeza.jikguvadiwwk.cjahdmvpresenter.cjahdview.ResultView;
import com.pribeza.rvfvbkbvvx.ssnytstatic.SharedPrefs;

import java.util.HashMap;

/**
 * Sends the fields with the common ones and the login token, hides the loading dialog and hands
 * the reply to the view.
 */
public class ResultPresenterImpl implements ResultPresenter<String> {
    private final Activity activity;
    private final ResultView<String> view;

    public ResultPresenterImpl(Activity activity, ResultView<String> view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void request(String host, final String type, HashMap<String, String> params) {
        RequestParams requestParams = new RequestParams();
        // putAll after initParams means a caller key equal to one already in that map replaces it.
        requestParams.initParams().putAll(params);
        // Read under the same preference key that TtcgaPlatformLib uses for login. Before any
        // login this is the empty default, which is sent as is.
        requestParams.getParams().put("token", (String) SharedPrefs.get(activity, "yxutlLoginTokenKey", ""));
        HttpClient.getInstance().request(host, type, requestParams.getParams(), new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                DialogManager.getInstance().hideLoading();
                view.onDataLoaded(type, result);
            }

            @Override
            public void onFailure(String error, int code) {
                DialogManager.getInstance().hideLoading();
                view.onLoadFailed(type, new ApiError(code, error));
            }
        });
    }
}
