/*
 * Lists fonts in a RecyclerView, one row for each asset path. Each row's inflated item_font view
 * is itself the TextView. Binding loads a Typeface from the app's assets at that row's path, so
 * the sample text shows in that font.
 */
package dev.andro.replace.photo.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dev.andro.replace.photo.R;

/**
 * One font an item, shown as a sample in its own typeface.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {

    private final Context context;
    private final String[] fontPaths;

    public FontAdapter(Context context, String[] fontPaths) {
        this.context = context;
        this.fontPaths = fontPaths;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_font, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A new Typeface is created from the assets on every bind, including each rebind when a
        // row scrolls back into view.
        holder.txt_font.setTypeface(Typeface.createFromAsset(context.getAssets(), fontPaths[position]));
    }

    @Override
    public int getItemCount() {
        return fontPaths.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_font;

        ViewHolder(View itemView) {
            super(itemView);
            // The cast requires item_font's root view to be a TextView, or it throws
            // ClassCastException.
            txt_font = (TextView) itemView;
        }
    }
}
