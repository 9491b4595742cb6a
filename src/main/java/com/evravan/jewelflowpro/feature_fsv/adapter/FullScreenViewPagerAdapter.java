/*
 * Builds each pager page in code as a full-size FrameLayout holding either an ImageView or a
 * VideoView, chosen from the file name by getItemViewType. Binding loads images with Glide from
 * zoomPath plus the name, and registers each bound video view in players under its adapter
 * position. onPageChange, onPause, onResume and releaseAllPlayer act only on that map, so the host
 * must call them as the shown page and the lifecycle change, with releaseAllPlayer last.
 * currentPage links binding to paging: a video bound while its position is the current page starts
 * at once.
 */
package com.evravan.jewelflowpro.feature_fsv.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.helper_classes.GlideApp;
import com.evravan.jewelflowpro.utils.helper_classes.GlideRequest;

import java.util.ArrayList;

/**
 * The pages of the full-screen image pager: one page per image file name, or a video player for
 * a video file; or a single page with a drawable. Names are loaded from the image folder of the
 * session (small_image_path, else IMG_SMALL_FOLDER) unless changePath gives other folders. Only
 * the video of the page shown plays. With show_zoom_view "Yes" a tap on an image opens it enlarged.
 */
public class FullScreenViewPagerAdapter extends RecyclerView.Adapter<FullScreenViewPagerAdapter.PageHolder> {

    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_VIDEO = 1;

    private final Activity activity;
    /**
     * A null list selects placeholder mode: one page showing the placeholder drawable.
     */
    private final ArrayList<String> images;
    private final int placeholder;
    private String zoomPath;
    private String smallPath;
    /**
     * Adapter position to the VideoView bound there. Binding and recycling keep at most one entry
     * per view, so onPageChange never drives one player under two positions.
     */
    private final SparseArray<VideoView> players = new SparseArray<>();
    /**
     * The last position passed to onPageChange. It starts at 0, so a video on the first page plays
     * as soon as it is bound, even before any page change.
     */
    private int currentPage = 0;

    public FullScreenViewPagerAdapter(Activity activity, ArrayList<String> images) {
        this.activity = activity;
        this.images = images;
        this.placeholder = R.drawable.default_img;
        String folder = SingletonClass.getinstance().small_image_path;
        // An empty small_image_path counts as unset, the same as null.
        if (folder == null || folder.isEmpty()) folder = SingletonClass.getinstance().IMG_SMALL_FOLDER;
        this.zoomPath = folder;
        // With both folders equal, binding adds no thumbnail request until changePath supplies two
        // different folders.
        this.smallPath = folder;
    }

    public FullScreenViewPagerAdapter(Activity activity, @DrawableRes int placeholder) {
        this.activity = activity;
        // zoomPath and smallPath stay null here. Binding returns before reading them because
        // images is null.
        this.images = null;
        this.placeholder = placeholder;
    }

    /** The folders of the full-size and the small images. */
    public void changePath(String zoomPath, String smallPath) {
        this.zoomPath = zoomPath;
        this.smallPath = smallPath;
        // Rebinds every page so images and videos load from the new folders.
        notifyDataSetChanged();
    }

    static boolean isVideo(String name) {
        String ext = name.toLowerCase();
        // The check matches a substring anywhere in the lowercased name. For example, "Ring.MOV"
        // matches ".mov" and gets a video page.
        return ext.contains(".mp4") || ext.contains(".avi") || ext.contains(".mkv") || ext.contains(".mov") || ext.contains(".wmv");
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final VideoView video;

        PageHolder(FrameLayout page, ImageView image, VideoView video) {
            super(page);
            this.image = image;
            this.video = video;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // In placeholder mode the type is always image, so the holder used by the placeholder
        // branch of onBindViewHolder always has a non-null image.
        return images != null && isVideo(images.get(position)) ? TYPE_VIDEO : TYPE_IMAGE;
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout page = new FrameLayout(activity);
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (viewType == TYPE_VIDEO) {
            VideoView video = new VideoView(activity);
            page.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            return new PageHolder(page, null, video);
        }
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new PageHolder(page, image, null);
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        if (images == null) {
            holder.image.setImageResource(placeholder);
            return;
        }
        String name = images.get(position);
        if (holder.video != null) {
            // A recycled VideoView may still be keyed under its old position, so its entry is
            // dropped first. Walking backwards keeps removeAt from shifting entries not yet
            // visited. Example: a view bound at 2 and rebound at 5 ends with only key 5.
            for (int i = players.size() - 1; i >= 0; i--) {
                if (players.valueAt(i) == holder.video) players.removeAt(i);
            }
            // The path is a plain concatenation, so each folder must end with its separator.
            holder.video.setVideoPath(zoomPath + name);
            players.put(position, holder.video);
            if (position == currentPage) holder.video.start();
        } else {
            GlideRequest<Drawable> request = GlideApp.with(activity).load(zoomPath + name).placeholder(placeholder).error(placeholder);
            // The small image shows while the full-size one loads, when they are in different folders.
            if (smallPath != null && !smallPath.equals(zoomPath)) {
                // Example: zoom folder "big/" and small folder "small/" for "a.jpg" show
                // small/a.jpg until big/a.jpg arrives.
                request = request.thumbnail(GlideApp.with(activity).load(smallPath + name));
            }
            request.into(holder.image);
            // The listener is attached only when the setting equals "yes", ignoring case.
            // Otherwise it is not set in this bind.
            if (SingletonClass.getinstance().settings.get("show_zoom_view").equalsIgnoreCase("yes")) {
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showZoom(zoomPath + name);
                    }
                });
            }
        }
    }

    /** The image enlarged, on its own, in a full-screen dialog that a tap or back closes. */
    private void showZoom(String url) {
        // The fullscreen no-title theme makes the dialog cover the whole screen.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(image);
        // The same placeholder stands in while loading and on failure.
        GlideApp.with(activity).load(url).placeholder(placeholder).error(placeholder).into(image);
        dialog.show();
    }

    @Override
    public void onViewRecycled(@NonNull PageHolder holder) {
        if (holder.video != null) {
            // Stops the recycled view's playback and drops its map entry, so later page changes
            // cannot start a view that is no longer on screen.
            holder.video.stopPlayback();
            for (int i = players.size() - 1; i >= 0; i--) {
                if (players.valueAt(i) == holder.video) players.removeAt(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Placeholder mode always has exactly one page.
        return images == null ? 1 : images.size();
    }

    /** Plays the video of the page now shown, if it is one, and pauses the others. */
    public void onPageChange(int position) {
        currentPage = position;
        for (int i = 0; i < players.size(); i++) {
            VideoView player = players.valueAt(i);
            // Only the entry keyed at the new position starts. The others pause only if they are
            // playing, so idle players are left untouched.
            if (players.keyAt(i) == position) player.start();
            else if (player.isPlaying()) player.pause();
        }
    }

    public void onResume(int position) {
        // Resuming just replays the page-change logic for the shown position.
        onPageChange(position);
    }

    public void onPause() {
        for (int i = 0; i < players.size(); i++) {
            if (players.valueAt(i).isPlaying()) players.valueAt(i).pause();
        }
    }

    public void releaseAllPlayer() {
        for (int i = 0; i < players.size(); i++) {
            players.valueAt(i).stopPlayback();
        }
        // After clearing, page changes touch no players until pages are bound again.
        players.clear();
    }
}
