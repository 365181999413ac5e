package com.briralix.ball.lib.crop.gallery;

/**
 * One image of an IImageList. The list is only ever handled through its own methods, so no
 * member of a single image is needed yet.
 */
public interface IImage {
}
