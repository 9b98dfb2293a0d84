package com.mx.talbetia.lord.constant;

public class Constant
{
	/**
	 * The id that the server files this app's warranty cards under.
	 */
	public static String UID = "50104";

	/**
	 * The store's server, set with -Dstore.server; by default on this machine.
	 */
	public static String SERVER_URL = System.getProperty("store.server", "http://localhost:8080/");
}
