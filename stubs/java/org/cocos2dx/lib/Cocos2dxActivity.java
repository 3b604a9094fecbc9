// Stand-in for the Cocos2d-x engine's Cocos2dxActivity (not the real library): registers itself with Cocos2dxHelper and runs "GL" work on the UI thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.setActivity(this);
    }

    public void runOnGLThread(Runnable r) {
        runOnUiThread(r);
    }
}
