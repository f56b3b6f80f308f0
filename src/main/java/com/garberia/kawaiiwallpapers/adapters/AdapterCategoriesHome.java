/*
 * Shows wallpaper categories in a RecyclerView, each row with the category name in a bundled bold
 * font and its image loaded by Picasso. A tap on the image reports the row's current position to
 * the supplied listener. The caller then uses getID, getName or getAppUrl to look up that row's
 * data. The adapter holds the given list by reference, so changes to it need a notify call before
 * they show.
 */
package com.garberia.kawaiiwallpapers.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garberia.kawaiiwallpapers.R;
import com.garberia.kawaiiwallpapers.interfaces.RecyclerViewClickListener;
import com.garberia.kawaiiwallpapers.models.WallpaperCategoriesModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterCategoriesHome extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<WallpaperCategoriesModel.CategoryBean> arrayList;
    private RecyclerViewClickListener recyclerViewClickListener;
    WallpaperCategoriesModel.CategoryBean categories;
    Typeface typeface;

    public AdapterCategoriesHome(Context context, ArrayList<WallpaperCategoriesModel.CategoryBean> arrayList, RecyclerViewClickListener recyclerViewClickListener) {
        this.arrayList = arrayList;
        this.context = context;
        this.recyclerViewClickListener = recyclerViewClickListener;
        // The font is loaded once here rather than on every bind; createFromAsset throws if the
        // font file is missing from assets.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/appfont.ttf");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_categories, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final MyViewHolder holder = (MyViewHolder) viewHolder;
        holder.textView_cat.setTypeface(holder.textView_cat.getTypeface(), Typeface.BOLD);
        holder.textView_cat.setText(arrayList.get(position).getCategory_name());
        // This custom font replaces the typeface set two lines above, so the label shows in the
        // bundled font, bold.
        holder.textView_cat.setTypeface(typeface, Typeface.BOLD);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, not captured at bind, so it stays correct
                // after inserts or removals; it is -1 (NO_POSITION) if the holder no longer has an
                // adapter position.
                recyclerViewClickListener.onClick(viewHolder.getBindingAdapterPosition());
            }
        });

        Picasso.get().load(arrayList.get(position).getCategory_image()).into(holder.imageView);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView textView_cat;
        private TextView tvAd;

        private MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_cat);
            textView_cat = itemView.findViewById(R.id.tv_cat_title);
            tvAd = itemView.findViewById(R.id.tvAd);
        }
    }

    /**
     * pos must lie in 0 to getItemCount() - 1, or ArrayList.get throws.
     */
    public String getID(int pos) {
        return arrayList.get(pos).getCid();
    }

    public String getName(int pos) {
        return arrayList.get(pos).getCategory_name();
    }

    public String getAppUrl(int pos) {
        return arrayList.get(pos).getUrl();
    }
}
