/*
 * Holds one product's display data as seven strings: title, link, image and top image addresses,
 * product id, and old and new price. It has plain getters and setters with no validation, and
 * every field is null until it is set.
 */
package com.melrolix.anhuib2b.info;

public class ProductDetail {
	private String title;
	private String url;
	private String imageUrl;
	private String topImageUrl;
	private String productId;
	/**
	 * Prices are kept as text, so any number parsing or formatting is left to the code that reads
	 * them.
	 */
	private String oldPrice;
	private String newPrice;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTopImageUrl() {
		return topImageUrl;
	}

	public void setTopImageUrl(String topImageUrl) {
		this.topImageUrl = topImageUrl;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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

}
