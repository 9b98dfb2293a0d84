/*
 * Builds the home screen in code: a list over the categories parsed from a raw resource, with a
 * button as its footer. Each onCreate parses the file again and replaces Database.TYPE_LIST, so
 * later screens read the tree this screen loaded.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.store50104.R;
import com.mx.talbetia.lord.adapter.TypeAdapter;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Database;

import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The start: loads the category tree into Database.TYPE_LIST and lists its top-level categories,
 * with an entry to the user's warranty cards below them.
 */
public class HomeActivity extends BaseActivity
{
	/**
	 * The colour of every screen's title bar.
	 */
	public static final int TITLE_COLOR = 0xffff8800;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		ArrayList<LinkedHashTreeMap<String, Object>> types = (ArrayList<LinkedHashTreeMap<String, Object>>) JsonHelper.fromJson(new InputStreamReader(getResources().openRawResource(R.raw.types)));
		// A raw cast, as the stored type nests differently; both names share one list, so edits
		// made through Database show in this adapter.
		Database.TYPE_LIST = (ArrayList) types;

		ListView listView = new ListView(this);
		Button warranty = new Button(this);
		warranty.setText(getResources().getString(R.id.free_shipping_line));
		warranty.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				startActivity(new Intent(HomeActivity.this, WarrantyCardActivity.class).putExtra("from", "myactivity"));
			}
		});
		// Passing false makes the footer unselectable, so its taps reach only the button's own
		// listener and never onItemClick.
		listView.addFooterView(warranty, null, false);
		listView.setAdapter(new TypeAdapter(types, 2));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int row, long id)
			{
				// With no header, row is the tapped category's index in TYPE_LIST.
				startActivity(new Intent(HomeActivity.this, TypeActivity.class).putExtra("position", row));
			}
		});
		setContentView(listView);
	}
}
