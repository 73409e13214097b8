/*
 * Caches a product row's image, name, price and cart views as its tag.
 */
package com.melrolix.anhuib2b.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

class PhoneViewHolder {
	SmartImageView image;
	TextView name;
	TextView priceOld;
	TextView priceNew;
	//add cart
	ImageView  cartIcon;
}
