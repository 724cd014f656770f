/*
 * Gson target for a CMS page. Each field is filled from the JSON key given in its SerializedName,
 * so "identifier" lands in page_identifier. Keys missing from the JSON leave the matching field
 * null.
 */
package com.lanverix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CmsPage {
    @SerializedName("identifier")
    @Expose
    private String page_identifier;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("content_heading")
    @Expose
    private String content_heading;
    @SerializedName("content")
    @Expose
    private String content;
    /**
     * Declared as String, so Gson accepts a quoted id and turns a JSON number into its text form.
     */
    @SerializedName("id")
    @Expose
    private String id;

    public String getPage_identifier() {
        return page_identifier;
    }

    public void setPage_identifier(String page_identifier) {
        this.page_identifier = page_identifier;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent_heading() {
        return content_heading;
    }

    public void setContent_heading(String content_heading) {
        this.content_heading = content_heading;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
