/*
 * Builds a ProductItem from a ProductDetail, copying the id, image URL, URL, both prices and the
 * title, and stamping it with the current user id from MyApplication.
 */
package com.melrolix.anhuib2b.data;

import com.melrolix.anhuib2b.MyApplication;
import com.melrolix.anhuib2b.info.ProductDetail;

/**
 * 自己将一个ProductDetail mapping 成一个ProductItem
 */
public class ProductMapper {


    public ProductItem toProduct(ProductDetail productDetail) {
        ProductItem product = new ProductItem();

        // Each field is copied only when it is non-null, so a missing value leaves whatever the
        // new ProductItem starts with rather than writing null; the title goes into the item's
        // name.
        if (MyApplication.getInstance().getUserId() != null) {
            product.setUserId(MyApplication.getInstance().getUserId());
        }

        if (productDetail.getProductId() != null) {
            product.setProductId(productDetail.getProductId());
        }

        if (productDetail.getImageUrl() != null) {
            product.setImageUrl(productDetail.getImageUrl());
        }

        if (productDetail.getUrl() != null) {
            product.setUrl(productDetail.getUrl());
        }

        if (productDetail.getOldPrice() != null) {
            product.setOldPrice(productDetail.getOldPrice());
        }

        if (productDetail.getNewPrice() != null) {
            product.setNewPrice(productDetail.getNewPrice());
        }

        if (productDetail.getTitle() != null) {
            product.setName(productDetail.getTitle());
        }
        return product;
    }
}
