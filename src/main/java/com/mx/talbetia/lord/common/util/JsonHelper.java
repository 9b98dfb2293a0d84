package com.mx.talbetia.lord.common.util;

import com.google.gson.Gson;

import java.io.Reader;

public class JsonHelper
{
	public static String toJson(Object object)
	{
		return new Gson().toJson(object);
	}

	/**
	 * Objects come back as LinkedHashTreeMap, arrays as ArrayList and numbers as Double.
	 */
	public static Object fromJson(Reader reader)
	{
		return new Gson().fromJson(reader, Object.class);
	}
}
