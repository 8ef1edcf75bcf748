/*
 * Holds the media store row id and content uri of one picture, and fetches its thumbnail on
 * request through the resolver it was built with.
 */
package com.allerex.quicktouch.inland.camera.gallery;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/** One picture of the media store. */
public final class ImageItem {
    private final ContentResolver resolver;
    private final long id;
    private final Uri uri;

    ImageItem(ContentResolver resolver, long id, Uri uri) {
        this.resolver = resolver;
        this.id = id;
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    /** The small thumbnail the media store keeps, or null. */
    public Bitmap getThumbnail() {
        // MINI_KIND asks the media store for its smaller stored thumbnail. Any runtime failure
        // from the resolver becomes null, so callers must allow for a missing bitmap.
        try {
            return MediaStore.Images.Thumbnails.getThumbnail(resolver, id, MediaStore.Images.Thumbnails.MINI_KIND, null);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
