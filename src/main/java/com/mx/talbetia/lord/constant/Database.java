package com.mx.talbetia.lord.constant;

import com.google.gson.internal.LinkedHashTreeMap;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's data in memory.
 */
public class Database
{
	/**
	 * The category tree: a row's "children" list of rows is empty or absent where it has none.
	 */
	public static ArrayList<LinkedHashTreeMap<String, ArrayList<LinkedHashTreeMap<String, Object>>>> TYPE_LIST;

	/**
	 * The signed-in user, null until sign-in.
	 */
	public static HashMap<String, String> USER_MAP;
}
