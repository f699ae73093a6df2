/*
 * A GridLayoutManager that, once attached, may swap the requested span count for the one whose
 * column width comes closest to a reference column width from DisplayHelper. The spanCount field
 * keeps the requested count while the superclass holds the adjusted one. The RecyclerView is held
 * weakly between attach and detach. If the view has no width yet, a one-shot global layout
 * listener repeats the calculation after layout.
 */
package com.mivorio.dev802625.app1013187;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

    protected WeakReference<RecyclerView> recyclerView = new WeakReference<>(null);
    protected int spanCount;

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView _recyclerView) {
            recyclerView = _recyclerView;
        }

        @SuppressWarnings("deprecation")
        @Override
        public final void onGlobalLayout() {
            // The listener removes itself first so that it runs once; releases before Jelly Bean
            // only have the older removal method.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            // Calls super.setSpanCount directly so that the requested count in spanCount is not
            // overwritten by the adjusted one.
            ColumnGridLayoutManager.super.setSpanCount(calculateSpanCount(spanCount));
        }
    }

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    protected final int calculateSpanCount(int spanCount) {
        RecyclerView r = recyclerView.get();
        if (r == null) return spanCount;
        // A width of 0 means the view has not been laid out; the requested count is used until the
        // listener fires. Each such call adds another listener.
        if (r.getWidth() == 0) {
            r.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(r));
            return spanCount;
        }

        Context context = r.getContext();
        if (DisplayHelper.useAdaptiveColumns(context)) {
            int minDifference = Integer.MAX_VALUE;
            int bestSpanCount = spanCount;
            int maxTests = 9;
            int referenceWidth = DisplayHelper.getReferenceWidth(context);
            int totalWidth = r.getWidth();
            int referenceColumnWidth = referenceWidth / spanCount;
            int previousDifference = Integer.MAX_VALUE;
            // Tries spanCount through spanCount+8 and stops once the difference starts growing.
            // Example: a reference of 1200 with a requested 3 gives 400 per column. At 1800 wide,
            // 3 gives 600 (200 off), 4 gives 450 (50), 5 gives 360 (40) and 6 gives 300 (100), so
            // the result is 5.
            for (int i = 0; i < maxTests; i++) {
                int candidateSpanCount = spanCount + i;
                int columnWidth = totalWidth / candidateSpanCount;
                int difference = Math.abs(columnWidth - referenceColumnWidth);

                // A strict comparison means ties keep the smaller count.
                if (difference < minDifference) {
                    minDifference = difference;
                    bestSpanCount = candidateSpanCount;
                } else if (difference > previousDifference) {
                    return bestSpanCount;
                }

                previousDifference = difference;
            }

            return bestSpanCount;
        } else {
            return spanCount;
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Held weakly so that the manager does not keep a detached view alive; detaching clears it
        // again.
        recyclerView = new WeakReference<RecyclerView>(view);
        super.setSpanCount(calculateSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerView = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }


}
