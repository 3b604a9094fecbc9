/*
 * Connects the Cocos2dx game activity to the SDK: onCreate passes this activity to
 * GameUtil.initSDK, and each later lifecycle step, activity result and permission result goes to
 * the matching GameUtil method. Each override calls its super method first, so the engine handles
 * a step before the SDK sees it.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: starts the SDK and hands it each lifecycle step.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the activity is already created when the SDK receives it.
        GameUtil.initSDK(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameUtil.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameUtil.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GameUtil.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GameUtil.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GameUtil.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GameUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GameUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
