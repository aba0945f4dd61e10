/*
 * Lists the video files found in one folder, passed in as the "directory_path" extra, and lets the
 * user play, share, delete, inspect, sort and multi-select them. onCreate builds the RecyclerView
 * around the shared vdList, then a background task scans the folder, sorts its results by the
 * saved sort index and hands them to vdList on the main thread. Single and batch deletes remove
 * the list entry and its media store row and set RegularVideo.IsneedRefresh; leaving through home
 * or back returns isDeleted to the caller as "IS_DELETED". Playback checks the counter
 * VideoPlayActivity.count_ads and, when it is 6 and an interstitial is loaded, shows the ad first
 * and starts the video when it closes.
 */
package org.galrito.fullhdvideoplayer.Activityes;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.galrito.fullhdvideoplayer.ActivityAboutUs;
import org.galrito.fullhdvideoplayer.Adapters.VideoListAdapter;
import org.galrito.fullhdvideoplayer.Fragments.BottomSheetFragment;
import org.galrito.fullhdvideoplayer.Model.VideoData;
import org.galrito.fullhdvideoplayer.MyApplication;
import org.galrito.fullhdvideoplayer.R;
import org.galrito.fullhdvideoplayer.Utility.ConnectionDetector;
import org.galrito.fullhdvideoplayer.Utility.Constant;
import org.galrito.fullhdvideoplayer.Utility.Function;
import org.galrito.fullhdvideoplayer.Utility.Utility;
import org.galrito.fullhdvideoplayer.Utility.preferences;

public class VideoListActivity extends AppCompatActivity {
    private static final String TAG = VideoListActivity.class.getSimpleName();
    RecyclerView rvVideoList;
    /**
     * Sort labels from R.array.sort_by, loaded each time the sort dialog opens.
     */
    String[] listItems;
    /**
     * Field labels from R.array.fields; fieldItemArrayload matches these by text to decide which
     * preference to save.
     */
    String[] listField;
    /**
     * Folder being shown; it gives the toolbar title and is the prefix of the "video_path" sent to
     * VideoPlayActivity.
     */
    String path;
    VideoListAdapter mAdapter;
    /**
     * Backing list shared with mAdapter, so an adapter position is an index into this list; change
     * it only on the main thread and notify the adapter afterwards.
     */
    ArrayList<VideoData> vdList = new ArrayList<VideoData>();
    /**
     * Index of the video whose option sheet was opened last; -1 until showVideoOption first runs,
     * and the sheet's listeners read it at click time.
     */
    int selectedPos = -1;
    private Toolbar toolbar;
    /**
     * True only during a manual refresh; it makes onPostExecute clear vdList first, dismiss the
     * refresh sheet and show the count toast.
     */
    private boolean isScanningList;

    private boolean thumbnail;
    private boolean resolution;
    private boolean location;
    private boolean file_extention;
    private boolean length;
    /**
     * Set by the single-video delete in showVideoOption and sent back as "IS_DELETED" on home or
     * back.
     */
    private boolean isDeleted = false;
    private boolean size = false;
    LinearLayout lin_bottom_menu;
    private ImageButton menu_allselect, menu_delete;
    Menu menuOption;
    Boolean isInternetPresent = false;
    // Connection detector class
    ConnectionDetector cd;
    BottomSheetFragment Bottomfragment;
    /**
     * Position held while the interstitial is on screen; onAdClosed plays vdList.get(Pos).
     */
    int Pos;
    private InterstitialAd interstitialAdVidelist;
    String group_pos="0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        loadBannerAd();

        // When the shared folder counter reaches 2 it is reset to 0 and RegularVideo's
        // interstitial is shown, so the next check counts again from zero.
        if(Constant.FolderCount == 2) {
            Constant.FolderCount = 0;
           RegularVideo.displayInterstitial();
        }
        cd = new ConnectionDetector(getApplicationContext());
        // The interstitial is only built when online; offline interstitialAdVidelist stays null,
        // and playVideo tests isInternetPresent before touching it.
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            requestInterstitial();
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        lin_bottom_menu=findViewById(R.id.lin_bottom_menu);
        menu_allselect=findViewById(R.id.menu_allselect);
        menu_delete=findViewById(R.id.menu_delete);
        //Initializing
        initView();
        onBottomMenuClickEvent();

        // The title is the last path segment, e.g. "/sdcard/Movies" becomes "Movies"; without a
        // "directory_path" string no scan starts and the list stays empty.
        Bundle extras = getIntent().getExtras();
        if (extras.getString("directory_path") != null) {
            path = extras.getString("directory_path");
            setTitle(this.path.substring(this.path.lastIndexOf("/") + 1));
            fillOfflineData(this.path);
        }
    }

    private void loadBannerAd() {
        // Loads a banner into the layout's ad view and makes it visible, whether or not the device
        // is online.
        AdView  mAdView = findViewById(R.id.layout_bannerAds);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setVisibility(View.VISIBLE);
    }
    private void initView() {
        rvVideoList = findViewById(R.id.rvVideoList);
        // The adapter wraps vdList itself, not a copy, so later changes to vdList appear after
        // notifyDataSetChanged.
        mAdapter = new VideoListAdapter(vdList, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvVideoList.setLayoutManager(mLayoutManager);
        rvVideoList.setItemAnimator(new DefaultItemAnimator());
        rvVideoList.setAdapter(mAdapter);
    }

    private void fillOfflineData(String path) {
        // Clearing and notifying before the scan removes old rows at once; the task fills vdList
        // again only in onPostExecute.
        vdList.clear();
        mAdapter.notifyDataSetChanged();
        new async_FetchVideosListFromDirectory().execute(path);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void showVideoOption(int position) {
        // Stored in a field so the listeners below see the position of the sheet that was opened
        // last.
        selectedPos = position;

        // Inflate the view used for the bottom sheet
        View sheetView = getLayoutInflater().inflate(R.layout.bottomsheet_video_option, null);
        //Create the object BottomSheetDialog Class
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        //Set the View in bottom sheet
        dialog.setContentView(sheetView);

        // Take the button id which is click on which button
        TextView videoOptionShare = dialog.findViewById(R.id.videoOption_Share);
        TextView videoOptionDelete = dialog.findViewById(R.id.videoOption_Delete);
        TextView videoOptionDetails = dialog.findViewById(R.id.videoOption_Details);

        // Share button click event
        videoOptionShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (selectedPos > -1) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    // The stored file path is parsed straight into a Uri for EXTRA_STREAM.
                    Uri screenshotUri = Uri.parse(vdList.get(selectedPos).getPath());
                    shareIntent.setType("video/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                    startActivity(Intent.createChooser(shareIntent, "Share video using"));
                }
                dialog.dismiss();
            }
        });

        // Delete button click event
        videoOptionDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (selectedPos > -1) {
                    // The entry, its media store row and the refresh flags change only when
                    // File.delete returns true; on failure the dialog closes with no message.
                    new AlertDialog.Builder(VideoListActivity.this, R.style.AlertDialogCustom)
                            .setTitle("Confirmation")
                            .setMessage("Do you really want to delete this video?")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    File file = new File(vdList.get(selectedPos).getPath());
                                    boolean deleted = file.delete();
                                    if (deleted) {

                                        // The media store row is removed before the list entry,
                                        // because the path is read from that entry.
                                        deleteFromMediaStore(vdList.get(selectedPos).getPath());
                                        vdList.remove(selectedPos);
                                        mAdapter.notifyDataSetChanged();
                                        // Tells the RegularVideo screen to reload its data.
                                        RegularVideo.IsneedRefresh = true;
                                        isDeleted = true;
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.no, null).show();
                }
                dialog.dismiss();
            }
        });

        // Details button click event
        videoOptionDetails.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // The size is read from the file at click time, while the other values come from
                // the scan, so Height-Width shows the fixed scan values, e.g. "500x720".
                File file = new File(vdList.get(selectedPos).getPath());
                long fileSize = file.length();
                String formattedFileSize = Function.humanReadableByteCount(fileSize);
                AlertDialog.Builder builder = new AlertDialog.Builder(VideoListActivity.this, R.style.AlertDialogCustom);
                builder.setMessage("Title: " + vdList.get(selectedPos).getTitle() +
                                "\n\n" + "Duration: " + vdList.get(selectedPos).getDuration() +
                                "\n\n" + "Size: " + formattedFileSize +
                                "\n\n" + "Date: " + vdList.get(selectedPos).getDate() +
                                "\n\n" + "Height-Width: " + vdList.get(selectedPos).getHeight() + "x" + vdList.get(selectedPos).getWidth() +
                                "\n\n" + "Path: " + vdList.get(selectedPos).getPath()
                ).setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Log.e("detail", vdList.get(selectedPos).toString());
                            }
                        });
                builder.create().show();
            }
        });

        // Show the bottom sheet
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        // Kept so BottomMenuHandlar can hide and show items 0 and 1; it is null until the menu has
        // been created.
        menuOption=menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Returns the same result as onBackPressed, so the caller learns about deletions
            // either way.
            case android.R.id.home:
                Intent intent = new Intent();
                intent.putExtra("IS_DELETED", isDeleted);
                setResult(RESULT_OK, intent);
                finish();
                return true;

            case R.id.menu_option:
                showOptionMenuBootom();
                return true;

            case R.id.menu_refresh:
                // The sheet is made non-cancelable and isScanningList is set before the task
                // starts, so onPostExecute clears vdList, dismisses the sheet and shows the count;
                // the old rows stay visible until then.
                Bottomfragment = new BottomSheetFragment();
                Bottomfragment.show(getSupportFragmentManager(), TAG);
                Bottomfragment.setCancelable(false);
                isScanningList = true;
                new async_FetchVideosListFromDirectory().execute(path);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void showOptionMenuBootom() {
        // Inflate the view used for the bottom sheet
        View sheetView = getLayoutInflater().inflate(R.layout.bottomsheet_menu_option, null);
        //Create the object BottomSheetDialog Class
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        //Set the View in bottom sheet
        dialog.setContentView(sheetView);
        // Take the button id which is click on which button
        TextView menuOptionSort = dialog.findViewById(R.id.menuOption_sort);
        TextView menuOptionfield = dialog.findViewById(R.id.menuOption_field);
        TextView menuOptionShare = dialog.findViewById(R.id.menuOption_share);
        TextView menuOptionAbout = dialog.findViewById(R.id.menuOption_about);

        // Sort by button click event
        menuOptionSort.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // currently selected sort index
                int selectedDaialotItem = preferences.getSelectedIndexSort(VideoListActivity.this, "selected_dailog_index");
                listItems = getResources().getStringArray(R.array.sort_by);
                ContextThemeWrapper ctw = new ContextThemeWrapper(VideoListActivity.this, R.style.CustomAlertDialogTheme);
                AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                builder.setTitle("Sort by");
                builder.setSingleChoiceItems(listItems, selectedDaialotItem, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {

                        // Saved before sorting, because shorArraylist reads the index from
                        // preferences, not from this callback.
                        preferences.saveSelectedIndexSort(VideoListActivity.this, "selected_dailog_index", item);

                        shorArraylist(vdList);
                        rvVideoList.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();

                        dialog.dismiss(); //dismiss the alertbox after chooise
                    }
                });
                builder.create().show();

                // The options sheet closes as soon as the sort dialog is shown.
                dialog.dismiss();
            }
        });

        //Field by
        //setMultiChoiceItems MultipleChoice

        menuOptionfield.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Slots follow fieldItemArrayload's indexes: 0 Thumbnail, 1 Resolution, 2 Date, 3
                // Size; slots 0 and 2 always start ticked, 1 and 3 start from the saved
                // "resolution" and "size" values.
                final boolean[] checkedfield = {true, preferences.getSize(VideoListActivity.this.getApplicationContext(), "resolution"), true, preferences.getSize(VideoListActivity.this.getApplicationContext(), "size")};
                listField = getResources().getStringArray(R.array.fields);
                final List<String> fieldList = Arrays.asList(listField);
                ContextThemeWrapper ctw = new ContextThemeWrapper(VideoListActivity.this, R.style.CustomAlertDialogTheme);
                AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                builder.setTitle("Field by");
                builder.setCancelable(false);

                builder.setMultiChoiceItems(R.array.fields, checkedfield, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Update the current focused item's checked status
                        checkedfield[which] = isChecked;
                        // Get the current focused item
                        String currentItem = fieldList.get(which);
                        // Notify the current action
                        Toast.makeText(getApplicationContext(), currentItem + " " + isChecked, Toast.LENGTH_SHORT).show();
                    }
                });
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Do something when click positive button
                        fieldItemArrayload(checkedfield, listField);
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog fieldDialog = builder.create();
                // Display the alert dialog on interface
                fieldDialog.show();
                dialog.dismiss();
            }
        });

        // Share button click event
        menuOptionShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The message carries a store link built from this app's package name.
                String shareMessage = "Video Player Open it in Google Play Store to Download the Application \n https://play.google.com/store/apps/details?id=" + VideoListActivity.this.getApplicationContext().getPackageName();
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, shareMessage);
                startActivity(Intent.createChooser(share, "Share via"));
                dialog.dismiss();
            }
        });

        // About button click event
        menuOptionAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ActivityAboutUs.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //PlayVideo Method get Video Position
    public void playVideo(int position) {

        // On every sixth counted play the counter is reset to 0; when online with the ad loaded,
        // the position is saved in Pos and playback is left to onAdClosed, otherwise the video
        // starts at once.
        if (VideoPlayActivity.count_ads == 6) {
            VideoPlayActivity.count_ads = 0;
            if (isInternetPresent && interstitialAdVidelist.isLoaded()) {
                Pos = position;
                displayInterstitial();
            } else {
                Intent videoPlay = new Intent(VideoListActivity.this, VideoPlayActivity.class);
                // The path is folder plus file name, e.g. "/sdcard/Movies" and "a.mp4" give
                // "/sdcard/Movies/a.mp4"; the title is the scanned file name, so this matches the
                // scanned path.
                videoPlay.putExtra("video_path", path + "/" + vdList.get(position).getTitle());
                videoPlay.putExtra("video_name", vdList.get(position).getTitle());
                startActivity(videoPlay);
            }
        } else {
            Intent videoPlay = new Intent(VideoListActivity.this, VideoPlayActivity.class);
            videoPlay.putExtra("video_path", path + "/" + vdList.get(position).getTitle());
            videoPlay.putExtra("video_name", vdList.get(position).getTitle());
            startActivity(videoPlay);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes with RESULT_OK and the deletion flag instead of the default back handling.
        Intent intent = new Intent();
        intent.putExtra("IS_DELETED", isDeleted);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void showFolderCount() {
        LayoutInflater inflater = getLayoutInflater();
        // Shows the count in a custom toast layout, e.g. 12 items gives "12 Video founds.".
        View layout = inflater.inflate(R.layout.custom_toast, findViewById(R.id.rl_toast));
        Button button = layout.findViewById(R.id.btn_toast);
        button.setText(vdList.size() + " Video founds.");
        Toast toast = new Toast(getApplicationContext());
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Scans the folder given as the first argument into found and sorts it; onPostExecute moves it
     * into vdList, refreshes the view and closes the refresh sheet.
     */
    class async_FetchVideosListFromDirectory extends AsyncTask<String, String, String> {
        /**
         * Filled on the background thread and read only in onPostExecute, after doInBackground has
         * returned, so vdList is not touched off the main thread.
         */
        final ArrayList<VideoData> found = new ArrayList<>();

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String s) {
            // On the first load fillOfflineData has already cleared vdList; a refresh clears it
            // here so the rescan replaces the rows rather than adding to them.
            if (isScanningList) {
                vdList.clear();
            }
            vdList.addAll(found);
            mAdapter.notifyDataSetChanged();
            if (vdList.isEmpty()) {
                if (isScanningList) {
                    // Both branches dismiss the refresh sheet after 1000 ms; only a non-empty
                    // result also shows the count toast.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            Bottomfragment.dismiss();
                        }
                    }, 1000);
                    isScanningList = false;
                }
            } else {
                if (isScanningList) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            Bottomfragment.dismiss();
                        }
                    }, 1000);
                    isScanningList = false;
                    showFolderCount();
                }
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // Utility.getFiles supplies the file list; each entry is checked for length below.
            File sdcard = new File(strings[0]);
            List<File> list = Utility.getFiles(sdcard);
            for (int i = 0; i < list.size(); ++i) {
                String path = list.get(i).getAbsolutePath();
                String filename = path.substring(path.lastIndexOf('/') + 1);
                File file = new File(path);
                // Zero-length files are skipped. Every kept item gets id 1, its size as a byte
                // count string, a "MMM dd" date such as "Mar 05" with its time for the date sort,
                // a MIME type from its extension for the type sort, and a fixed size of 500 by 720.
                if (file.length() > 0) {
                    VideoData vData = new VideoData();
                    vData.setVideo_id(1L);
                    vData.setPath(path);
                    vData.setTitle(filename);
                    // Duration comes from Utility.getVideoPathDuration using the application
                    // context.
                    vData.setDuration(Utility.getVideoPathDuration(path, getApplicationContext()));
                    vData.setSize(String.valueOf(new File(path).length()));
                    long lastModified = file.lastModified();
                    vData.setDate(DateFormat.format("MMM dd", new Date(lastModified)).toString());
                    vData.date1 = lastModified;
                    // The type comes from the text after the last dot, e.g. "Clip.MP4" gives
                    // "video/mp4"; a name with no dot gives lastIndexOf -1, so the whole name is
                    // used, "video/Clip".
                    vData.mime_type = "video/" + filename.substring(filename.lastIndexOf('.') + 1).toLowerCase();

                    vData.setHeight(500);
                    vData.setWidth(720);
                    found.add(vData);
                }
            }
            // Sorting happens on the background thread before the handoff, using the same saved
            // index as the sort dialog.
            shorArraylist(found);
            return null;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    /**
     * Sorts the given list in place by the saved index: 0 title, 2 size, 3 date, 4 resolution, 5
     * type, 6 location; 1 or any other value leaves the order unchanged. The parameter hides the
     * field, so callers decide which list is sorted.
     */
    public void shorArraylist(ArrayList<VideoData> vdList) {
        if (preferences.getSelectedIndex(VideoListActivity.this, "selected_dailog_index") == 0) {
            Collections.sort(vdList, Function.stringTitle);
        } else if (preferences.getSelectedIndex(VideoListActivity.this, "selected_dailog_index") == 2) {
            Collections.sort(vdList, Function.stringSize);
        } else if (preferences.getSelectedIndex(VideoListActivity.this, "selected_dailog_index") == 3) {
            Collections.sort(vdList, Function.stringdate);
        } else if (preferences.getSelectedIndex(VideoListActivity.this, "selected_dailog_index") == 4) {
            Collections.sort(vdList, Function.stringresolution);
        } else if (preferences.getSelectedIndex(VideoListActivity.this, "selected_dailog_index") == 5) {
            Collections.sort(vdList, Function.stringType);
        } else if (preferences.getSelectedIndex(VideoListActivity.this, "selected_dailog_index") == 6) {
            Collections.sort(vdList, Function.strigLocation);
        }
    }

    /**
     * Labels are matched by text, not position. Resolution and Size are saved as true or false,
     * while Thumbnail and Date are saved only when ticked; the "Date" label writes the "location"
     * key.
     */
    public void fieldItemArrayload(boolean[] checkedItems, String[] items) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals("Thumbnail")) {
                if (checkedItems[0]) {
                    preferences.saveThumbnail(VideoListActivity.this, "thumbnail", true);
                }
            } else if (items[i].equals("Resolution")) {
                if (checkedItems[1]) {
                    preferences.saveResolution(VideoListActivity.this, "resolution", true);
                } else {
                    preferences.saveResolution(VideoListActivity.this, "resolution", false);
                }
            } else if (items[i].equals("Date")) {
                if (checkedItems[2]) {
                    preferences.saveLocation(VideoListActivity.this, "location", true);
                }
            } else if (items[i].equals("Size")) {
                if (checkedItems[3]) {
                    preferences.saveSize(VideoListActivity.this, "size", true);
                } else {
                    preferences.saveSize(VideoListActivity.this, "size", false);
                }
            }
        }

        // A fresh adapter over the same vdList is attached so every row is rebuilt after the field
        // preferences change.
        mAdapter = new VideoListAdapter(vdList, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvVideoList.setLayoutManager(mLayoutManager);
        rvVideoList.setItemAnimator(new DefaultItemAnimator());
        rvVideoList.setAdapter(mAdapter);

    }

    public void onBottomMenuClickEvent() {

        View sheetView = getLayoutInflater().inflate(R.layout.bottomsheet_video_option, null);
        //Create the object BottomSheetDialog Class
        final BottomSheetDialog dialog = new BottomSheetDialog(VideoListActivity.this);
        //Set the View in bottom sheet
        dialog.setContentView(sheetView);

        menu_allselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Select-all works as a toggle: when every row is already selected it clears the
                // selection, otherwise it selects each row.
                if (mAdapter.getSelectedCount() == vdList.size()) {
                    mAdapter.removeSelection();
                } else {
                    for (int i = 0; i < vdList.size(); i++) {
                        mAdapter.selectView(i, true);
                        // After the first selectView the count is above zero, so the bottom bar is
                        // shown if it was hidden.
                        boolean hasCheckedItems = mAdapter.getSelectedCount() > 0;
                        if (hasCheckedItems && lin_bottom_menu.getVisibility() == View.GONE)
                            lin_bottom_menu.setVisibility(View.VISIBLE);
                        else if (!hasCheckedItems && lin_bottom_menu.getVisibility() == View.VISIBLE)
                            lin_bottom_menu.setVisibility(View.GONE);

                    }

                }
            }
        });


        menu_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new AlertDialog.Builder(VideoListActivity.this, R.style.AlertDialogCustom)
                        .setTitle("Confirmation")
                        .setMessage("Do you really want to delete this video?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // SparseBooleanArray keeps its keys in ascending order, so
                                // selectedItemPositions is ascending and the backward loop removes
                                // the highest index first, e.g. selections 1 and 4 remove 4 and
                                // then 1.
                                SparseBooleanArray selected = mAdapter
                                        .getSelectedIds();
                                int[] selectedItemPositions = new int[selected.size()];
                                for (int i = 0; i < selected.size(); i++) {
                                    if (selected.valueAt(i)) {
                                        selectedItemPositions[i] = selected.keyAt(i);

                                        Log.e("selecteditem", String.valueOf(vdList.get(selectedItemPositions[i]).path));

                                    }
                                }

                                boolean failed = false;
                                // remove from the highest position down so earlier removals don't shift later ones
                                for (int i = selectedItemPositions.length - 1; i >= 0; i--) {
                                    // An exception on one entry is logged and reported, and the
                                    // loop goes on with the remaining positions.
                                    try {

                                        // Only existing regular files lose their list entry and
                                        // media store row; entries whose file is missing stay in
                                        // the list.
                                        File file = new File(vdList.get(selectedItemPositions[i]).path);

                                        if (file.exists() && file.isFile()) {
                                            deleteFromMediaStore(vdList.get(selectedItemPositions[i]).path);
                                            vdList.remove(selectedItemPositions[i]);
                                            rvVideoList.setAdapter(mAdapter);
                                            mAdapter.notifyDataSetChanged();
                                            RegularVideo.IsneedRefresh = true;

                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        failed = true;
                                    }
                                }


                                // One toast covers the whole batch; failed is true if any entry
                                // threw.
                                Toast.makeText(VideoListActivity.this, failed ? "Something went wrong. Please try again..." : "Delete successfully", Toast.LENGTH_SHORT).show();
                                // The adapter's selection is cleared only while rows remain.
                                if (vdList.size() > 0) {
                                    mAdapter.removeSelection();
                                }

                                dialog.dismiss();

                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();

                // Runs as soon as the confirmation is shown, before any answer, because show()
                // returns at once; it re-sorts vdList in place by the saved index.
                shorArraylist(vdList);
            }
        });
    }

    public void BottomMenuHandlar(Context context) {

        // With a selection the bottom bar shows and options items 0 and 1 hide; menuOption must
        // already have been set by onCreateOptionsMenu.
        if (mAdapter.getSelectedCount() > 0) {
            lin_bottom_menu.setVisibility(View.VISIBLE);
            menuOption.getItem(0).setVisible(false);
            menuOption.getItem(1).setVisible(false);
        } else {
            lin_bottom_menu.setVisibility(View.GONE);
            menuOption.getItem(0).setVisible(true);
            menuOption.getItem(1).setVisible(true);

        }

        boolean visable = lin_bottom_menu.getVisibility() == View.VISIBLE;
        if (visable) {
            // The title shows the selection count, e.g. "3 selected", while the bar is visible,
            // and the folder name otherwise.
            setTitle(String.valueOf(mAdapter.getSelectedCount()
            ) + " selected");

        } else {
            setTitle(this.path.substring(this.path.lastIndexOf("/") + 1));
        }


    }

    public void deleteFromMediaStore(String filePath) {

        // Wraps the path in a File and passes it to deleteFiles.
        File file = new File(filePath);

        deleteFiles(file);
    }

    public void deleteFiles(File file) {
        // The resolver comes from the application context held by MyApplication, not from this
        // activity.
        MyApplication app = MyApplication.getInstance();
        Context context = app.getApplicationContext();
        ContentResolver resolver = context.getContentResolver();
        String path;
        try {
            // The canonical path is tried first, with the absolute path as fallback if
            // canonicalization throws.
            path = file.getCanonicalPath();
        } catch (Exception e) {
            path = file.getAbsolutePath();
        }

        Uri uri = MediaStore.Files.getContentUri("external");

        // Deletes rows in the external files table whose DATA column equals the path; the count is
        // used only to decide on a retry.
        int numdeleted = resolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[] {path});
        // When no row matched, the delete is retried with the absolute path if it differs from the
        // canonical one, e.g. when a symbolic link makes them differ.
        if (numdeleted == 0) {
            // retry with the absolute path when it differs from the canonical one
            String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(path))
                resolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?",
                        new String[] {absolutePath});
        }
    }

    private void requestInterstitial() {
        interstitialAdVidelist = new InterstitialAd(this);
        // The ad unit id comes from a string resource; the listener is attached before the ad can
        // be shown.
        interstitialAdVidelist.setAdUnitId(getResources().getString(R.string.Intertial_ad));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAdVidelist.loadAd(adRequest);
        interstitialAdVidelist.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the ad resets the counter and starts the video saved in Pos by
                // playVideo.
                VideoPlayActivity.count_ads = 0;
                Intent videoPlay = new Intent(VideoListActivity.this, VideoPlayActivity.class);
                videoPlay.putExtra("video_path", path + "/" + vdList.get(Pos).getTitle());
                videoPlay.putExtra("video_name", vdList.get(Pos).getTitle());
                startActivity(videoPlay);
            }
        });
    }

    public void displayInterstitial() {
        // Shows the ad only if it has loaded; otherwise nothing happens here.
        if (interstitialAdVidelist.isLoaded()) {
            interstitialAdVidelist.show();
        }
    }

}
