package com.melrolix.anhuib2b.info;

import java.util.List;

/**
 * One ad group of the home page: its title, its page, whether it shows the arrow, and its
 * products. Plain holder with no validation; every field starts null.
 */
public class CategoryInfo {
	private String title;
	private String url;

	/**
	 * Stays null until setProducts runs; the getter returns this same list instance, not a copy.
	 */
	private List<ProductDetail> products;
	private String isShowMore;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setProducts(List<ProductDetail> products) {
		this.products = products;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<ProductDetail> getProducts() {
		return products;
	}

	public void setIsShowMore(String isShowMore) {
		this.isShowMore = isShowMore;
	}

	public String getIsShowMore() {
		return isShowMore;
	}

}
