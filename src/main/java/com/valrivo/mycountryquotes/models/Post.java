/*
 * A read-only holder for one post: the fields are written only when the JSON is parsed, and the
 * getters hand them back unchanged, so a Post never changes once it is built.
 */
package com.valrivo.mycountryquotes.models;

import java.io.Serializable;

/**
 * One synaxarium entry, as Gson reads it from assets/sinksar_<id>.json. Serializable because it
 * travels to PostActivity as the Intent extra "post".
 */
public class Post implements Serializable {
    /**
     * The day key "<month name>_<day>"; MyPostsFragment's day filter matches it.
     */
    private String ethiopianTime;
    /**
     * HTML.
     */
    private String postText;
    /**
     * The post's title.
     */
    private String country;
    /**
     * A bare image name, or null when the post has no image.
     */
    private String postImageUrl;

    public String getEthiopianTime() {
        return ethiopianTime;
    }

    public String getPostText() {
        return postText;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Callers add the host and the extension themselves; PostActivity checks for null before it
     * loads anything.
     */
    public String getPostImageUrl() {
        return postImageUrl;
    }
}
