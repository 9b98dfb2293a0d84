package com.mx.talbetia.lord.common.util;

import android.content.Context;

/**
 * The no-network helper: it keeps what a screen last fetched and where its content goes.
 */
public class UnNetWork
{
	private Context context;

	private int containerId;

	private Object result;

	private int type;

	public void setNetWorkParameter(Context context, int containerId, Object result, int type)
	{
		this.context = context;
		this.containerId = containerId;
		this.result = result;
		this.type = type;
	}
}
