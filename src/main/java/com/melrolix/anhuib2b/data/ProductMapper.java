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

        // HomeJsonParser keeps the product's id in brand, its title in id, its url in name, the
        // old price in model and the new price in description.
        if (productDetail.getBrand() != null) {
            product.setProductId(productDetail.getBrand());
        }

        if (productDetail.getImageUrl() != null) {
            product.setImageUrl(productDetail.getImageUrl());
        }

        if (productDetail.getName() != null) {
            product.setUrl(productDetail.getName());
        }

        if (productDetail.getModel() != null) {
            product.setOldPrice(productDetail.getModel());
        }

        if (productDetail.getDescription() != null) {
            product.setNewPrice(productDetail.getDescription());
        }

        // The detail's id is the product's title.
        if (productDetail.getId() != null) {
            product.setName(productDetail.getId());
        }
        return product;
    }
}
