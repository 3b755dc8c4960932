package com.mitevel.intensify.model.share;

import android.graphics.drawable.Drawable;

/**
 * One share target in RootFragment's share dialog: the app's label, icon and activity, and the
 * subject, body and url to send it.
 */
public class ShareModel {
    public String label;
    public String packageName;
    public String name;
    public String subject;
    public String body;
    public String url;
    public Drawable icon;

    public ShareModel(String label, String packageName, String name, String subject, String body, String url, Drawable icon) {
        this.label = label;
        this.packageName = packageName;
        this.name = name;
        this.subject = subject;
        this.body = body;
        this.url = url;
        this.icon = icon;
    }
}
