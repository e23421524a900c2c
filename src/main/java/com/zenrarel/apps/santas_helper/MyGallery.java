/*
 * A Gallery subclass whose only constructor is the one that layout inflation calls with XML
 * attributes.
 */
package com.zenrarel.apps.santas_helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** The stage gallery of the imageselector layout. */
public class MyGallery extends Gallery
{
	public MyGallery(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
