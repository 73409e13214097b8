package com.melrolix.anhuib2b.info;

import java.util.List;

/**
 * Plain holder with no validation; every field starts null.
 */
public class CategoryInfo {
	private String name;
	private String id;

	/**
	 * Stays null until setSubItems runs; the getter returns this same list instance, not a copy.
	 */
	private List<ProductDetail> subItems;
	private String code;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSubItems(List<ProductDetail> subItems) {
		this.subItems = subItems;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<ProductDetail> getSubItems() {
		return subItems;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

}
