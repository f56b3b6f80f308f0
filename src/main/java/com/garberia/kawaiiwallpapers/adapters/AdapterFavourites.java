/*
 * Shows the favourite wallpapers as a grid of thumbnails, each with a favourite toggle backed by
 * DbHelper. Every bind sizes the image from the column width and height chosen for the orientation
 * type and loads parentUrl plus the thumb path with Picasso. It also checks the database to set
 * the toggle. Toggling inserts or deletes the favourite and then calls onFavouriteClick with the
 * row position, while tapping the image calls onClick. updateFavouritesList rebuilds the list from
 * the database and redraws.
 */
package com.garberia.kawaiiwallpapers.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.garberia.kawaiiwallpapers.R;
import com.garberia.kawaiiwallpapers.interfaces.FavouriteRecyclerViewClickListener;
import com.garberia.kawaiiwallpapers.models.ImageModel;
import com.garberia.kawaiiwallpapers.utils.Methods;
import com.garberia.kawaiiwallpapers.utils.Utility;
import com.squareup.picasso.Picasso;
import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;

import java.util.ArrayList;

public class AdapterFavourites extends RecyclerView.Adapter {
    DbHelper db;
    private ArrayList<ImageModel.WallpapersBean> arrayList;
    private Context context;
    private String type, parentUrl;
    private Methods methods;
    private int columnWidth = 0, columnHeight = 0;
    private final int VIEW_PROG = -1;

    private FavouriteRecyclerViewClickListener recyclerViewClickListener;

    public AdapterFavourites(Context context, String type, ArrayList<ImageModel.WallpapersBean> itemsData, String parentUrl, FavouriteRecyclerViewClickListener recyclerViewClickListener) {

        this.arrayList = itemsData;
        this.context = context;
        this.type = type;
        this.parentUrl = parentUrl;
        methods = new Methods(context);

        setColumnWidthHeight(type);
        this.recyclerViewClickListener = recyclerViewClickListener;

        // The database is opened once for the adapter's life and reused for every per-row
        // favourite lookup in onBindViewHolder.
        db = new DbHelper(context);
        db.OpenDataBase();
        db.getReadableDatabase();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // viewType is ignored: every row uses the same thumbnail layout, whatever getItemViewType
        // returns.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_wall, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof MyViewHolder) {
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(columnWidth, (int) (columnHeight * 0.4));
            rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            final MyViewHolder viewHolder = (MyViewHolder) holder;
            viewHolder.my_image_view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Sizes come from setColumnWidthHeight, so a type change through setType takes effect
            // only on rows bound afterwards.
            viewHolder.my_image_view.setLayoutParams(new RelativeLayout.LayoutParams(columnWidth, columnHeight));

            // The image is loaded only when Utility.isNull reports a thumb path; the full URL is
            // parentUrl followed by that path.
            if (!Utility.isNull(arrayList.get(position).getThumb())) {
                String imageUrl = parentUrl + arrayList.get(position).getThumb();
                Picasso.get().load(imageUrl).into(viewHolder.my_image_view);
            }

            final String id = arrayList.get(position).getId();
            Cursor con = db.getFavourite(id);
            // Any matching row marks the item as a favourite; the cursor is closed right after, on
            // every bind.
            if (con.getCount() > 0) {
                viewHolder.bFav.setChecked(true);
            } else {
                viewHolder.bFav.setChecked(false);
            }
            con.close();

            // The tag holds the position at bind time and is rewritten on each bind, so the
            // listener below reads the item for the row as last bound.
            viewHolder.bFav.setTag(position);

            viewHolder.bFav.setEventListener(new SparkEventListener() {
                @Override
                public void onEvent(ImageView button, boolean buttonState) {
                    int pos = (int) viewHolder.bFav.getTag();
                    ImageModel.WallpapersBean items = arrayList.get(pos);

                    if (buttonState) {
                        // The whole bean is stored on check, while removal uses only the id
                        // captured at bind.
                        db.insertIntoFavourite(items);
                    } else {
                        db.deleteFavourite(id);
                    }

                    // This is called after the database change, so the listener sees the updated
                    // favourites when it reacts.
                    recyclerViewClickListener.onFavouriteClick(pos);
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
                    // getAdapterPosition gives the current position, or -1 if the row is no longer
                    // in the adapter.
                    recyclerViewClickListener.onClick(holder.getAdapterPosition());
                }
            });

        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * True only when position equals the list size, which lies outside 0 to getItemCount() - 1.
     */
    public boolean isHeader(int position) {
        return position == arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return VIEW_PROG;
        }
        // Each position gets its own type: position 5 gives 5, and a null item at 5 gives 1005.
        return (arrayList.get(position) == null) ? position + 1000 : position;
    }

    public void setType(String type) {
        this.type = type;
        setColumnWidthHeight(type);
    }

    /**
     * columnType must not be null. Empty or portrait gives three columns and height = width ×
     * 1.55, so width 200 gives 310. Landscape gives two columns and height = width × 0.54, so 500
     * gives 270. Any other value gives two columns with square cells.
     */
    private void setColumnWidthHeight(String columnType) {
        int col;
        if (columnType.equals("") || columnType.equals(context.getString(R.string.portrait))) {
            col = 3;
            columnWidth = methods.getColumnWidth(col, 1);
            columnHeight = (int) (columnWidth * 1.55);
        } else if (columnType.equals(context.getString(R.string.landscape))) {
            col = 2;
            columnWidth = methods.getColumnWidth(col, 3);
            columnHeight = (int) (columnWidth * 0.54);
        } else {
            col = 2;
            columnWidth = methods.getColumnWidth(col, 3);
            columnHeight = columnWidth;
        }
    }

    /**
     * Maps a position in this adapter to the index of the same item in list, found by equals; it
     * gives -1 if list lacks the item.
     */
    public int getRealPos(int pos, ArrayList<ImageModel.WallpapersBean> list) {
        return list.indexOf(arrayList.get(pos));
    }

    private static class ADViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_native_ad;

        private ADViewHolder(View view) {
            super(view);
            rl_native_ad = view.findViewById(R.id.rl_native_ad);
        }
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        private CardView rootlayout;
        private ImageView my_image_view;
        private View vieww;
        private SparkButton bFav;


        private MyViewHolder(View itemView) {
            super(itemView);
            rootlayout = itemView.findViewById(R.id.rootlayout);
            my_image_view = itemView.findViewById(R.id.my_image_view);
            bFav = itemView.findViewById(R.id.btnFav);
        }
    }

    /**
     * The list is emptied first, so a null or empty cursor leaves it empty. Column 0 is read and
     * discarded. The constructor takes the date (column 6) before downloads (column 4) and views
     * (column 5).
     */
    void updateFavouritesList() {
        // The list is the one passed to the constructor, so the caller's list is emptied and
        // refilled too.
        arrayList.clear();
        Cursor c = db.getAllFavourites();

        if (c != null && c.moveToFirst()) {
            do {
                c.getString(0);
                String id = c.getString(1);
                String image = c.getString(2);
                String thumb = c.getString(3);
                String downloads = c.getString(4);
                String views = c.getString(5);
                String date_created = c.getString(6);
                arrayList.add(new ImageModel.WallpapersBean(id, image, thumb, date_created, downloads, views));
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        // A full refresh is used because every row may have changed.
        notifyDataSetChanged();
    }

}
