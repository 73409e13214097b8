package com.melrolix.anhuib2b.info;

/**
 * Plain holder like ProductDetail, but with a type field and no image or model; fields start null.
 */
public class ProductSummary {
	private String id;
	private String name;
	private String type;
	/**
	 * Price stays text; callers parse it before any arithmetic.
	 */
	private String price;
	private String brand;
	private String description;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
}
