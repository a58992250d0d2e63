package com.fensaro.backtalkfree;

import android.graphics.drawable.Drawable;

/**
 * One line of the chat: its text and the icon shown beside it.
 */
public class ChatItem {
	private final String text;
	private final Drawable icon;

	public ChatItem(String text, Drawable icon)
	{
		this.text = text;
		this.icon = icon;
	}

	public String getText()
	{
		return text;
	}

	public Drawable getIcon()
	{
		return icon;
	}
}
