/*
 * Image kinds; their declaration order is the index into AmazonImageInfo's size tables.
 */
package com.amazon.mas.client.images;

public enum AmazonImageTypeEnum {
    PREVIEW,
    THUMBNAIL,
    SIMILARITY,
    NOTIFICATION,
    SCREENSHOT;
}
