/*
 * Models a category tree node: a name and code, plus an optional id, label and group, and a list
 * of child categories set after construction.
 */
package com.melrolix.anhuib2b.data;

import java.util.ArrayList;

public class Category {

    private String name;
    private String code;
    private String id;
    private String label;
    private String group;

    public Category() {
    }

    /**
     * Sets id but leaves label and group null; the four-argument form below sets label and group
     * and leaves id null.
     */
    public Category(String name, String code, String id) {
        this.name = name;
        this.code = code;
        this.id = id;
    }

    public Category(String name, String code, String label, String group) {
        this.name = name;
        this.code = code;
        this.label = label;
        this.group = group;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Null until setChildren is called.
     */
    private ArrayList<Category> children;

    public void setChildren(ArrayList<Category> children) {
        this.children = children;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ArrayList<Category> getChildren() {
        return children;
    }
}
