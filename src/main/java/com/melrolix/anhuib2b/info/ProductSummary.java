/*
 * Six string properties with plain getters and setters and no checks. Prices and discount are kept
 * as text exactly as they were set.
 */
package com.melrolix.anhuib2b.info;

/**
 * One quick-news item of the home page; fields start null.
 */
public class ProductSummary {
	private String title;
	private String url;
	private String imageUrl;
	private String oldPrice;
	private String newPrice;
	/**
	 * Stored on its own; nothing here derives it from oldPrice and newPrice.
	 */
	private String discount;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getOldPrice() {
		return oldPrice;
	}
	public void setOldPrice(String oldPrice) {
		this.oldPrice = oldPrice;
	}
	public String getNewPrice() {
		return newPrice;
	}
	public void setNewPrice(String newPrice) {
		this.newPrice = newPrice;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	
}
