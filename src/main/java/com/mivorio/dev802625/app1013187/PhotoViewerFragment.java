/*
 * Shows one pager page: a photo with its title and caption, plus a caption panel that can be shown
 * or hidden. newInstance stores the texts and the caption state in the arguments Bundle, which
 * outlives recreation. The loader is a plain field held only by this instance. onCreateView binds
 * the texts, applies the caption state without animation and starts the photo load.
 */
package com.mivorio.dev802625.app1013187;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo screen: the photo with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String PATH = "path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_SHOWN = "captionsShown";

    private BitmapLoader loader;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionsShown, BitmapLoader loader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(PATH, path);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_SHOWN, captionsShown);
        fragment.setArguments(args);
        fragment.loader = loader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        setCaptionsVisible(args.getBoolean(CAPTIONS_SHOWN), false);

        // A fragment restored by the pager comes without the activity's loader.
        if (loader == null) {
            loader = BitmapLoader.create(getActivity());
        }
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        String path = args.getString(PATH);
        // The tag must hold the path before loading, because ImageLoadTask sets the image only
        // while the tag still equals its path.
        photo.setTag(path);
        ImageLoadTask task = new ImageLoadTask(photo, path);
        // A drawable returned at once is applied here through the same task, which also clears the
        // tag.
        BitmapDrawable drawable = loader.load(path, task);
        if (drawable != null) {
            task.onLoaded(drawable);
        }
        registerForContextMenu(photo);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once the panel is dropped, later setCaptionsVisible calls only update the arguments and
        // no longer touch a discarded view.
        captionPanel = null;
    }

    /**
     * Shows or hides the caption panel; the state is kept for a view made later.
     */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        // Written before the null check, so a view built later in onCreateView reads the newest
        // state.
        getArguments().putBoolean(CAPTIONS_SHOWN, visible);
        if (captionPanel == null) {
            return;
        }
        // Fades only when the visibility actually changes: showing fades alpha from 0 to 1, hiding
        // from 1 to 0, over the system's short animation time.
        if (animate && visible != (captionPanel.getVisibility() == View.VISIBLE)) {
            AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionPanel.startAnimation(fade);
        }
        captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
