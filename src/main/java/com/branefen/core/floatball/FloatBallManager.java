/*
 * Keeps one floating button attached to the current activity's content view. show builds the ball,
 * an icon plus a hidden red dot pinned top-end, only when none exists or the existing one belongs
 * to another activity, removing the old view first; it then makes the ball visible and requests
 * the unread count. setRedDot and hide act on whatever views exist and do nothing before the first
 * show, and remove detaches the ball and clears both references so the next show rebuilds it.
 */
package com.branefen.core.floatball;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.branefen.core.mvpresenter.module.impl.SdkApi;
import com.pribeza.jikguvadiwwk.cjahddialog.DialogManager;
import com.pribeza.rvfvbkbvvx.ssnytstatic.ResUtil;

/**
 * The SDK's ball over the game. A tap opens the gift center; a red dot marks unread messages.
 */
public class FloatBallManager {
    private static FloatBallManager instance;
    private FrameLayout ball;
    private ImageView redDot;

    public static synchronized FloatBallManager getInstance() {
        if (instance == null) {
            instance = new FloatBallManager();
        }
        return instance;
    }

    public void show(Context context) {
        // The cast throws ClassCastException when given a context that is not an Activity, such as
        // the application context.
        Activity activity = (Activity) context;
        // Comparing the view's context with the activity rebuilds the ball after the activity is
        // recreated, instead of reusing a view tied to the old one.
        if (ball == null || ball.getContext() != activity) {
            remove();
            ball = new FrameLayout(activity);
            ImageView icon = new ImageView(activity);
            icon.setImageResource(ResUtil.getResId(activity, "drawable", "dsrztr_float_ball"));
            ball.addView(icon);
            redDot = new ImageView(activity);
            redDot.setImageResource(ResUtil.getResId(activity, "drawable", "dsrztr_float_red_dot"));
            redDot.setVisibility(View.GONE);
            ball.addView(redDot, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            ball.setOnClickListener(v -> DialogManager.getInstance().showGiftCenter(activity));
            ViewGroup content = activity.findViewById(android.R.id.content);
            // Placed at the start edge, centred vertically, over the game's content.
            content.addView(ball, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        }
        ball.setVisibility(View.VISIBLE);
        // Requested on every show, including when the ball was already built.
        SdkApi.getUnReadNums();
    }

    public void setRedDot(boolean show) {
        if (redDot != null) {
            redDot.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void hide() {
        if (ball != null) {
            ball.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves the view hierarchy alone when the ball is absent or already detached, but still
     * clears both fields.
     */
    public void remove() {
        if (ball != null && ball.getParent() != null) {
            ((ViewGroup) ball.getParent()).removeView(ball);
        }
        ball = null;
        redDot = null;
    }
}
