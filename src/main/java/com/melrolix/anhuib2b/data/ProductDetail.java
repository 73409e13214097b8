package com.melrolix.anhuib2b.data;

import java.util.List;

import com.melrolix.anhuib2b.info.CategoryInfo;
import com.melrolix.anhuib2b.info.ParamInfo;
import com.melrolix.anhuib2b.info.ProductSummary;

/**
 * Holds the lists from a search result. Every field stays null until its setter is called.
 */
public class ProductDetail {
    private List<ParamInfo> keywords;

    private List<ParamInfo> recentKeywords;

    public List<ParamInfo> getKeywords() {
        return keywords;
    }

    public void setKeywords(List<ParamInfo> keywords) {
        this.keywords = keywords;
    }

    public List<ParamInfo> getRecentKeywords() {
        return recentKeywords;
    }

    public void setRecentKeywords(List<ParamInfo> recentKeywords) {
        this.recentKeywords = recentKeywords;
    }

    private List<CategoryInfo> filters;

    public List<CategoryInfo> getFilters() {
        return filters;
    }

    public void setFilters(List<CategoryInfo> filters) {
        this.filters = filters;
    }

    /**
     * This field is named categories but holds ProductSummary items, while filters holds
     * CategoryInfo.
     */
    private List<ProductSummary> categories;

    public List<ProductSummary> getCategories() {
        return categories;
    }

    public void setCategories(List<ProductSummary> categories) {
        this.categories = categories;
    }

    /**
     * These three fields have setters only and are never read here.
     */
    private String id;
    private String title;
    private String price;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
