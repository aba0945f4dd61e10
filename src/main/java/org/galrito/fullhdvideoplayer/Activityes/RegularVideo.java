/*
 * Lists the device's video folders. On start it checks storage permission, then an AsyncTask reads
 * every video path from Utility and groups the paths by parent directory into AlbumDetail rows in
 * vd, which a DirectoryListAdapter shows in a RecyclerView. Tapping a folder opens
 * VideoListActivity for that directory. The refresh menu item reruns the scan behind a bottom
 * sheet and reports the folder count in a custom toast. A bottom bar can select every folder or
 * remove the selected folders' entries from MediaStore, and interstitial and banner ads load
 * alongside.
 */
package org.galrito.fullhdvideoplayer.Activityes;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.galrito.fullhdvideoplayer.Adapters.DirectoryListAdapter;
import org.galrito.fullhdvideoplayer.Fragments.BottomSheetFragment;
import org.galrito.fullhdvideoplayer.Model.AlbumDetail;
import org.galrito.fullhdvideoplayer.MyApplication;
import org.galrito.fullhdvideoplayer.R;
import org.galrito.fullhdvideoplayer.Utility.ConnectionDetector;
import org.galrito.fullhdvideoplayer.Utility.Constant;
import org.galrito.fullhdvideoplayer.Utility.NotificationUtils;
import org.galrito.fullhdvideoplayer.Utility.PreferenceHelper;
import org.galrito.fullhdvideoplayer.Utility.RatingDialog;
import org.galrito.fullhdvideoplayer.Utility.Utility;

public class RegularVideo extends AppCompatActivity {
    private InterstitialAd interstitialScan;
    RecyclerView album_recyclerview;
    /**
     * Built over vd in initViews; every change this class makes to vd is followed by
     * notifyDataSetChanged on this adapter.
     */
    public static DirectoryListAdapter mAdapter;
    /**
     * Album rows on screen, one per folder. Only UI-thread code changes it: the task's pre and
     * post callbacks and the click listeners. The background scan fills its own list instead.
     */
    ArrayList<AlbumDetail> vd = new ArrayList<>();
    ArrayList<String> foldercount = new ArrayList<>();
    Context mContext;
    /**
     * Number of folders the last scan created, incremented in doInBackground. showFolderCount
     * prints it, and both non-empty outcomes of fillOfflineData set it back to 0, so the next scan
     * counts from zero.
     */
    int count = 0;
    ImageView imageView;
    public boolean isVisible;
    BottomSheetFragment Bottomfragment;
    /**
     * True only while a scan started from the refresh menu item runs. fillOfflineData uses it to
     * dismiss the bottom sheet and show the count toast, then clears it.
     */
    private boolean isScanningList;
    LinearLayout lin_bottom_menu;
    Button contentNotFound;
    ConnectionDetector cd;
    /**
     * Connectivity snapshot taken once in onCreate; it decides whether requestInterstitial runs.
     */
    Boolean isInternetPresent = false;
    /**
     * Null until requestInterstitial runs, which happens only when onCreate saw a connection;
     * displayInterstitial checks for that.
     */
    public static InterstitialAd interstitialAdRegular;
    private static final String TAG = RegularVideo.class.getSimpleName();
    private Toolbar toolbar;
    ImageButton menu_allselect, menu_delete;
    Menu menuOption;
    Button idBtnTryAgain;
    boolean isShowRating;
    /**
     * Static, so it can be set without an instance; the next onResume clears it and runs a fresh
     * scan.
     */
    public static boolean IsneedRefresh;

    int[] adsImageIcon = {
            R.mipmap.ic_ad1,
            R.mipmap.ic_ad2,
            R.mipmap.ic_ad3,
            R.mipmap.ic_ad4,
            R.mipmap.ic_ad5,
    };
    RelativeLayout mRelativeLayout_visible;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_regular_video);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationUtils notificationUtils = new NotificationUtils(this);
            notificationUtils.createChannels();
        }

        // Shows the splash screen's interstitial at most once, because Constant.isLoad is cleared
        // after showing and later creations of this activity skip it.
        if(SplashScreenActivity.interstitialAd.isLoaded() && Constant.isLoad){
            SplashScreenActivity.interstitialAd.show();
            Constant.isLoad=false;
        }

        {
            cd = new ConnectionDetector(getApplicationContext());
            isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {
                requestInterstitial();
            }
        }

        folderscanAds();
        // mContext has to be set before initViews, which passes it to the adapter.
        mContext = RegularVideo.this;
        AnimationUtils.loadAnimation(this, R.anim.shake);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setTitle("");
        initViews();
        loadBannerAd();

    }

    private void loadBannerAd()
    {
        AdView adView = findViewById(R.id.layout_bannerAds);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (IsneedRefresh) {
            IsneedRefresh = false;
            new RegularVideo.async_FetchVideosFromStorage().execute();
        }
    }

    private void initViews() {
        album_recyclerview = findViewById(R.id.album_recyclerview);
        idBtnTryAgain = findViewById(R.id.idBtnTryAgain);
        contentNotFound = findViewById(R.id.contentNotFound);
        lin_bottom_menu = findViewById(R.id.lin_bottom_menu);
        mRelativeLayout_visible = findViewById(R.id.rl_recyclerview);
        menu_allselect = findViewById(R.id.menu_allselect);
        menu_delete = findViewById(R.id.menu_delete);
        mAdapter = new DirectoryListAdapter(RegularVideo.this, mContext, vd, RegularVideo.this);
        RecyclerView.LayoutManager mLayoutManager2 = new LinearLayoutManager(getApplicationContext());
        album_recyclerview.setLayoutManager(mLayoutManager2);
        album_recyclerview.setItemAnimator(new DefaultItemAnimator());
        album_recyclerview.setAdapter(mAdapter);
        // Either starts the first scan now or sends the permission request, in which case
        // onRequestPermissionsResult starts the scan. The returned boolean is ignored here.
        isStoragePermissionGranted();
        onBottomMenuClickEvent();
        idBtnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reruns the scan without the bottom sheet, so fillOfflineData takes its
                // non-refresh branches.
                new RegularVideo.async_FetchVideosFromStorage().execute();
            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Scans all video paths and builds one AlbumDetail per parent directory in found, which
     * onPostExecute moves into vd. onPreExecute and onPostExecute run on the UI thread.
     */
    class async_FetchVideosFromStorage extends AsyncTask<String, String, String> {
        /**
         * Filled only on the background thread and read in onPostExecute, so vd itself is not
         * touched off the UI thread.
         */
        final ArrayList<AlbumDetail> found = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // Because vd is emptied before the scan, the list shows nothing until onPostExecute
            // adds the new rows.
            vd.clear();
            mAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(final String result) {
            vd.addAll(found);
            fillOfflineData();
        }

        @Override
        protected String doInBackground(String... strings) {

            String[] allvideoPath = Utility.getAllVideoPath(RegularVideo.this);
            final List<String> folder_name = new ArrayList<>();
            for (int i = 0; i < allvideoPath.length; i++) {
                File file = new File(allvideoPath[i]);
                String parent = file.getParent();
                // Only the first video of each parent directory creates an album, so albums appear
                // in the order their folders first occur in allvideoPath. folder_name remembers
                // the directories already handled.
                if (!folder_name.contains(parent)) {
                    String[] location = file.getAbsolutePath().split("/");
                    AlbumDetail album = new AlbumDetail();
                    // The second-to-last path segment is the folder name: for
                    // /storage/emulated/0/Movies/a.mp4 it is Movies.
                    album.setFoldername(location[location.length - 2]);
                    count++;
                    album.setFolderPath(parent);
                    album.setType(0);
                    album.setThumbnail(Utility.bitmapForDirectory(parent));
                    // The id is the index of the folder's first video in allvideoPath.
                    album.setId(i);
                    folder_name.add(parent);
                    int totalVideo = 1;
                    // Walks all paths again to count this directory's videos. For a folder holding
                    // three videos, setTotalVideo receives 1, 2 and 3, so it ends at the full
                    // count. The nested loops make the scan quadratic in the number of videos.
                    for (int j = 0; j < allvideoPath.length; j++) {
                        File file1 = new File(allvideoPath[j]);
                        String parent1 = file1.getParent();
                        if (parent1.equals(parent)) {
                            album.setTotalVideo(totalVideo);
                            totalVideo++;
                        }
                    }
                    found.add(album);
                }
            }
            return null;
        }
    }

    /**
     * Runs on the UI thread after each scan: it refreshes the adapter, then shows either the list
     * or the contentNotFound view.
     */
    private void fillOfflineData() {
        mAdapter.notifyDataSetChanged();
        if (vd.isEmpty()) {
            if (isScanningList) {
                // The bottom sheet from a refresh is dismissed one second later rather than at
                // once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bottomfragment.dismiss();
                    }
                }, 1000);
                isScanningList = false;
            }
            mRelativeLayout_visible.setVisibility(View.GONE);
            contentNotFound.setVisibility(View.VISIBLE);
        } else  {
            if (isScanningList) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bottomfragment.dismiss();
                    }
                }, 1000);
                isScanningList = false;
                // The toast appears only for refresh scans; showFolderCount also resets count.
                showFolderCount();
                mRelativeLayout_visible.setVisibility(View.VISIBLE);
                contentNotFound.setVisibility(View.GONE);
            } else {
                // Scans not started from refresh skip the toast but still reset count.
                count = 0;
                mRelativeLayout_visible.setVisibility(View.VISIBLE);
                contentNotFound.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Whatever Constant.FolderCount and isInternetPresent are, it opens VideoListActivity with the
     * folder path at position in vd, under request code 1000.
     */
    public void showVideoListing(int position) {
        if (Constant.FolderCount == 2) {
            if (isInternetPresent) {
                Intent intent = new Intent(getApplicationContext(), VideoListActivity.class);
                intent.putExtra("directory_path", vd.get(position).getFolderPath());
                startActivityForResult(intent, 1000);
            } else {
                Intent intent = new Intent(getApplicationContext(), VideoListActivity.class);
                intent.putExtra("directory_path", vd.get(position).getFolderPath());
                startActivityForResult(intent, 1000);
            }
        } else
        {
            Intent intent = new Intent(getApplicationContext(), VideoListActivity.class);
            intent.putExtra("directory_path", vd.get(position).getFolderPath());
            startActivityForResult(intent, 1000);
        }
    }

    /**
     * On API 23 and above only WRITE_EXTERNAL_STORAGE is checked. When it is granted the scan
     * starts at once and true is returned; otherwise the request goes out and false is returned.
     * Below API 23 it always scans.
     */
    public boolean isStoragePermissionGranted() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                new RegularVideo.async_FetchVideosFromStorage().execute();
                return true;
            } else {
                AskStorage_Permission();
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            new RegularVideo.async_FetchVideosFromStorage().execute();
            return true;
        }
    }

    /**
     * Requests whichever of write and read storage are not yet granted, using request code 1,
     * which onRequestPermissionsResult matches. Both branches send the same request;
     * permissionsNeeded only decides which branch runs. When both permissions are already granted,
     * nothing is requested.
     */
    private void AskStorage_Permission() {
        List<String> permissionsNeeded = new ArrayList<String>();
        final List<String> permissionsList = new ArrayList<String>();
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionsNeeded.add("Write Storage");
        }
        if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permissionsNeeded.add("Read Storage");
        }
        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                // Need Rationale
                for (int i = 0; i < 1; i++) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 1);
                    }
                }
                return;
            }
            Log.e("outsiceforloop0", "forloop");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 1);
            }
            return;
        }
    }

    /**
     * Adds permission to the list when it is not granted. Returns false only when it is not
     * granted and no rationale should be shown. Below API M it checks nothing and returns true.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                if (!shouldShowRequestPermissionRationale(permission)) return false;
            }
        }
        return true;
    }

    /**
     * Starts the first scan once the storage request of AskStorage_Permission is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the write permission again instead of reading grantResults, so a grant of read
        // storage alone starts no scan.
        if (requestCode == 1 && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            new RegularVideo.async_FetchVideosFromStorage().execute();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.homemenu, menu);
        // Kept so BottomMenuHandlar can hide or show item 0 as the selection changes.
        menuOption = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menu_refresh:
                // The ad and the non-cancelable sheet go up first. isScanningList is set before
                // the scan starts, so the scan's fillOfflineData call dismisses the sheet and
                // shows the folder count.
                isScan_LoadAds();
                Bottomfragment = new BottomSheetFragment();
                Bottomfragment.show(getSupportFragmentManager(), TAG);
                Bottomfragment.setCancelable(false);
                isScanningList = true;
                new RegularVideo.async_FetchVideosFromStorage().execute();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    public void showFolderCount() {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast, findViewById(R.id.rl_toast));
        Button button = layout.findViewById(R.id.btn_toast);
        // With count 4 the button reads "4 folders founds."
        button.setText(count + " folders founds.");
        Toast toast = new Toast(getApplicationContext());
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
        // Resetting here keeps the next refresh's tally from adding onto this one.
        count = 0;
    }

    public void onBottomMenuClickEvent() {
        menu_allselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works as a toggle: when every row is already selected the selection is cleared,
                // otherwise every row is selected.
                if (mAdapter.getSelectedCount() == vd.size()) {
                    mAdapter.removeSelection();
                } else {
                    for (int i = 0; i < vd.size(); i++) {
                        mAdapter.selectView(i, true);
                        boolean hasCheckedVideos = mAdapter.getSelectedCount() > 0;
                        // Shows the bottom bar as soon as the selection becomes non-empty.
                        if (hasCheckedVideos && lin_bottom_menu.getVisibility() == View.GONE)
                            lin_bottom_menu.setVisibility(View.VISIBLE);
                        else if (!hasCheckedVideos && lin_bottom_menu.getVisibility() == View.VISIBLE)
                            lin_bottom_menu.setVisibility(View.GONE);

                    }
                }
            }
        });

        menu_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(RegularVideo.this, R.style.AlertDialogCustom)
                        .setTitle("Confirmation")
                        .setMessage("Do you really want to delete this video?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // SparseBooleanArray keeps its keys in ascending order, so
                                // selected runs from lowest to highest position.
                                SparseBooleanArray sp = mAdapter.getSelectedIds();
                                int selected[] = new int[sp.size()];
                                for (int i = 0; i < sp.size(); i++) {
                                    if (sp.valueAt(i)) {
                                        selected[i] = sp.keyAt(i);
                                    }
                                }

                                // Highest positions first so earlier removals don't shift later ones
                                for (int count = selected.length - 1; count >= 0; count--) {
                                    try {
                                        // deleteFiles removes only MediaStore rows, one per child
                                        // of the folder. Any exception for a folder is logged and
                                        // shown, and the loop moves on to the next selected folder.
                                        File folder = new File(vd.get(selected[count]).getFolderPath());
                                        if (folder.isDirectory()) {
                                            String[] children = folder.list();
                                            for (int i = 0; i < children.length; i++) {
                                                deleteFromMediaStore(folder + "/" + children[i]);
                                            }
                                            // The row is removed only after its folder's entries
                                            // are deleted from MediaStore. A path that is not a
                                            // directory keeps its row.
                                            vd.remove(selected[count]);
                                            album_recyclerview.setAdapter(mAdapter);
                                            mAdapter.notifyDataSetChanged();
                                        } else {
                                            Toast.makeText(getApplicationContext(), "not exits ", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        Log.e("TAG", "onClick: errror " + e);
                                        Toast.makeText(getApplicationContext(), "Something went wrong. Please try again...", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                // The bottom bar is hidden after every confirmed deletion, and any
                                // selection left on the remaining rows is cleared.
                                lin_bottom_menu.setVisibility(View.GONE);
                                if (vd.size() > 0)
                                    mAdapter.removeSelection();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }

    public void deleteFromMediaStore(String filePath) {
        deleteFiles(new File(filePath));
    }

    /**
     * Matches the MediaStore.Files row by its _data column. It tries the canonical path first,
     * which falls back to the absolute path if resolving it throws.
     */
    public void deleteFiles(File file) {
        ContentResolver resolver = MyApplication.getInstance().getApplicationContext().getContentResolver();
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (Exception e) {
            path = file.getAbsolutePath();
        }
        Uri uri = MediaStore.Files.getContentUri("external");
        // If the canonical path matched no row and the absolute path differs, for example when the
        // path passes through a symbolic link, the absolute path is tried as well.
        if (resolver.delete(uri, "_data=?", new String[]{path}) == 0) {
            String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(path)) {
                resolver.delete(uri, "_data=?", new String[]{absolutePath});
                Log.e("TAG", "deleteFiles:--------- " + absolutePath);
            }
        }
    }

    /**
     * Keeps the bottom bar, menu item 0 and the title in step with the selection count. With 3
     * rows selected the bar shows, item 0 hides and the title reads "3 selected"; with none
     * selected the title reverts to home_name. It reads menuOption, so onCreateOptionsMenu must
     * have run first.
     */
    public void BottomMenuHandlar(Context mContext) {
        if (mAdapter.getSelectedCount() > 0) {
            lin_bottom_menu.setVisibility(View.VISIBLE);
            menuOption.getItem(0).setVisible(false);

        } else {
            lin_bottom_menu.setVisibility(View.GONE);
            menuOption.getItem(0).setVisible(true);
        }
        if (lin_bottom_menu.getVisibility() == View.VISIBLE) {
            setTitle(String.valueOf(mAdapter.getSelectedCount()) + " selected");
        } else {
            setTitle(getString(R.string.home_name));
        }
    }


    @Override
    public void onBackPressed() {
        // isShowRating defaults to true, so the rating dialog replaces finishing until that
        // preference is stored as false.
        if (PreferenceHelper.getBooleanValue(getApplicationContext(), "isShowRating", true)) {
            RatingDialog.displayRatingDialogue(this);
        } else {
            finish();
        }
    }

    /**
     * Creates a new InterstitialAd and starts loading it. Closing a shown ad calls this method
     * again, so a fresh ad is loading for the next refresh.
     */
    public void folderscanAds() {
        interstitialScan = new InterstitialAd(RegularVideo.this);
        interstitialScan.setAdUnitId(getResources().getString(R.string.Intertial_ad));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialScan.loadAd(adRequest);

        interstitialScan.setAdListener(new AdListener() {
            public void onAdClosed() {
                folderscanAds();
            }
        });
    }

    public void isScan_LoadAds() {
        Random rand = new Random();
        // nextInt(3) returns 0, 1 or 2, so only about one refresh in three shows the ad, and only
        // if the ad has finished loading.
        int is_randNumberShow = rand.nextInt(3);
        if (is_randNumberShow == 1) {
            if (interstitialScan.isLoaded()) {
                interstitialScan.show();
            }
        }
    }

    /**
     * Unlike folderscanAds, it keeps the same ad object and reloads it with the same request after
     * each close.
     */
    private void requestInterstitial() {
        interstitialAdRegular = new InterstitialAd(this);
        interstitialAdRegular.setAdUnitId(getResources().getString(R.string.Intertial_ad));

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAdRegular.loadAd(adRequest);
        interstitialAdRegular.setAdListener(new AdListener() {
            public void onAdClosed() {
                interstitialAdRegular.loadAd(adRequest);
            }
        });
    }

    /**
     * Static, so it can be called without an instance. It does nothing when no ad was created or
     * none has loaded yet.
     */
    public static void displayInterstitial() {
        if (interstitialAdRegular != null && interstitialAdRegular.isLoaded()) {
            interstitialAdRegular.show();
        }
    }
}
