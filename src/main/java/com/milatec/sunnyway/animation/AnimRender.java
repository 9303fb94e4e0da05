/*
 * Static native entry points taking a bitmap or three ints, backed by the "plasma" library loaded
 * at class initialization.
 */
package com.milatec.sunnyway.animation;

import android.graphics.Bitmap;

class AnimRender {
    public static native void render(Bitmap bitmap);
    public static native void setBitmap(Bitmap bitmap);
    public static native void drop(int x, int y, int r);
    static {
        System.loadLibrary("plasma");
    }
}
