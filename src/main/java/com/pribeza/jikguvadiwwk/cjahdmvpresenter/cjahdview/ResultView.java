package com.pribeza.jikguvadiwwk.cjahdmvpresenter.cjahdview;

import com.pribeza.jikguvadiwwk.cjahdentity.ApiError;

/**
 * Receives a presenter's results, each with the request type it answers.
 */
public interface ResultView<T> {
    void onDataLoaded(String type, T result);

    void onLoadFailed(String type, ApiError apiError);
}
