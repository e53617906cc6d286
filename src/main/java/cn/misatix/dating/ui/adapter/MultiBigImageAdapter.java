/*
 * Provides one full-screen, zoomable image page for each string in the list it was given. Each
 * string can be a URL or a local path.
 */
package cn.misatix.dating.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.misatix.dating.R;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;

/**
 * Pages of the big-image viewer: one full-size picture per URL or local path.
 */
public class MultiBigImageAdapter extends RecyclerView.Adapter<MultiBigImageAdapter.ViewHolder> {

    /**
     * The caller's list itself is kept, not a copy. Changing that list needs a notify call before
     * the pages reflect it.
     */
    private final ArrayList<String> mUrls;

    public MultiBigImageAdapter(ArrayList<String> urls) {
        mUrls = urls;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The root of item_multi_big_image must be a PhotoView, or this cast fails.
        return new ViewHolder((PhotoView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_multi_big_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Glide loads a remote URL or a local file path from the same string.
        Glide.with(holder.mPhotoIv).load(mUrls.get(position)).into(holder.mPhotoIv);
    }

    @Override
    public int getItemCount() {
        return mUrls.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final PhotoView mPhotoIv;

        ViewHolder(PhotoView photoView) {
            super(photoView);
            mPhotoIv = photoView;
        }
    }
}
