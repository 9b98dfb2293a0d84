/*
 * Lists the signed-in user's warranty cards and lets each card expand to show its service log.
 * onCreate reads the "from" extra into FROM, and initview starts a load only when FROM is
 * "myactivity". getWarrantyCardDetails sends a JSON request holding the user id and token through
 * WarrantyCardDetailTask. On success, result code 1000 shows the list through MyAdapter and code
 * 1001 shows the no-card button instead. A failed request shows that button and a toast. MyAdapter
 * binds each card map to a row, and setRecordToggle attaches expand and collapse listeners that
 * build the log rows the first time a row is expanded.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.R;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.UnNetWork;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.WarrantyCardDetailTask;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class WarrantyCardActivity extends BaseActivity implements View.OnClickListener
{
	private View top;

	private RelativeLayout left_return_btn;

	private TextView the_title;

	private TextView title_name;

	private ListView listView;

	/**
	 * Value of the "from" extra; it decides whether initview loads data and is passed to
	 * MyAdapter, which shows at most one row when it equals "qrcode".
	 */
	private String FROM;

	/**
	 * Created on the first request and reused for later ones.
	 */
	private UnNetWork netWork;

	/**
	 * Card maps taken from the task result in onSucceed; the adapter is built on the list held at
	 * the first successful load.
	 */
	private ArrayList<LinkedHashTreeMap<String, Object>> WARRANTY_CARD = null;

	private MyAdapter adapter;

	private Button no_warranty_card;

	private void initview()
	{
		top = findViewById(R.string.website);
		top.setBackgroundColor(HomeActivity.TITLE_COLOR);

		left_return_btn = (RelativeLayout) findViewById(R.string.yixin_client_inavailable);

		left_return_btn.setVisibility(RelativeLayout.VISIBLE);

		the_title = (TextView) findViewById(com.mx.store50104.R.id.the_title);
		the_title.setVisibility(View.VISIBLE);
		the_title.setText(getResources().getString(com.mx.store4247.R.id.free_shipping_line));

		title_name = (TextView) findViewById(com.mx.store50104.R.id.title_name);
		title_name.setVisibility(View.GONE);

		listView = (ListView) findViewById(com.mx.store50104.R.id.result_bxk_listview);
		no_warranty_card = (Button) findViewById(com.mx.store50104.R.id.no_warranty_card);

		// Any other FROM value leaves the list without an adapter, because no request is made.
		if (FROM.equals("myactivity"))
		{
			// The token stays empty unless USER_MAP exists and holds a non-empty "token".
			String token = "";
			if (Database.USER_MAP != null && Database.USER_MAP.get("token") != null && Database.USER_MAP.get("token").length() != 0)
			{
				token = Database.USER_MAP.get("token");
			}
			// Constant.UID is passed as the key argument, which getWarrantyCardDetails sends as
			// the "uid" parameter.
			getWarrantyCardDetails("", Constant.UID, token, getResources().getString(com.mx.store4247.R.id.search_clean_word), null);
		}

		left_return_btn.setOnClickListener(this);
	}

	/**
	 * Binds each card map to a warranty_card_children row, caching that row's views in a
	 * ViewHolder.
	 */
	class MyAdapter extends BaseAdapter
	{
		private ArrayList<LinkedHashTreeMap<String, Object>> list;

		private String from;

		private LayoutInflater mInflater = null;

		public MyAdapter(Context context, ArrayList<LinkedHashTreeMap<String, Object>> l, String from)
		{
			mInflater = LayoutInflater.from(context);
			list = l;
			this.from = from;
		}

		/**
		 * With "qrcode" it reports one row whenever the list exists (for example, 3 cards give 1
		 * row); otherwise it reports the list size, and 0 for a null list.
		 */
		@Override
		public int getCount()
		{
			// 得到listview列表有多少行
			if (from.equals("qrcode"))
			{
				return list != null ? 1 : 0;
			} else
			{
				return list != null ? list.size() : 0;
			}
		}

		@Override
		public Object getItem(int position)
		{
			// 得到列表中的每行数据
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// 得到行id
			return position;
		}

		/**
		 * Installs two listeners on one row. Tapping warranty_record expands the log area and
		 * fills have_record. Tapping but_hidden collapses it and restores the label's text,
		 * background and colour. A null record gives a single "no record" row.
		 */
		public void setRecordToggle(final ArrayList<LinkedHashTreeMap<String, Object>> record, final TextView warranty_record, final LinearLayout warranty_record_lay, final LinearLayout have_record, final Button but_hidden)
		{
			warranty_record.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					warranty_record.setText(getResources().getString(com.mx.store4247.R.id.item_information_title));
					warranty_record.setBackgroundColor(Color.LTGRAY);
					warranty_record.setTextColor(Color.WHITE);

					warranty_record_lay.setVisibility(View.VISIBLE);

					if (record != null && !record.equals(""))
					{
						// Rows are built only while the container is empty, so repeated expand
						// taps do not add the log rows again.
						if (have_record.getChildCount() <= 0)
						{

							LayoutInflater mInflater = WarrantyCardActivity.this.getLayoutInflater();

							for (int i = 0; i < record.size(); i++)
							{
								View v1 = mInflater.inflate(com.mx.store4247.R.layout.warranty_card_record, null);

								TextView record_warranty_time = (TextView) v1.findViewById(com.mx.store50104.R.id.record_warranty_time);

								TextView record_warranty_describe = (TextView) v1.findViewById(com.mx.store50104.R.id.record_warranty_describe);

								// String.valueOf turns a missing "addtime" or "info" value into
								// the text "null".
								record_warranty_time.setText(String.valueOf(record.get(i).get("addtime")));

								record_warranty_describe.setText(String.valueOf(record.get(i).get("info")));

								have_record.addView(v1);
							}

						}
					} else
					{
						if (have_record.getChildCount() <= 0)
						{
							View v1 = WarrantyCardActivity.this.getLayoutInflater().inflate(com.mx.store4247.R.layout.warranty_card_record, null);

							TextView no_record_warranty = (TextView) v1.findViewById(com.mx.store50104.R.id.no_record_warranty);
							no_record_warranty.setVisibility(View.VISIBLE);
							no_record_warranty.setText(getResources().getString(com.mx.store4247.R.id.order_detial_listview));

							have_record.addView(v1);
						}
					}

				}
			});

			but_hidden.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// Restores the same text, background and colour that getView sets, so a
					// collapsed row looks like a freshly bound one.
					warranty_record.setText(getResources().getString(com.mx.store4247.R.id.address_content_lay));
					warranty_record.setBackgroundResource(com.mx.store4247.R.drawable.my_list_selector_orange);
					warranty_record.setTextColor(0xff838281);

					warranty_record_lay.setVisibility(View.GONE);

				}
			});

		}

		public final class ViewHolder
		{
			public ImageView image_view;

			public TextView product_name;

			public TextView product_labeling;

			public TextView starting_time;

			public TextView warranty_time;

			public TextView product_description;

			public TextView warranty_record;

			public Button but_hidden;

			public LinearLayout warranty_record_lay;

			public LinearLayout have_record;

		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;

			// A new row is inflated and its views are looked up only when ListView has no recycled
			// view to hand back.
			if (convertView == null)
			{

				holder = new ViewHolder();

				convertView = mInflater.inflate(com.mx.store4247.R.layout.warranty_card_children, null);

				holder.image_view = (ImageView) convertView.findViewById(com.mx.store50104.R.id.image_view);

				holder.product_name = (TextView) convertView.findViewById(com.mx.store50104.R.id.product_name);

				holder.product_labeling = (TextView) convertView.findViewById(com.mx.store50104.R.id.product_labeling);

				holder.starting_time = (TextView) convertView.findViewById(com.mx.store50104.R.id.starting_time);

				holder.warranty_time = (TextView) convertView.findViewById(com.mx.store50104.R.id.warranty_time);

				holder.product_description = (TextView) convertView.findViewById(com.mx.store50104.R.id.product_description);

				holder.warranty_record = (TextView) convertView.findViewById(com.mx.store50104.R.id.warranty_record);

				holder.warranty_record_lay = (LinearLayout) convertView.findViewById(com.mx.store50104.R.id.warranty_record_lay);

				holder.have_record = (LinearLayout) convertView.findViewById(com.mx.store50104.R.id.have_record);

				holder.but_hidden = (Button) convertView.findViewById(com.mx.store50104.R.id.but_hidden);

				convertView.setTag(holder);

			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			ArrayList<LinkedHashTreeMap<String, Object>> record = null;

			// Each bind first resets the row to its collapsed look, because a recycled view may
			// have been left expanded.
			holder.warranty_record.setText(getResources().getString(com.mx.store4247.R.id.address_content_lay));
			holder.warranty_record.setBackgroundResource(com.mx.store4247.R.drawable.my_list_selector_orange);
			holder.warranty_record.setTextColor(0xff838281);

			holder.warranty_record_lay.setVisibility(View.GONE);

			if (list.get(position).get("goods_name") != null)
			{
				holder.product_name.setText(String.valueOf(list.get(position).get("goods_name")));
			}

			if (list.get(position).get("good_unique") != null)
			{
				holder.product_labeling.setText(String.valueOf(list.get(position).get("good_unique")));
			}

			if (list.get(position).get("addtime") != null)
			{
				holder.starting_time.setText(String.valueOf(list.get(position).get("addtime")));
			}

			if (list.get(position).get("warrant") != null)
			{
				// The value is parsed as a float and truncated, so 12.0 shows as 12 and 6.9 shows
				// as 6, followed by a tab and a resource string.
				int w = (int) Float.parseFloat(String.valueOf(list.get(position).get("warrant")));

				holder.warranty_time.setText(w + "\t" + getResources().getString(com.mx.store4247.R.id.integral_price_2));
			}

			if (list.get(position).get("description") != null)
			{
				holder.product_description.setText(String.valueOf(list.get(position).get("description")));
			}

			holder.image_view.setImageResource(0);

			// A gid of 0 selects the offline drawable; any other gid, or a missing one, selects
			// the online drawable.
			if (list.get(position).get("gid") != null && Integer.valueOf(String.valueOf(list.get(position).get("gid"))) == 0)
			{
				holder.image_view.setImageResource(com.mx.store4247.R.drawable.offline);
			} else
			{
				holder.image_view.setImageResource(com.mx.store4247.R.drawable.online);
			}

			// The log is read only when "m_log" is present and not an empty string, and it is then
			// cast to a list of entry maps.
			if (list.get(position).get("m_log") != null && !list.get(position).get("m_log").equals(""))
			{
				LinkedHashTreeMap<String, Object> map = list.get(position);
				if (map != null && !map.equals(""))
				{
					record = (ArrayList<LinkedHashTreeMap<String, Object>>) map.get("m_log");
					// An empty log list is treated like no log, so setRecordToggle shows the "no
					// record" row.
					record = record.size() > 0 ? record : null;
				}
			}

			// Drops record rows left over from a recycled view, so setRecordToggle fills them
			// afresh on the next expand.
			holder.have_record.removeAllViews();

			// Listeners are attached again on every bind, so a recycled row acts on the current
			// card's record.
			setRecordToggle(record, holder.warranty_record, holder.warranty_record_lay, holder.have_record, holder.but_hidden);

			return convertView;

		}
	}

	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{
		case R.string.yixin_client_inavailable:

			ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75f);
			finish();

			break;
		default:
			break;
		}
	}

	/**
	 * Builds {"request": "UFIXS", "param": {"uid": key, "token": token}} as JSON and runs it
	 * through WarrantyCardDetailTask, which is handed the warranty_card view. The callbacks then
	 * choose between the list and the no-card button.
	 */
	public void getWarrantyCardDetails(String uid, String key, String token, String result, ViewGroup container)
	{
		if (netWork == null)
		{

			netWork = new UnNetWork();
		}

		HashMap<String, String> param = new HashMap<String, String>();

		param.put("uid", key);
		param.put("token", token);

		HashMap<String, Object> request = new HashMap<String, Object>();

		request.put("request", "UFIXS");
		request.put("param", param);

		String json = JsonHelper.toJson(request);

		final WarrantyCardDetailTask detailTask = new WarrantyCardDetailTask("", this, (ViewGroup) findViewById(com.mx.store50104.R.id.warranty_card), json);
		detailTask.execute(new TaskCallback()
		{
			@Override
			public void onSucceed()
			{
				WARRANTY_CARD = detailTask.WARRANTY_CARD;

				// Result codes other than 1000 and 1001 leave the list and button visibility
				// unchanged.
				if (detailTask.code == 1001)
				{
					no_warranty_card.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else if (detailTask.code == 1000)
				{
					no_warranty_card.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					// The adapter is created once, on the first successful load; later loads only
					// ask it to redraw.
					if (adapter == null)
					{
						adapter = new MyAdapter(WarrantyCardActivity.this, WARRANTY_CARD, FROM);

						listView.setAdapter(adapter);
					} else
					{
						adapter.notifyDataSetChanged();
					}

				}
				// Both callbacks end with the same call, passing the warranty_card id and the
				// current card list.
				netWork.setNetWorkParameter(null, com.mx.store50104.R.id.warranty_card, WARRANTY_CARD, 1);
			}

			@Override
			public void onFailed()
			{

				no_warranty_card.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);

				// Before the toast, the failure path hides the list and shows the no-card button.
				Toast.makeText(WarrantyCardActivity.this, getResources().getString(com.mx.store4247.R.id.goods_add), Toast.LENGTH_SHORT).show();

				netWork.setNetWorkParameter(null, com.mx.store50104.R.id.warranty_card, WARRANTY_CARD, 1);
			}

		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(com.mx.store4247.R.layout.warranty_card);

		// FROM must be set here, before initview compares it with "myactivity".
		FROM = (String) getIntent().getExtras().get("from");

		initview();
	}
}
