/*
 * An ArrayList subclass that holds an extra private int count, starting at zero.
 */
package com.melrolix.anhuib2b.helper;

import java.util.ArrayList;

public class CountedList<E> extends ArrayList<E> 
{
	private int count = 0;
}
