/*
 * Feeds InvoGoodsAdapter2 one product whose ptype list is empty and checks that the product still
 * gets one row. Each item the adapter returns is a list whose first entry is an array of the
 * product name, its pid and "0".
 */
package com.mx.talnerix.lord.adapter.invoAdapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.gson.internal.LinkedHashTreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class InvoGoodsAdapter2Test {

	/** A product whose type list came empty still has its own row, as one without a type list does. */
	@Test
	public void productWithAnEmptyTypeListHasItsOwnRow() {
		// The adapter takes rows of Gson's LinkedHashTreeMap, so the product is built as that map
		// type.
		LinkedHashTreeMap<String, Object> salt = new LinkedHashTreeMap<String, Object>();
		salt.put("pid", "7");
		salt.put("pname", "食盐");
		salt.put("ptype", new ArrayList<Object>());
		ArrayList<LinkedHashTreeMap<String, Object>> products = new ArrayList<LinkedHashTreeMap<String, Object>>();
		products.add(salt);
		InvoGoodsAdapter2 adapter = new InvoGoodsAdapter2(products, RuntimeEnvironment.getApplication());
		// One row, not zero: an empty type list must not drop the product.
		assertEquals(1, adapter.getCount());
		assertArrayEquals(new String[] { "食盐", "7", "0" }, (Object[]) ((ArrayList<?>) adapter.getItem(0)).get(0));
	}
}
