/*
 * Shows a list of VideoData entries in which null entries are banner-ad slots and every other
 * entry becomes a video row. A video row shows the title, an optional size and resolution, the
 * date, a thumbnail and an options icon. getItemViewType picks the layout by whether the entry is
 * null, and onBindViewHolder fills only the video rows. Selection works through two position-keyed
 * arrays: one marks selected rows, the other marks rows that show a checkbox in place of the
 * options icon. Each selection change is reported to VideoListActivity's BottomMenuHandlar, and
 * outside multi-select a tap plays the video.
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

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.galrito.fullhdvideoplayer.Activityes.VideoListActivity;
import org.galrito.fullhdvideoplayer.Model.VideoData;
import org.galrito.fullhdvideoplayer.R;
import org.galrito.fullhdvideoplayer.Utility.Function;
import org.galrito.fullhdvideoplayer.Utility.preferences;

public class VideoListAdapter extends RecyclerView.Adapter {

    private List<VideoData> VideoListData;
    Context mContext;
    public boolean multi_select_flag = false;
    VideoListActivity activity;
    private HashMap<Integer, Boolean> checkBoxStates = new HashMap<>();
    /**
     * View type codes returned by getItemViewType and matched in both onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int BannerAds = 0;
    private static final int ITEM = 1;
    /**
     * Selected positions. Only true entries are stored, so size() is the selection count. Keys are
     * list positions, and ad slots take up positions too.
     */
    private SparseBooleanArray mSelectedItemsIds;
    /**
     * Positions whose checkbox is shown instead of the options icon.
     */
    private SparseBooleanArray mSelectedItemsCheck;



    /**
     * The activity is the context, the Glide owner and the callback target. The list is kept by
     * reference, so adapter positions index straight into it.
     */
    public VideoListAdapter(List<VideoData> videolist, VideoListActivity activity) {
        this.VideoListData = videolist;
        this.activity = activity;
        this.mContext = activity;
        mSelectedItemsIds = new SparseBooleanArray();
        mSelectedItemsCheck = new SparseBooleanArray();


    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvVideoListingName, tvVideoListingDuration, tvVideoListingSize, tvVideoListingDate, tvVideoListingResolution;
        public ImageView tvVideoListingThumbnail, idIvVideoOption;
        public LinearLayout llVideoList;
        public CheckBox checkbox;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvVideoListingName = itemView.findViewById(R.id.tvVideoListingName);
            idIvVideoOption = itemView.findViewById(R.id.idIvVideoOption);
            llVideoList = itemView.findViewById(R.id.llVideoList);
            tvVideoListingThumbnail = itemView.findViewById(R.id.tvVideoListingThumbnail);
            tvVideoListingSize = itemView.findViewById(R.id.tvVideoListingSize);
            tvVideoListingDuration = itemView.findViewById(R.id.tvVideoListingDuration);
            tvVideoListingResolution = itemView.findViewById(R.id.tvVideoListingResolution);
            tvVideoListingDate = itemView.findViewById(R.id.tvVideoListingDate);
            checkbox = itemView.findViewById(R.id.cb_checkbox_list);
        }
    }

    /**
     * Holder for ad slots; onBindViewHolder leaves it untouched.
     */
    protected class BannerAdsVH extends RecyclerView.ViewHolder {
        private LinearLayout mLinearLayout;

        public BannerAdsVH(final View itemView) {
            super(itemView);
            mLinearLayout = itemView.findViewById(R.id.unitads_related);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // getItemViewType returns only these two codes, so one of the cases below assigns vh.
        RecyclerView.ViewHolder vh = null;
        View v;
        switch (viewType) {
            case BannerAds:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_admob, parent, false);
                vh = new BannerAdsVH(v);
                break;

            case ITEM:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_video_listing, parent, false);
                vh = new MyViewHolder(v);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // This entry is null for an ad slot and is only dereferenced in the ITEM case.
        final VideoData videolistingmodel = VideoListData.get(position);

        switch (getItemViewType(position)) {
            case BannerAds:
                break;

            case ITEM:
                MyViewHolder myViewHolder = (MyViewHolder) holder;
                myViewHolder.tvVideoListingName.setText(videolistingmodel.getTitle());
                // When the preference is on, the size comes from the file's length on disk, read
                // on each bind and formatted by Function.humanReadableByteCount. When it is off,
                // the size view is hidden.
                if (preferences.getSize(activity, "size")) {
                    myViewHolder.tvVideoListingSize.setVisibility(View.VISIBLE);
                    myViewHolder.tvVideoListingSize.setText(Function.humanReadableByteCount(new File(VideoListData.get(position).getPath()).length()));
                } else {
                    myViewHolder.tvVideoListingSize.setVisibility(View.GONE);
                }

                if (preferences.getSize(activity, "resolution")) {
                    // Height comes before width, so a video 1920 wide and 1080 high reads "1080 X
                    // 1920".
                    myViewHolder.tvVideoListingResolution.setText(videolistingmodel.getHeight() + " X " + videolistingmodel.getWidth());
                    myViewHolder.tvVideoListingResolution.setVisibility(View.VISIBLE);
                } else {
                    myViewHolder.tvVideoListingResolution.setVisibility(View.GONE);
                }
                myViewHolder.tvVideoListingDate.setText(videolistingmodel.getDate());

                myViewHolder.idIvVideoOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the bind-time position, which counts ad slots, so the activity
                        // must index the same list.
                        activity.showVideoOption(position);
                    }
                });

                RequestOptions requestOptions = new RequestOptions();
                requestOptions.placeholder(R.drawable.video_placeholder);
                requestOptions.centerCrop();
                Glide.with(activity).load(videolistingmodel.getPath()).apply(requestOptions).into(myViewHolder.tvVideoListingThumbnail);
                // SparseBooleanArray.get returns false for absent positions, so unselected rows
                // get the row background and an unchecked box. This also resets recycled views.
                Boolean b = mSelectedItemsIds.get(position);
                if (b != null) {
                    if (b) {
                        myViewHolder.llVideoList.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
                        myViewHolder.checkbox.setChecked(true);
                    } else {
                        myViewHolder.llVideoList.setBackgroundColor(mContext.getResources().getColor(R.color.rowBackground));
                        myViewHolder.checkbox.setChecked(false);
                    }
                }
                // Rows in checkbox mode hide the options icon, and all other rows show the icon
                // and hide the checkbox.
                Boolean c = mSelectedItemsCheck.get(position);
                if (c != null) {
                    if (c) {
                        myViewHolder.idIvVideoOption.setVisibility(View.GONE);
                        myViewHolder.checkbox.setVisibility(View.VISIBLE);
                    } else {
                        myViewHolder.checkbox.setVisibility(View.GONE);
                        myViewHolder.idIvVideoOption.setVisibility(View.VISIBLE);
                    }
                }
                myViewHolder.llVideoList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (multi_select_flag) {
                            toggleSelection(position);
                            // Deselecting the last row has already cleared multi_select_flag in
                            // selectView. This loop hides every checkbox and brings back the
                            // options icons.
                            if (getSelectedCount() == 0) {
                                for (int i = 0; i < VideoListData.size(); i++) {
                                    selectViewCheck(i, false);
                                }
                            }

                        } else {
                            multi_select_flag = false;
                            // Only video rows get this listener, so the position passed here never
                            // points at an ad slot.
                            activity.playVideo(position);
                        }
                    }

                });
                myViewHolder.llVideoList.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Puts every position into checkbox mode, ad slots included, then toggles
                        // the pressed row, which starts multi-select through selectView. Returning
                        // true consumes the press, so no click follows.
                        for (int i = 0; i < VideoListData.size(); i++) {
                            selectViewCheck(i, true);
                        }
                        toggleSelection(position);

                        return true;

                    }
                });
                break;
        }
    }

    /**
     * Assigns new arrays, so an array returned earlier by getSelectedIds keeps its old contents.
     * It then redraws, ends multi-select and refreshes the activity's bottom menu.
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

    @Override
    public int getItemCount() {

        return VideoListData.size();
    }

    @Override
    public int getItemViewType(int position) {

        // For a list of [video, null, video], position 1 is an ad slot, while positions 0 and 2
        // are video rows.
        if (VideoListData.get(position) == null)
            return BannerAds;
        else
            return ITEM;


    }

    /**
     * Stores or deletes the position and redraws every row. multi_select_flag ends up true only
     * while at least one row stays selected. BottomMenuHandlar runs after every call, including
     * deselections.
     */
    public void selectView(final int position, boolean value) {
        if (value) {
            mSelectedItemsIds.put(position, value);
        } else {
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
     * An absent position reads as false, so the first toggle selects and the second deletes the
     * key.
     */
    public void toggleSelection(int position) {
        selectView(position, !mSelectedItemsIds.get(position));
    }


    /**
     * Changes only checkbox visibility, not selection, and does not notify the activity.
     */
    public void selectViewCheck(final int position, boolean value) {
        if (value) {
            mSelectedItemsCheck.put(position, value);
        } else {
            mSelectedItemsCheck.delete(position);
        }
        notifyDataSetChanged();


    }


    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    /**
     * Returns the live array, whose keys are list positions that include ad slots.
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }
}
