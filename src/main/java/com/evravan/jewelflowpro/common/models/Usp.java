package com.evravan.jewelflowpro.common.models;

/**
 * One USP card of the full-screen view (SingletonClass.uspList): a title, a description and an
 * image file name under the cdn's uploads/usp_uploads/.
 */
public class Usp {
    public String title;
    public String description;
    public String usp_img;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUsp_img() {
        return usp_img;
    }
}
