/*
 * Lists bitmaps in a RecyclerView, one row for each array element. Each row's inflated
 * item_sticker view is itself the ImageView. Binding shows the element at that position as given.
 */
package dev.andro.replace.photo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import dev.andro.replace.photo.R;

/**
 * One bitmap an item (stickers, backgrounds, saved pictures).
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {

    private final Context context;
    private final Bitmap[] bitmaps;

    public StickerAdapter(Context context, Bitmap[] bitmaps) {
        this.context = context;
        this.bitmaps = bitmaps;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The bitmap is set without scaling, so the ImageView's layout and scale type decide how
        // it fits the row.
        holder.img_sticker.setImageBitmap(bitmaps[position]);
    }

    @Override
    public int getItemCount() {
        // The array is held by reference, so the count is fixed by its length when the adapter is
        // built.
        return bitmaps.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_sticker;

        ViewHolder(View itemView) {
            super(itemView);
            // The cast requires item_sticker's root view to be an ImageView.
            img_sticker = (ImageView) itemView;
        }
    }
}
