/*
 * Declares url, image name and path fields for an image entry, with Jackson told to ignore unknown
 * JSON keys.
 */
package com.brametor.android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ImageBizGrid {
    private String url;
    private String imageName;
    private String path;

    public ImageBizGrid(String url, String imageName, String path){
    }

}
