/*
 * Contract for a closable, indexed collection of IImage entries that can be looked up by position
 * or Uri, searched for an entry's index, shrunk by removal, and asked for a string-to-string map
 * of bucket ids.
 */
package com.briralix.ball.lib.crop.gallery;

import android.net.Uri;

import java.util.HashMap;

public interface IImageList {
    public void close();

    public IImage getImageAt(int i);

    public IImage getImageForUri(Uri uri);

    public int getImageIndex(IImage imageI);

    public int getCount();

    public boolean isEmpty();

    public boolean removeImage(IImage image);

    public boolean removeImageAt(int i);

    public HashMap<String, String> getBucketIds();
}
