/*
 * Plain mutable bean: every field stays null or zero until its setter is called, and the setters
 * neither check nor copy what they receive.
 */
package org.galrito.fullhdvideoplayer.Model;

/**
 * One folder row on the home screen. thumbnail holds what Glide loads as the folder's picture.
 */
public class AlbumDetail {
    private String foldername;
    private String folderPath;
    private int type;
    /**
     * Can be null, because Utility.bitmapForDirectory returns null for a folder with no recognised
     * video file.
     */
    private String thumbnail;
    private int id;
    /**
     * HomeScreenTest expects the row to show this as "Local Videos: N"; two files in Movies give
     * "Local Videos: 2".
     */
    private int totalVideo;

    public String getFoldername() {
        return foldername;
    }

    public void setFoldername(String foldername) {
        this.foldername = foldername;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTotalVideo() {
        return totalVideo;
    }

    public void setTotalVideo(int totalVideo) {
        this.totalVideo = totalVideo;
    }
}
