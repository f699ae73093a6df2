package com.mivorio.dev802625.app1013187;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * This RecyclerView drops its adapter when detached, so the adapter and its views are not kept
 * alive with the window.
 */
public class DetachingRecyclerView extends RecyclerView {
    @SuppressWarnings("unused")
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    @SuppressWarnings("unused")
    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unused")
    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // RecyclerView hangs on to the adapter even when it tries to clean up.
        // This will cause it to release its hold on the adapter
        swapAdapter(null, true);
    }
}
