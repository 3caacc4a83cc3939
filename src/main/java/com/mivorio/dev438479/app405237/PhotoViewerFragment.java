package com.mivorio.dev438479.app405237;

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

    /**
     * A page keeps its data in its arguments, which Android restores after a recreate; the loader
     * is not kept there.
     */
    private static final String ARG_PHOTO_PATH = "photoPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    private static final long CAPTION_FADE_MILLIS = 300;

    private PhotoLoader loader;

    private TextView titleView;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String photoPath, String title, String caption,
            boolean captionsVisible, PhotoLoader loader) {
        Bundle args = new Bundle();
        args.putString(ARG_PHOTO_PATH, photoPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);

        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // A plain field, lost when Android recreates the fragment; onCreateView makes a new loader
        // then.
        fragment.loader = loader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        Bundle args = getArguments();

        ImageView photoView = (ImageView) view.findViewById(R.id.photo);
        // A page restored by Android after a recreate has no loader handed in.
        if (loader == null) {
            loader = PhotoLoader.create(getActivity());
        }
        loader.load(args.getString(ARG_PHOTO_PATH), photoView);
        // A long-press on the photo opens the screen's context menu.
        getActivity().registerForContextMenu(photoView);

        titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(args.getString(ARG_TITLE));
        captionView = (TextView) view.findViewById(R.id.caption);
        captionView.setText(args.getString(ARG_CAPTION));
        // Applies the stored state without a fade, so a page built while captions are on shows
        // them at once.
        showCaptions(false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so showCaptions skips the views of a destroyed page.
        titleView = null;
        captionView = null;
    }

    /**
     * Shows or hides the title and caption, and keeps the state for a view made later.
     *
     * @param animate whether they fade in or out
     */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        // Stored in the arguments first, so a page whose view is built later starts in this state.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        showCaptions(animate);
    }

    private void showCaptions(boolean animate) {
        boolean visible = getArguments().getBoolean(ARG_CAPTIONS_VISIBLE);
        for (View v : new View[]{titleView, captionView}) {
            if (v == null) {
                continue;
            }
            if (animate) {
                // A view that has an animation is drawn until it ends, so it fades out too.
                AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
                fade.setDuration(CAPTION_FADE_MILLIS);
                v.startAnimation(fade);
            }
            // INVISIBLE rather than GONE keeps the views' space in the layout.
            v.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
