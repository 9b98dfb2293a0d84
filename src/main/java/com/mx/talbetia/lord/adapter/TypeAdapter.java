/*
 * Turns category rows into one-line text rows showing each row's "name" value. For type 1 it also
 * paints the row at index biaoshi white and all others transparent. setbiaoshi only stores the
 * index, so the mark moves when the list next calls getView.
 */
package com.mx.talbetia.lord.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;

import java.util.ArrayList;

/**
 * Lists categories by name: type 1 for the picker's left list, which shows the marked row apart,
 * and 2 for its right list.
 */
public class TypeAdapter extends BaseAdapter
{
	private ArrayList<LinkedHashTreeMap<String, Object>> list;

	private int type;

	/**
	 * Starts at 0, so the first row is marked until setbiaoshi is called.
	 */
	private int biaoshi = 0;

	public TypeAdapter(ArrayList<LinkedHashTreeMap<String, Object>> list, int type)
	{
		this.list = list;
		this.type = type;
	}

	public void setbiaoshi(int biaoshi)
	{
		this.biaoshi = biaoshi;
	}

	@Override
	public int getCount()
	{
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(String.valueOf(list.get(position).get("name")));
		if (type == 1)
		{
			// Both colours are set so that a recycled view never keeps an old white mark.
			convertView.setBackgroundColor(position == biaoshi ? Color.WHITE : Color.TRANSPARENT);
		}
		return convertView;
	}
}
