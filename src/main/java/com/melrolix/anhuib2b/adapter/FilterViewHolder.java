/*
 * Caches a filter row's label and choice views, kept as its tag.
 */
package com.melrolix.anhuib2b.adapter;

import android.widget.TextView;

class FilterViewHolder {
	TextView attrText;
	TextView allAttributeText;
}
