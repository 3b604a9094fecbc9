package com.pribeza.jikguvadiwwk.cjahdmvpresenter.cjahdpresenter;

import java.util.HashMap;

public interface ResultPresenter<T> {
    /**
     * type is the server path, and comes back with the result.
     */
    void request(String host, String type, HashMap<String, String> params);
}
