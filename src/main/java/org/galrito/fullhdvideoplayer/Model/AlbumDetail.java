package org.galrito.fullhdvideoplayer.Model;

/**
 * One folder row on the home screen. size holds what Glide loads as the folder's thumbnail.
 */
public class AlbumDetail {
    private String foldername;
    private String folderPath;
    private int type;
    private String size;
    private int id;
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

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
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
