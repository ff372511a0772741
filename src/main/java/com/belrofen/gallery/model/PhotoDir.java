package com.belrofen.gallery.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A media folder (MediaStore bucket), or the "all" folder that holds every item.
 */
public class PhotoDir {
    public String name;
    /**
     * imgPath of the newest item.
     */
    public String cover;
    public List<PhotoItem> photos = new ArrayList<>();

    public PhotoDir(String name) {
        this.name = name;
    }
}
