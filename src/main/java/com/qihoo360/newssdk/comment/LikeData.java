package com.qihoo360.newssdk.comment;

/**
 * The page a comment bar belongs to, as handed to the host's favourites.
 */
public class LikeData {
    public final String title;
    public final String url;

    public LikeData(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
