// Stand-in for the Cocos2d-x engine's activity: no GL view; runOnGLThread runs the task in the GL thread's place.
package org.cocos2dx.lib;

import android.app.Activity;
import android.util.Log;

public class Cocos2dxActivity extends Activity {
    public void runOnGLThread(Runnable task) {
        Log.i("Cocos2dxActivity", "runOnGLThread(" + task + ")");
        task.run();
    }
}
