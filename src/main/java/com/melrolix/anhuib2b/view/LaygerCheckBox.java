/*
 * A CheckBox that carries a group id and an item id set by the caller. Both are 0 until set, and
 * the view itself never reads them.
 */
package com.melrolix.anhuib2b.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class LaygerCheckBox extends CheckBox
{

	private int groupId;
	private int itemId;

	public LaygerCheckBox(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

	}

	public LaygerCheckBox(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public LaygerCheckBox(Context context)
	{
		super(context);
	}

	public int getGroupID()
	{
		return groupId;
	}

	public int getItemId()
	{
		return itemId;
	}

	public void setGroupID(int groupId)
	{
		this.groupId = groupId;
	}

	public void setItemId(int itemId)
	{
		this.itemId = itemId;
	}

}
