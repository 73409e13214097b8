/*
 * Plain holder for home page content: ads and notices as ParamInfo lists, ad groups as
 * CategoryInfo, quick news as ProductSummary, and id, status and desc strings. Setters store the
 * caller's list references as given, with no copy and no check, and getters hand back those same
 * references.
 */
package com.melrolix.anhuib2b.data;

import java.util.List;

import com.melrolix.anhuib2b.info.CategoryInfo;
import com.melrolix.anhuib2b.info.ParamInfo;
import com.melrolix.anhuib2b.info.ProductSummary;

/**
 * Holds the home page from qryClientIndex.do: its ads, notices, ad groups and quick news. Every
 * field stays null until its setter is called.
 */
public class ProductDetail {
    private List<ParamInfo> ads;

    private List<ParamInfo> notices;

    /**
     * Returns null until setAds runs, and a caller that changes the returned list changes the
     * stored one.
     */
    public List<ParamInfo> getAds() {
        return ads;
    }

    public void setAds(List<ParamInfo> ads) {
        this.ads = ads;
    }

    public List<ParamInfo> getNotices() {
        return notices;
    }

    public void setNotices(List<ParamInfo> notices) {
        this.notices = notices;
    }

    private List<CategoryInfo> adGroups;

    public List<CategoryInfo> getAdGroups() {
        return adGroups;
    }

    public void setAdGroups(List<CategoryInfo> adGroups) {
        this.adGroups = adGroups;
    }

    private List<ProductSummary> quickNews;

    public List<ProductSummary> getQuickNews() {
        return quickNews;
    }

    public void setQuickNews(List<ProductSummary> quickNews) {
        this.quickNews = quickNews;
    }

    /**
     * These three fields have setters only and are never read here.
     */
    private String id;
    private String status;
    private String desc;

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
