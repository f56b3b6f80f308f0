/*
 * Turns a list of wallpaper beans into fixed-size grid cells. Each cell loads its thumbnail with
 * Picasso from parentUrl plus the bean's thumb path, and shows a heart whose state is read from
 * and written to DbHelper's favourite table. getItemViewType sorts each position into footer, ad
 * slot or image, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only
 * image rows. A tap on an image reports the row's current position to the listener, and getRealPos
 * turns such a row into an index in another list.
 */
package com.garberia.kawaiiwallpapers.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garberia.kawaiiwallpapers.R;
import com.garberia.kawaiiwallpapers.interfaces.RecyclerViewClickListener;
import com.garberia.kawaiiwallpapers.models.ImageModel;
import com.garberia.kawaiiwallpapers.utils.Methods;
import com.garberia.kawaiiwallpapers.utils.Utility;
import com.squareup.picasso.Picasso;
import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;

import java.util.ArrayList;

/**
 * The paged grid of the All tab. Null entries are ad slots, and a loading footer follows the last
 * row until hideHeader is called. Favourite toggles go straight to the database.
 */
public class AdapterWallpaper extends RecyclerView.Adapter {
    DbHelper db;
    private ArrayList<ImageModel.WallpapersBean> arrayList;
    private String parentUrl;
    private int columnWidth, columnHeight;
    /**
     * Starts true, so getItemCount counts one row past the list; only hideHeader clears it, and
     * nothing here sets it back.
     */
    private boolean showFooter = true;
    /**
     * Negative, so it can never equal an image row's type, which is its position and so 0 or more.
     */
    private final int VIEW_PROG = -1;

    private RecyclerViewClickListener recyclerViewClickListener;

    /**
     * Keeps the caller's list object itself, so beans the caller appends show up here once it
     * notifies the adapter.
     */
    public AdapterWallpaper(Context context, String type, ArrayList<ImageModel.WallpapersBean> itemsData, long diff, String parentUrl, RecyclerViewClickListener recyclerViewClickListener) {
        this.arrayList = itemsData;
        this.parentUrl = parentUrl;
        this.recyclerViewClickListener = recyclerViewClickListener;
        // The All grid is portrait only: 3 columns, each 1.55 times as high as wide.
        columnWidth = new Methods(context).getColumnWidth(3, 1);
        columnHeight = (int) (columnWidth * 1.55);

        db = new DbHelper(context);
        db.OpenDataBase();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_PROG) {
            return new ProgressViewHolder(inflater.inflate(R.layout.layout_loading_footer, parent, false));
        } else if (viewType >= 1000) {
            return new ADViewHolder(inflater.inflate(R.layout.layout_native_ad, parent, false));
        }
        return new MyViewHolder(inflater.inflate(R.layout.layout_image_wall, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (!(holder instanceof MyViewHolder)) {
            return;
        }
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        // Never null here: a null entry's type is 1000 or more, which gives an ADViewHolder, and
        // that returned above.
        final ImageModel.WallpapersBean item = arrayList.get(position);
        viewHolder.my_image_view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Set on each bind because holders are recycled; every cell gets the same size, and
        // CENTER_CROP fills it whatever the image's shape.
        viewHolder.my_image_view.setLayoutParams(new RelativeLayout.LayoutParams(columnWidth, columnHeight));
        if (!Utility.isNull(item.getThumb())) {
            Picasso.get().load(parentUrl + item.getThumb()).into(viewHolder.my_image_view);
        }

        // Any row with this id means a favourite; try-with-resources closes the cursor once it is
        // counted.
        try (Cursor favourite = db.getFavourite(item.getId())) {
            viewHolder.bFav.setChecked(favourite.getCount() > 0);
        }
        // A new listener on each bind captures the bean now shown, so a recycled cell writes for
        // its current item.
        viewHolder.bFav.setEventListener(new SparkEventListener() {
            @Override
            public void onEvent(ImageView button, boolean buttonState) {
                if (buttonState) {
                    db.insertIntoFavourite(item);
                } else {
                    db.deleteFavourite(item.getId());
                }
            }

            @Override
            public void onEventAnimationEnd(ImageView button, boolean buttonState) {

            }

            @Override
            public void onEventAnimationStart(ImageView button, boolean buttonState) {

            }
        });

        viewHolder.my_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, so it stays right after rows above are
                // inserted or removed; RecyclerView gives NO_POSITION (-1) once the row has left
                // the adapter.
                recyclerViewClickListener.onClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size() + (showFooter ? 1 : 0);
    }

    public boolean isHeader(int position) {
        return position == arrayList.size();
    }

    /**
     * As in AdapterMostViewed: the footer is VIEW_PROG, ad slots are offset by 1000.
     */
    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return VIEW_PROG;
        }
        // Example: for the list [a, null, b] the types are 0, 1001 and 2, and position 3, the
        // footer, is -1.
        return (arrayList.get(position) == null) ? position + 1000 : position;
    }

    /**
     * Removes the loading footer once the list is over.
     */
    public void hideHeader() {
        // The guard stops a second call from announcing the removal of a row that is already gone.
        if (showFooter) {
            showFooter = false;
            notifyItemRemoved(arrayList.size());
        }
    }

    /**
     * Returns the index in list of the bean at pos here, compared with equals, or -1 if it is
     * absent.
     */
    public int getRealPos(int pos, ArrayList<ImageModel.WallpapersBean> list) {
        // Example: if this grid holds twelve beans, a null slot and then more beans, row 13 holds
        // the thirteenth bean, which sits at index 12 in a list without the null.
        return list.indexOf(arrayList.get(pos));
    }

    private static class ADViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_native_ad;

        private ADViewHolder(View view) {
            super(view);
            rl_native_ad = view.findViewById(R.id.rl_native_ad);
        }
    }

    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        private ProgressViewHolder(View view) {
            super(view);
        }
    }

    private static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView my_image_view;
        private SparkButton bFav;

        private MyViewHolder(View itemView) {
            super(itemView);
            my_image_view = itemView.findViewById(R.id.my_image_view);
            bFav = itemView.findViewById(R.id.btnFav);
        }
    }
}
