package com.mivorio.dev802625.app1013187;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets a loaded image on its view, unless the view has been bound to another path meanwhile.
 */
public final class ImageLoadTask implements BitmapLoader.LoadCallback {

    private final ImageView view;
    private final String path;

    public ImageLoadTask(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    @Override
    public void onLoaded(BitmapDrawable drawable) {
        // The view's tag names the path it wants. Clearing the tag after the image is set marks
        // the load as done.
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
