/*
 * Holds one list entry: a category name and image URL, a song name and URL, an id, an optional
 * bitmap, and an isplay flag. Every text field is public and also has a getter and setter, so both
 * routes read and change the same value.
 */
package com.veltarel.christmasSong2016.java;

import android.graphics.Bitmap;

public class item {
    public String catname;
    public String imgurl;
    public String garbaname;
    public String garbaurl;
    public String id;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getCatname() {
        return catname;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setCatname(String catname) {
        this.catname = catname;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getGarbaname() {
        return garbaname;
    }

    public String getGarbaurl() {
        return garbaurl;
    }

    public void setGarbaname(String garbaname) {
        this.garbaname = garbaname;
    }

    public void setGarbaurl(String garbaurl) {
        this.garbaurl = garbaurl;
    }

    /**
     * isplay starts false for every new item.
     */
    boolean isplay = false;

    Bitmap image;

    /**
     * The no-argument constructor leaves every field null and isplay false.
     */
    public item() {
    }

    /**
     * Only the bitmap is set here; all the text fields stay null until their setters are called.
     */
    public item(Bitmap image) {
        this.image = image;
    }

    /**
     * Gets the image
     *
     * @return the image
     */
    public Bitmap getImage() {

        return this.image;
    }

    public boolean isplay() {
            return isplay;
        }

        public void setIsplay(boolean isplay)
        {
           this.isplay=isplay;
        }

    }
