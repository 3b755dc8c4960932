package com.mitevel.intensify.model.promotion;

import com.google.gson.annotations.SerializedName;

/**
 * A promotion banner: image (with its width to height ratio), and a video or link it opens.
 */
public class Promotion {
    private String promotion_id;
    private String image;
    @SerializedName("image_ratio")
    private String imageRatio;
    private String url;
    private String video;

    public String getPromotion_id() {
        return promotion_id;
    }

    public String getImage() {
        return image;
    }

    public String getImageRatio() {
        return imageRatio;
    }

    public String getUrl() {
        return url;
    }

    public String getVideo() {
        return video;
    }
}
