/*
 * One ad as Gson reads it from the API's JSON: fields are filled by matching names, and the class
 * only exposes them through getters.
 */
package com.norlalia.akolanews;

public class AddsData {
    private String id, title, details, date, img, link;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDetails() {
        return details;
    }

    public String getDate() {
        return date;
    }

    public String getImg() {
        return img;
    }

    public String getLink() {
        return link;
    }
}
