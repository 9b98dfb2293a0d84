/*
 * Stand-in for the store's server, which can't be had here: it answers the UFIXS request (a uid's
 * warranty cards) over plain HTTP on this machine, from warranty_cards.json in stubs/, which files
 * cards under uids. Tests start it in-process on a free port.
 */
package store;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreServer implements HttpHandler
{
	/**
	 * The "param" of the last request, for tests to read.
	 */
	public volatile Map<?, ?> lastParam;

	private final Map<?, ?> cards;

	private final HttpServer server;

	public StoreServer() throws IOException
	{
		cards = new Gson().fromJson(new FileReader("stubs/warranty_cards.json"), Map.class);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public String getUrl()
	{
		return "http://localhost:" + server.getAddress().getPort() + "/";
	}

	public void stop()
	{
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		Map<?, ?> request = new Gson().fromJson(new InputStreamReader(exchange.getRequestBody(), "UTF-8"), Map.class);
		if (request == null || !"UFIXS".equals(request.get("request")))
		{
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		lastParam = (Map<?, ?>) request.get("param");
		List<?> filed = (List<?>) cards.get(lastParam.get("uid"));
		Map<String, Object> answer = new HashMap<String, Object>();
		answer.put("code", filed == null || filed.isEmpty() ? 1001 : 1000);
		answer.put("data", filed);
		byte[] body = new Gson().toJson(answer).getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
