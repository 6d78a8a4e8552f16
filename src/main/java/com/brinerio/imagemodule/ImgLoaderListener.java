package com.brinerio.imagemodule;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Callback for one image load: start, then either finish or failed, with progress reported in
 * between.
 */
public interface ImgLoaderListener {

    void start();

    void finish(Drawable drawable);

    void finish(Bitmap bitmap);

    /**
     * Progress is paired with the byte counts downloadSize and totalSize.
     */
    void progress(boolean isDone, int progress, long downloadSize, long totalSize);

    void failed();

}
