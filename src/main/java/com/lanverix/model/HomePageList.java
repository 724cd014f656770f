/*
 * Describes one home-page slot as parsed by Gson: its type, number and position, text styling,
 * background colour, height, a list of title parts, a list of images and a border. Styling values
 * such as textsize, height and textcolor arrive as Strings and are left for rendering code to
 * parse. The Boolean and Integer fields are boxed, so a key missing from the JSON leaves them
 * null, and callers must check before unboxing.
 */
package com.lanverix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanverix.model.webModel.ImageBorder;
import com.lanverix.model.webModel.ImageList;
import com.lanverix.model.webModel.SubTitle;

import java.util.ArrayList;
import java.util.List;

public class HomePageList {
    @SerializedName("textsize")
    @Expose
    private String textsize;
    @SerializedName("is_italic")
    @Expose
    private Boolean isItalic;
    /**
     * Starts as an empty list, which stays when the key is absent. A key present with a JSON null
     * replaces it with null.
     */
    @SerializedName("title")
    @Expose
    private List<SubTitle> title = new ArrayList<>();
    @SerializedName("is_underline")
    @Expose
    private Boolean isUnderline;
    @SerializedName("texttype")
    @Expose
    private String texttype;
    @SerializedName("textalign")
    @Expose
    private String textalign;
    @SerializedName("textcolor")
    @Expose
    private String textcolor;
    @SerializedName("background_color")
    @Expose
    private String backgroundColor;
    @SerializedName("is_bold")
    @Expose
    private Boolean isBold;
    @SerializedName("height")
    @Expose
    private String height;
    @SerializedName("slottype")
    @Expose
    private String slottype;
    /**
     * Integer rather than int, so a missing slot number stays null instead of reading as 0.
     */
    @SerializedName("slotnumber")
    @Expose
    private Integer slotnumber;
    @SerializedName("slotposition")
    @Expose
    private Integer slotposition;
    /**
     * Like title, this is empty when the key is absent and replaced by the parsed list otherwise.
     */
    @SerializedName("imagelist")
    @Expose
    private List<ImageList> imagelist = new ArrayList<>();
    /**
     * Stays null when the slot JSON has no border key.
     */
    @SerializedName("border")
    @Expose
    private ImageBorder border;
    @SerializedName("id")
    @Expose
    private Integer id;

    public String getTextsize() {
        return textsize;
    }

    public void setTextsize(String textsize) {
        this.textsize = textsize;
    }

    /**
     * Returns the boxed value, so an unboxing caller gets a NullPointerException when is_italic
     * was absent.
     */
    public Boolean getItalic() {
        return isItalic;
    }

    public void setItalic(Boolean italic) {
        isItalic = italic;
    }

    public List<SubTitle> getTitle() {
        return title;
    }

    public void setTitle(List<SubTitle> title) {
        this.title = title;
    }

    public Boolean getUnderline() {
        return isUnderline;
    }

    public void setUnderline(Boolean underline) {
        isUnderline = underline;
    }

    public String getTexttype() {
        return texttype;
    }

    public void setTexttype(String texttype) {
        this.texttype = texttype;
    }

    public String getTextalign() {
        return textalign;
    }

    public void setTextalign(String textalign) {
        this.textalign = textalign;
    }

    public String getTextcolor() {
        return textcolor;
    }

    public void setTextcolor(String textcolor) {
        this.textcolor = textcolor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public Boolean getBold() {
        return isBold;
    }

    public void setBold(Boolean bold) {
        isBold = bold;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getSlottype() {
        return slottype;
    }

    public void setSlottype(String slottype) {
        this.slottype = slottype;
    }

    public Integer getSlotnumber() {
        return slotnumber;
    }

    public void setSlotnumber(Integer slotnumber) {
        this.slotnumber = slotnumber;
    }

    public Integer getSlotposition() {
        return slotposition;
    }

    public void setSlotposition(Integer slotposition) {
        this.slotposition = slotposition;
    }

    public List<ImageList> getImagelist() {
        return imagelist;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through getImagelist.
     */
    public void setImagelist(List<ImageList> imagelist) {
        this.imagelist = imagelist;
    }

    public ImageBorder getBorder() {
        return border;
    }

    public void setBorder(ImageBorder border) {
        this.border = border;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

}
