/*
 * Data carrier whose fields are public, so callers can read and write them directly as well as
 * through the accessors; nothing validates a value, and every field is null or zero until it is
 * set.
 */
package org.galrito.fullhdvideoplayer.Model;

/**
 * One video, or one folder entry in Function's listings. duration and size are text; date is the
 * "MMM dd" label and date1 the millisecond time that the date sort reads.
 */
public class VideoData {
    public String path;
    public String title;
    public String duration;
    public String bucket_id;
    public String bucket_name;
    public int No_of_Video;
    public String size;
    public String date;
    /**
     * Kept beside the text label because the "MMM dd" text sorts alphabetically, which puts "Dec
     * 01" before "Jan 10" whatever their years; comparing milliseconds keeps true time order.
     */
    public long date1;
    public String video_thumnail;
    public long video_id;
    public String mime_type;
    public int width;
    public int height;
    /**
     * Public with no accessor here, so code reads and writes the field directly.
     */
    public int viewType;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setVideo_id(long video_id) {
        this.video_id = video_id;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
