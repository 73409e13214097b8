package com.melrolix.anhuib2b.data;

import com.melrolix.anhuib2b.MyApplication;
import com.melrolix.anhuib2b.info.ProductDetail;

/**
 * 自己将一个ProductDetail mapping 成一个ProductItem
 */
public class ProductMapper {


    /**
     * Fields are copied only when non-null, so null values leave the ProductItem's own defaults in
     * place.
     */
    public ProductItem toProduct(ProductDetail productDetail) {
        ProductItem product = new ProductItem();

        // The user id comes from the application singleton, not from the ProductDetail.
        if (MyApplication.getInstance().getUserId() != null) {
            product.setUserId(MyApplication.getInstance().getUserId());
        }

        if (productDetail.getBrand() != null) {
            product.setBrand(productDetail.getBrand());
        }

        if (productDetail.getImageUrl() != null) {
            product.setImageUrl(productDetail.getImageUrl());
        }

        if (productDetail.getName() != null) {
            product.setName(productDetail.getName());
        }

        if (productDetail.getModel() != null) {
            product.setModel(productDetail.getModel());
        }

        if (productDetail.getDescription() != null) {
            product.setDescription(productDetail.getDescription());
        }

        // The detail's id becomes the item's productId.
        if (productDetail.getId() != null) {
            product.setProductId(productDetail.getId());
        }
        return product;
    }
}
