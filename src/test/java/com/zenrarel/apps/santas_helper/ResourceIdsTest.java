/*
 * Compares every int field of the nested R classes with the id that Resources finds for the same
 * type and name. A mismatch fails with its type/name.
 */
package com.zenrarel.apps.santas_helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import android.content.res.Resources;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ResourceIdsTest extends Driver
{
	/** res/values/public.xml must give each resource that exists its id in R.java. */
	@Test
	public void everyResourceHasItsIdFromRJava() throws Exception
	{
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int found = 0;
		for(Class<?> type : R.class.getClasses())
			for(Field field : type.getFields())
			{
				// styleable int fields are attribute indexes, not ids. Its int[] fields fail the
				// type check anyway.
				if(field.getType() != int.class || type == R.styleable.class)
					continue;
				int id = res.getIdentifier(field.getName(), type.getSimpleName(), "com.zenrarel.apps.santas_helper");
				if(id == 0)
					continue;
				assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), id);
				found++;
			}
		// Without this floor the test would also pass if almost no names resolved.
		assertTrue(found > 100);
	}
}
