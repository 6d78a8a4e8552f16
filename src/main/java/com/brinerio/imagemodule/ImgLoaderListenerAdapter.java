/*
 * Supplies empty bodies for every ImgLoaderListener callback, so a subclass overrides only the
 * events it needs; start, finish, progress and failed otherwise do nothing.
 */
package com.brinerio.imagemodule;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class ImgLoaderListenerAdapter implements ImgLoaderListener{

    @Override
    public void start(){}

    @Override
    public void finish(Drawable drawable){}

    @Override
    public void finish(Bitmap bitmap){}

    @Override
    public void progress(boolean isDone,int progress, long downloadSize, long totalSize){}

    @Override
    public void failed(){}
}
