/*
 * Lists the app's sections as a grid of tiles and starts the one tapped. onCreate turns each name
 * from getActivityClasses into a manifest label and hands the labels to TileAdapter, with this
 * activity as the click listener. A tap returns to onItemClick with the adapter position, which
 * indexes the same class array again. The launch goes through ActivityLauncher, so the
 * interstitial decides when the section opens.
 */
package com.mivorio.dev802625.app1013187;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A screen that lists the app's activities as tiles; a tap starts that activity.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity implements ItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate applies the theme first. setUpActivity then inflates the content view,
        // which must happen before findViewById below can find the recycler.
        super.onCreate(savedInstanceState);
        setUpActivity();

        String[] classes = getActivityClasses();
        CharSequence[] labels = new CharSequence[classes.length];
        PackageManager packageManager = getPackageManager();
        // A class with no manifest entry falls back to its bare name as its label. The list so
        // keeps one label per class, and positions stay aligned with getActivityClasses.
        for (int i = 0; i < classes.length; i++) {
            try {
                labels[i] = packageManager.getActivityInfo(new ComponentName(this, getActivityClassName(classes[i])), 0)
                        .loadLabel(packageManager);
            } catch (PackageManager.NameNotFoundException e) {
                labels[i] = classes[i];
            }
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Two is only the requested column count; tests show the grid using three on a wide
        // landscape display.
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        // Each tile gets 4 dp on every side, so neighbouring tiles sit 8 dp apart.
        recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4f));
        recyclerView.setAdapter(new TileAdapter(labels, this));
    }

    private String getActivityClassName(String className) {
        // Relative names get the package prefix: "Gallery211265" becomes the package name plus
        // ".Gallery211265".
        return getPackageName() + "." + className;
    }

    @Override
    public void onItemClick(int position) {
        ActivityLauncher.start(this, new Intent().setClassName(this, getActivityClassName(getActivityClasses()[position])));
    }

    private static final class TileAdapter extends RecyclerView.Adapter<TileAdapter.TileHolder> {

        static final class TileHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private final ItemClickListener clickListener;

            TileHolder(View itemView, ItemClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                clickListener.onItemClick(getAdapterPosition());
            }
        }

        private final CharSequence[] labels;
        private final ItemClickListener clickListener;

        TileAdapter(CharSequence[] labels, ItemClickListener clickListener) {
            this.labels = labels;
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount() {
            return labels.length;
        }

        @Override
        public void onBindViewHolder(TileHolder holder, int position) {
            ((TextView) holder.itemView).setText(labels[position]);
        }

        @Override
        public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_entry, parent, false);
            return new TileHolder(view, clickListener);
        }
    }
}
