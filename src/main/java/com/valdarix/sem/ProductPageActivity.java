package com.valdarix.sem;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

/**
 * Lists the products. A checked product's image opens its sound profiles.
 */
public class ProductPageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_page);
		((ListView) findViewById(R.id.product_list)).setAdapter(new ProductListAdapter(this));
	}
}
