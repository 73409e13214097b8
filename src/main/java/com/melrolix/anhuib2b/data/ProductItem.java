/*
 * Values of one product, all held as strings, prices such as "1299.00" included, so nothing here
 * parses or compares numbers. Two constructors fill the product fields, and the longer one also
 * sets the owning account's userId. agencyId, isPriceReduced, commentRate and commentNum have no
 * setters, so only a constructor can set them.
 */
package com.melrolix.anhuib2b.data;

/**
 * One product row: built by the list parsers, stored in and read back from PhoneInfoDbHelper, and
 * shown by the adapters. A product goes into the cart once, so its count is 1.
 */
public class ProductItem {
    private String userId;
    private String productId;
    private String name;
    private String agencyId;
    private String imageUrl;
    private String isPriceReduced;
    private String url;
    private String newPrice;
    private String oldPrice;
    private String commentRate;
    private String commentNum;

    /**
     * Leaves every field null. Afterwards only userId, productId, name, imageUrl, url and the two
     * prices can be filled, through their setters.
     */
    public ProductItem() {
    }

    /**
     * Leaves userId null. Use the longer constructor or setUserId when the row belongs to an
     * account, as the browsing history rows do.
     */
    public ProductItem(String productId, String name, String agencyId, String imageUrl,
                       String isPriceReduced, String url, String newPrice, String oldPrice,
                       String commentRate, String commentNum) {
        this.productId = productId;
        this.name = name;
        this.agencyId = agencyId;
        this.imageUrl = imageUrl;
        this.isPriceReduced = isPriceReduced;
        this.url = url;
        this.newPrice = newPrice;
        this.oldPrice = oldPrice;
        this.commentRate = commentRate;
        this.commentNum = commentNum;
    }

    /**
     * Chains to the ten-argument constructor so both share one list of assignments, then adds the
     * owner's id.
     */
    public ProductItem(String userId, String productId, String name, String agencyId,
                       String imageUrl, String isPriceReduced, String url, String newPrice,
                       String oldPrice, String commentRate, String commentNum) {
        this(productId, name, agencyId, imageUrl, isPriceReduced, url, newPrice, oldPrice,
                commentRate, commentNum);
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAgencyId() {
        return agencyId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Returned as the raw string passed in; nothing here turns the flag into a boolean.
     */
    public String getIsPriceReduced() {
        return isPriceReduced;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNewPrice() {
        return newPrice;
    }

    public void setNewPrice(String newPrice) {
        this.newPrice = newPrice;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getCommentRate() {
        return commentRate;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public int getCount() {
        return 1;
    }
}
