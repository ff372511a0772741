package com.belrofen.gallery.model;

/**
 * One image or video from MediaStore.
 */
public class PhotoItem {
    /**
     * What views load: the content URI string from Android Q on, else the file path.
     */
    public String imgPath;
    /**
     * The file path, which the gallery returns to its caller.
     */
    public String path;
    public boolean video;
    public int width;
    public int height;
    /**
     * Video length in ms, 0 for images.
     */
    public long duration;
    /**
     * Seconds since the epoch, as MediaStore's date_added.
     */
    public long dateAdded;
    /**
     * Name of the folder (MediaStore bucket) it is in.
     */
    public String bucket;
}
