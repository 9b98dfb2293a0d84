package com.mx.talbetia.lord.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

/**
 * The goods list of a category, which lies outside this code: it shows the category's name.
 */
public class CommonGoodsListActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TextView name = new TextView(this);
		name.setText(getIntent().getStringExtra("name"));
		setContentView(name);
	}
}
