/*
 * Shows a two-level category picker for one top-level entry of Database.TYPE_LIST, whose index
 * comes from the "position" extra read in onCreate before initview runs. The entry's "children"
 * list feeds the left ListView. The grandchildren of the tapped left row are copied into one
 * shared list that backs the right ListView. Tapping a right row opens CommonGoodsListActivity
 * with that row's name and id. Tapping a left row that has no children opens the same screen for
 * the left row itself.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.R;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.adapter.TypeAdapter;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

import java.util.ArrayList;

/**
 * Two-level category picker. The left list holds the children of the top-level category at
 * position, and the right list holds the children of the left row last tapped.
 */
public class TypeActivity extends BaseActivity implements View.OnClickListener
{
	private View top;

	private RelativeLayout left_return_btn;

	private TextView the_title;

	private TextView title_name;

	private ListView left_listView;

	private ListView right_listView;

	private TypeAdapter adapter1;

	private TypeAdapter adapter2;

	/**
	 * Children of the chosen top-level category, backing the left list; null when that entry has
	 * no "children" key.
	 */
	private ArrayList<LinkedHashTreeMap<String, Object>> two;

	/**
	 * Single list instance shared with adapter2; its contents are replaced in place so the adapter
	 * keeps seeing the same object.
	 */
	private ArrayList<LinkedHashTreeMap<String, Object>> three;

	/**
	 * Index into Database.TYPE_LIST; it must be set by onCreate before initview reads it.
	 */
	private int position;

	@SuppressWarnings("unchecked")
	private void initview()
	{

		top = findViewById(R.string.website);
		top.setBackgroundColor(HomeActivity.TITLE_COLOR);

		left_return_btn = (RelativeLayout) findViewById(R.string.yixin_client_inavailable);

		left_return_btn.setVisibility(RelativeLayout.VISIBLE);

		the_title = (TextView) findViewById(com.mx.store50104.R.id.the_title);
		the_title.setVisibility(View.GONE);

		title_name = (TextView) findViewById(com.mx.store50104.R.id.title_name);
		title_name.setVisibility(View.VISIBLE);

		title_name.setText(getResources().getString(com.mx.store4247.R.id.todays_recommendation_gallery));

		left_return_btn.setOnClickListener(this);

		left_listView = (ListView) findViewById(com.mx.store50104.R.id.left_listview);
		right_listView = (ListView) findViewById(com.mx.store50104.R.id.right_listview);

		three = new ArrayList<LinkedHashTreeMap<String, Object>>();
		two = Database.TYPE_LIST.get(position).get("children");
		adapter1 = new TypeAdapter(two, 1);
		left_listView.setAdapter(adapter1);

		// fill the right list with the children of the first category
		if (two != null && two.size() != 0 && two.get(0).get("children") != null && ((ArrayList<LinkedHashTreeMap<String, Object>>) two.get(0).get("children")).size() != 0)
		{
			// Copies the first left row's grandchildren in order, so the right list starts filled
			// for row 0.
			for (int i = 0; i < ((ArrayList<LinkedHashTreeMap<String, Object>>) two.get(0).get("children")).size(); i++)
			{
				three.add(i, ((ArrayList<LinkedHashTreeMap<String, Object>>) two.get(0).get("children")).get(i));
			}

			if (adapter2 == null)

			{
				adapter2 = new TypeAdapter(three, 2);
				right_listView.setAdapter(adapter2);
			} else
			{
				adapter2.notifyDataSetChanged();
			}
		}

		left_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int row, long id)
			{
				// Marks the tapped row in the left adapter and redraws it to show the selection.
				adapter1.setbiaoshi(row);
				adapter1.notifyDataSetChanged();

				// A missing "children" entry is turned into an empty list, so the right list
				// empties and the branch below opens the goods list.
				ArrayList<LinkedHashTreeMap<String, Object>> children = (ArrayList<LinkedHashTreeMap<String, Object>>) two.get(row).get("children");
				if (children == null)
				{
					children = new ArrayList<LinkedHashTreeMap<String, Object>>();
				}

				// Empties the shared list in place rather than replacing it, so adapter2 still
				// points at the list it was built on.
				three.removeAll(three);
				for (int i = 0; i < children.size(); i++)
				{
					three.add(i, children.get(i));
				}

				// adapter2 is still null here when the first category had no children during
				// initview.
				if (adapter2 == null)

				{
					adapter2 = new TypeAdapter(three, 2);
					right_listView.setAdapter(adapter2);
				} else
				{
					adapter2.notifyDataSetChanged();
				}
				// a category without children opens its goods list directly
				if (children.size() == 0)
				{
					// Passes the left row's name and id as "name" and "cid", with "from" set to 0.
					Intent intent = new Intent(TypeActivity.this, CommonGoodsListActivity.class);
					intent.putExtra("name", two.get(row).get("name").toString());
					intent.putExtra("from", 0);
					intent.putExtra("cid", two.get(row).get("id").toString());
					startActivity(intent);
				}

			}
		});

		right_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int row, long id)
			{
				// The row index matches three because three is the list the right adapter draws.
				Intent intent = new Intent(TypeActivity.this, CommonGoodsListActivity.class);
				intent.putExtra("name", three.get(row).get("name").toString());
				intent.putExtra("from", 0);
				intent.putExtra("cid", three.get(row).get("id").toString());
				startActivity(intent);
			}
		});

	}

	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{
		// Same id that was used to look up the return button, so only that view finishes the
		// screen, after its zoom animation.
		case R.string.yixin_client_inavailable:

			ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75f);
			finish();

			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(com.mx.store4247.R.layout.type_layout);

		Intent intent = getIntent();
		// Without the extra, the first top-level category (index 0) is shown.
		position = intent.getIntExtra("position", 0);

		initview();

	}
}
