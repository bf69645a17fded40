/*
 * Stand-in for the Cocos2d-x engine's Java library (no registry serves it): a plain Activity that
 * creates and shows the GL view and remembers itself for Cocos2dxHelper. Only the members this
 * project calls.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    private static Cocos2dxGLSurfaceView sGLView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
        sGLView = new Cocos2dxGLSurfaceView(this);
        setContentView(sGLView);
    }

    public static Cocos2dxGLSurfaceView getGLView() {
        return sGLView;
    }
}
