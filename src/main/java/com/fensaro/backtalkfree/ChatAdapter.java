/*
 * Keeps the chat lines in a plain list that only grows through add and empties through clear, and
 * serves them by position to a list view. getView recycles rows: when the view it is given is
 * already an IconifiedTextView, it rewrites that row's label and icon instead of building a new
 * row.
 */
package com.fensaro.backtalkfree;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the chat lines in the order they were added and shows each one as an IconifiedTextView.
 */
public class ChatAdapter extends BaseAdapter {
	private final Context context;
	private final List<ChatItem> items = new ArrayList<ChatItem>();

	public ChatAdapter(Context context)
	{
		this.context = context;
	}

	public void add(ChatItem item)
	{
		items.add(item);
	}

	public void clear()
	{
		items.clear();
	}

	public int getCount()
	{
		return items.size();
	}

	public Object getItem(int position)
	{
		return items.get(position);
	}

	/**
	 * The id is just the position, so after a clear the same id names a different line.
	 */
	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ChatItem item = items.get(position);
		// A null convertView, or a view of any other type, falls through to a new row.
		if (convertView instanceof IconifiedTextView)
		{
			IconifiedTextView row = (IconifiedTextView) convertView;
			row.setLabelText(item.getText());
			row.setIcon(item.getIcon());
			return row;
		}
		return new IconifiedTextView(context, item);
	}
}
