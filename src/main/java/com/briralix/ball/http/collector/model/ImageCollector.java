package com.briralix.ball.http.collector.model;

import com.briralix.ball.common.model.SpaceImage;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.MD5Utils;

/**
 * One image as the server sends it: its URL and size, and for space images the ids of the image,
 * its post, creator and group.
 */
public class ImageCollector {
    private int image_id;
    private int post_id;
    private int creator_id;
    private int group_id;
    private String image_url;
    private int width;
    private int height;
    /**
     * UNIX seconds; toSpace multiplies by 1000, so 60 becomes 60000 milliseconds.
     */
    private long created_time;
    /**
     * Raw bytes of a downloaded image (HttpSerializer.setByteToCollector); never in a JSON reply.
     */
    private byte[] data;

    /**
     * The space image for the logged-in user, not deleted; its local path is the MD5 of its URL.
     */
    public SpaceImage toSpace(int loginId) {
        // A new object on every call; the collector itself is not changed.
        SpaceImage image = new SpaceImage();
        image.setLoginId(loginId);
        image.setImageId(image_id);
        image.setPostId(post_id);
        image.setCreatorId(creator_id);
        image.setGroupId(group_id);
        image.setImageUrl(image_url);
        // The path is the MD5 of the URL, so the same URL always maps to the same local name.
        image.setPath(MD5Utils.genMD5String(image_url));
        // seconds on the wire, milliseconds in DateTime
        image.setCreateTime(new DateTime(created_time * 1000L));
        // Built from a server reply, so the image starts as not deleted.
        image.setIsDeleted(false);
        return image;
    }

    public String getImage_url() {
        return image_url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        // Leaves out data, so raw image bytes never reach the log.
        return "image_id=" + image_id + ";post_id=" + post_id + ";creator_id=" + creator_id
                + ";group_id=" + group_id + ";image_url=" + image_url + ";width=" + width
                + ";height=" + height + ";created_time=" + created_time + ";";
    }
}
