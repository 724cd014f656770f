package com.lanverix.model.webModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Border of a home page row: colour ("#RRGGBB" or ""), width ("Npx" or ""), type (dashed, dotted,
 * solid) and the sides it is drawn on (style_type, e.g. "left-right").
 */
public class ImageBorder {
    /**
     * "" means no colour. Color.parseColor throws on "", so check for it first.
     */
    @SerializedName("color")
    @Expose
    private String color;

    /**
     * Strip "px" before parsing, so "2px" gives 2. "" means no width.
     */
    @SerializedName("width")
    @Expose
    private String width;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("style_type")
    @Expose
    private String styleType;

    public String getColor() {
        return color;
    }

    public String getWidth() {
        return width;
    }

    public String getType() {
        return type;
    }

    public String getStyleType() {
        return styleType;
    }
}
