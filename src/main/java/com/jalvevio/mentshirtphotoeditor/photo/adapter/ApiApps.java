package com.jalvevio.mentshirtphotoeditor.photo.adapter;

/**
 * One app of the list fetched for the user's country.
 */
public class ApiApps {
    private final String iconUrl;
    private final String pkg;

    public ApiApps(String iconUrl, String pkg) {
        this.iconUrl = iconUrl;
        this.pkg = pkg;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPkg() {
        return pkg;
    }
}
