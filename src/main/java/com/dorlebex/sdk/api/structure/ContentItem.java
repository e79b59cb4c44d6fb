/*
 * Holds the title, image URL and link of one feed item, read once from its JSON object.
 */
package com.dorlebex.sdk.api.structure;

import org.json.JSONObject;

/**
 * One item of the panel's content feed.
 */
public class ContentItem {

    private final String mTitle;
    private final String mImageUrl;
    private final String mLink;

    public ContentItem(JSONObject object) {
        // optString returns an empty string for a missing key, so none of the getters ever returns
        // null.
        mTitle = object.optString("title");
        mImageUrl = object.optString("imageUrl");
        mLink = object.optString("link");
    }

    public String getTitle() {
        return mTitle;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getLink() {
        return mLink;
    }
}
