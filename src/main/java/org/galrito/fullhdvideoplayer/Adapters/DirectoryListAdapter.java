/*
 * Binds a list of AlbumDetail folders to rows that show the folder name, its video count and a
 * thumbnail, and runs a multi-select mode over those rows. Two position-keyed SparseBooleanArrays
 * drive the mode: one marks selected rows (highlighted, box checked), the other marks rows whose
 * checkbox container is shown. A long press shows every checkbox and toggles the pressed row.
 * Later taps toggle rows until none remain selected, which hides the checkboxes again. Each
 * selection change calls the RegularVideo activity's BottomMenuHandlar, and a tap outside
 * multi-select opens that folder's video listing.
 */
package org.galrito.fullhdvideoplayer.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.HashMap;
import java.util.List;

import org.galrito.fullhdvideoplayer.Activityes.RegularVideo;
import org.galrito.fullhdvideoplayer.Model.AlbumDetail;
import org.galrito.fullhdvideoplayer.R;
import org.galrito.fullhdvideoplayer.Utility.Constant;

public class DirectoryListAdapter extends RecyclerView.Adapter<DirectoryListAdapter.MyViewHolder> {

    Context mContext;
    /**
     * True while a selection is in progress. selectView and removeSelection set and clear it, and
     * the row tap handler reads it to choose between toggling a row and opening the folder.
     */
    public boolean multi_select_flag = false;
    private HashMap<Integer, Boolean> checkBoxStates = new HashMap<>();

    /**
     * Selected positions. Only true entries are stored, because deselecting deletes the key, so
     * size() is the selected count.
     */
    private SparseBooleanArray mSelectedItemsIds;
    /**
     * Positions whose checkbox container is shown. A long press fills it for every position, and
     * it is emptied again when the selection count falls to zero.
     */
    private SparseBooleanArray mSelectedItemsCheck;
    RegularVideo activity;

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvDirectoryName, tvDirectoryTotalVideo;
        public ImageView idIvDirectoryBitmap, idIvDirectoryBitmap1, idIvDirectoryBitmap2;
        public LinearLayout wrapperLL, checkboxLL;
        public CheckBox checkbox;


        public MyViewHolder(View itemView) {
            super(itemView);
            tvDirectoryName = itemView.findViewById(R.id.tvDirectoryName);
            wrapperLL = itemView.findViewById(R.id.wrapperLL);
            checkboxLL = itemView.findViewById(R.id.ll_checkbox);

            idIvDirectoryBitmap = itemView.findViewById(R.id.idIvDirectoryBitmap);
            idIvDirectoryBitmap1 = itemView.findViewById(R.id.idIvDirectoryBitmap1);
            idIvDirectoryBitmap2 = itemView.findViewById(R.id.idIvDirectoryBitmap2);
            tvDirectoryTotalVideo = itemView.findViewById(R.id.tvDirectoryTotalVideo);

            checkbox = itemView.findViewById(R.id.checkbox);

        }
    }

    private List<AlbumDetail> VideoDirectoryList;
    private RegularVideo directoryList;

    /**
     * The activity arrives twice. activity receives the BottomMenuHandlar calls, and directoryList
     * is the Glide owner and the target of showVideoListing. The list is kept by reference, so
     * positions index straight into it.
     */
    public DirectoryListAdapter(RegularVideo activity, Context mContext, List<AlbumDetail> albumList, RegularVideo directoryList) {
        this.VideoDirectoryList = albumList;
        this.directoryList = directoryList;
        this.mContext = mContext;
        this.activity = activity;
        mSelectedItemsIds = new SparseBooleanArray();
        mSelectedItemsCheck = new SparseBooleanArray();

    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_directory, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final AlbumDetail videodirectorymodel = VideoDirectoryList.get(position);

        holder.tvDirectoryName.setText(videodirectorymodel.getFoldername());
        holder.tvDirectoryTotalVideo.setText("Local Videos: " + videodirectorymodel.getTotalVideo());

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.video_placeholder);
        requestOptions.centerCrop();
        // The same thumbnail is loaded into three image views, but only this first one gets the
        // placeholder and centre crop.
        Glide.with(directoryList).load(videodirectorymodel.getThumbnail()).apply(requestOptions).into(holder.idIvDirectoryBitmap);

        Glide.with(directoryList).load(videodirectorymodel.getThumbnail()).into(holder.idIvDirectoryBitmap1);
        Glide.with(directoryList).load(videodirectorymodel.getThumbnail()).into(holder.idIvDirectoryBitmap2);
        // SparseBooleanArray.get returns a primitive false for positions not stored, so every
        // unselected row takes the row background and an unchecked box. This also resets recycled
        // views.
        Boolean b = mSelectedItemsIds.get(position);
        if(b!=null) {
            if (b) {
                holder.wrapperLL.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
                holder.checkbox.setChecked(true);
            } else {

                holder.wrapperLL.setBackgroundColor(mContext.getResources().getColor(R.color.rowBackground));
                holder.checkbox.setChecked(false);
            }
        }
        // The lookup uses the same default of false, so rows without an entry hide the checkbox
        // container.
        Boolean c = mSelectedItemsCheck.get(position);
        if(c!=null) {
            if (c) {
                holder.checkboxLL.setVisibility(View.VISIBLE);

            } else {
                holder.checkboxLL.setVisibility(View.GONE);
            }
        }

        // Listeners capture the bind-time position. Every selection change calls
        // notifyDataSetChanged, which rebinds the rows and reattaches these listeners with current
        // positions.
        holder.wrapperLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (multi_select_flag) {
                    toggleSelection(position);
                    // Deselecting the last row has already cleared multi_select_flag inside
                    // selectView. This loop hides every checkbox so the rows leave the mode
                    // visually too.
                    if (getSelectedCount() == 0) {
                        for (int i=0; i< VideoDirectoryList.size(); i++) {
                            selectViewCheck(i, false);
                        }
                    }
                } else {
                    multi_select_flag = false;
                    Constant.FolderCount++;
                    directoryList.showVideoListing(position);
                }


            }
        });


        holder.wrapperLL.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Shows every row's checkbox first, then toggles the pressed row, which turns on
                // multi_select_flag through selectView. Long-pressing a row that is already
                // selected deselects it. Returning true consumes the press, so the click listener
                // does not also fire.
                for (int i=0; i< VideoDirectoryList.size(); i++) {
                    selectViewCheck(i, true);
                }
                toggleSelection(position);

                return true;

            }
        });



    }


    /**
     * Assigns new arrays instead of clearing the old ones, so an array returned earlier by
     * getSelectedIds keeps its old contents. It then redraws, leaves multi-select and refreshes
     * the activity's bottom menu.
     */
    public void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
        mSelectedItemsCheck = new SparseBooleanArray();
        notifyDataSetChanged();
        multi_select_flag = false;
        activity.BottomMenuHandlar(mContext);
    }
    public boolean isMultiSelected() {
        return multi_select_flag;
    }

    /**
     * Stores or deletes the position and redraws every row. It then leaves multi_select_flag true
     * only while some selection remains: selecting the first row turns it on and deleting the last
     * turns it off. BottomMenuHandlar runs after every call, including deselections.
     */
    public void selectView(final int position, boolean value) {
        if (value) {
            mSelectedItemsIds.put(position, value);
        }
        else {
            mSelectedItemsIds.delete(position);
        }
        notifyDataSetChanged();
        if (!multi_select_flag) {
            multi_select_flag = true;
        }

        if (getSelectedCount() <= 0) {
            multi_select_flag = false;
        }

        activity.BottomMenuHandlar(mContext);

    }

    /**
     * Changes only checkbox visibility, not selection, and does not notify the activity.
     */
    public void selectViewCheck(final int position, boolean value) {
        if (value) {
            mSelectedItemsCheck.put(position, value);
        }
        else {
            mSelectedItemsCheck.delete(position);
        }
        notifyDataSetChanged();


    }

    /**
     * An absent position reads as false, so toggling a new position selects it and toggling a
     * selected one deletes it.
     */
    public void toggleSelection(int position) {
        selectView(position, !mSelectedItemsIds.get(position));
    }


    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }


    /**
     * Returns the live array, keyed by adapter position and holding only true values.
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }


    @Override
    public int getItemCount() {
        return VideoDirectoryList.size();
    }
}
