/*
 * Groups a list of product items with a total count.
 */
package com.melrolix.anhuib2b.data;

import java.util.ArrayList;

public class ProductList {
    private int total;
    private ArrayList<ProductItem> products;

    public ProductList(int total, ArrayList<ProductItem> products) {
        this.total = total;
        this.products = products;
    }

    /**
     * This form leaves total at its default of 0.
     */
    public ProductList(ArrayList<ProductItem> products) {
        this.products = products;
    }

    public int getTotal() {
        return total;
    }

    public ArrayList<ProductItem> getProducts() {
        return products;
    }
}
