/*
 * An ImageView that carries a caller-set group id and a chosen flag stored by setChose. They start
 * as 0 and false.
 */
package com.melrolix.anhuib2b.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LaygerImageView extends ImageView
{

	private boolean chosen;
	private int groupId;

	public LaygerImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

	}

	public LaygerImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public LaygerImageView(Context context)
	{
		super(context);
	}

	public int getGroupId()
	{
		return groupId;
	}

	public void setChose(boolean chosen)
	{
		this.chosen = chosen;
	}

	public void setGroupId(int groupId)
	{
		this.groupId = groupId;
	}

}
