package com.ixvoro.hash.tag.model;

/**
 * A row of tbl_hashtag_category: the category name and its description.
 */
public class Category {
    private String name;
    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
