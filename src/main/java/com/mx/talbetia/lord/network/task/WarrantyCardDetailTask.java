/*
 * Sends one JSON POST off the main thread and reports the result on the main thread. The callbacks
 * given to execute are kept in doInBackground and called in onPostExecute, which runs after code
 * and WARRANTY_CARD are set, so the callbacks can read both in onSucceed.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.os.AsyncTask;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.interfaces.TaskCallback;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Posts the UFIXS request to the server and reads the answer, {"code":1000,"data":[cards]} or
 * {"code":1001}, into code and WARRANTY_CARD; then calls onSucceed, or onFailed when no answer
 * can be read.
 */
public class WarrantyCardDetailTask extends AsyncTask<TaskCallback, Void, Boolean>
{
	public int code;

	public ArrayList<LinkedHashTreeMap<String, Object>> WARRANTY_CARD;

	private String json;

	private TaskCallback[] callbacks;

	public WarrantyCardDetailTask(String message, Context context, ViewGroup container, String json)
	{
		this.json = json;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Boolean doInBackground(TaskCallback... callbacks)
	{
		this.callbacks = callbacks;
		try
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(Constant.SERVER_URL).openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			connection.getOutputStream().write(json.getBytes("UTF-8"));
			LinkedHashTreeMap<String, Object> answer = (LinkedHashTreeMap<String, Object>) JsonHelper.fromJson(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			// Gson reads numbers as Double, so 1000 arrives as 1000.0; a missing code throws here
			// and counts as failure.
			code = ((Double) answer.get("code")).intValue();
			// Without a data key this is null, though the task still succeeds.
			WARRANTY_CARD = (ArrayList<LinkedHashTreeMap<String, Object>>) answer.get("data");
			return true;
		} catch (Exception e)
		{
			// No connection, an HTTP error status, or an answer that isn't a JSON object all end
			// here.
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean read)
	{
		for (TaskCallback callback : callbacks)
		{
			if (read)
			{
				callback.onSucceed();
			} else
			{
				callback.onFailed();
			}
		}
	}
}
