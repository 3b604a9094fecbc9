// Stand-in for the Cocos2d-x engine's Cocos2dxJavascriptJavaBridge (not the real library): prints and logs the JS it is asked to run.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    private static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static int evalString(String js) {
        System.out.println("evalString: " + js);
        Log.i(TAG, "evalString: " + js);
        return 0;
    }
}
