/*
 * Stand-in for the app's back end: a small HTTP server on the port of the services_url setting.
 * POST /<SERVICE> answers data/<SERVICE>/<appId>.json (404 when there is none), POST
 * /ANALYTICS_REPORT keeps each body and answers {}, GET /files/<name> serves data/files/<name>.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackEnd
{
	private static final File DATA = new File("stubs/server/data");
	private static final Pattern APP_ID = Pattern.compile("\"appId\"\\s*:\\s*\"([^\"]+)\"");
	private static final List<String> sAnalytics = Collections.synchronizedList(new ArrayList<String>());
	private static HttpServer sServer;

	public static synchronized void start() throws IOException
	{
		if (sServer != null)
		{
			return;
		}
		String strings = new String(Files.readAllBytes(new File("src/main/res/values/strings.xml").toPath()),
				StandardCharsets.UTF_8);
		Matcher url = Pattern.compile("name=\"services_url\">([^<]+)<").matcher(strings);
		url.find();
		URI servicesUrl = URI.create(url.group(1));
		sServer = HttpServer.create(new InetSocketAddress(servicesUrl.getHost(), servicesUrl.getPort()), 0);
		sServer.createContext("/", new HttpHandler()
		{
			@Override
			public void handle(HttpExchange exchange) throws IOException
			{
				String path = exchange.getRequestURI().getPath().substring(1);
				String body = read(exchange.getRequestBody());
				File answer;
				if (path.startsWith("files/"))
				{
					answer = new File(DATA, path);
				}
				else if (path.equals("ANALYTICS_REPORT"))
				{
					sAnalytics.add(body);
					answer = null;
				}
				else
				{
					Matcher appId = APP_ID.matcher(body);
					answer = new File(DATA, path + "/" + (appId.find() ? appId.group(1) : "") + ".json");
				}
				byte[] reply = answer == null ? "{}".getBytes(StandardCharsets.UTF_8) : null;
				if (answer != null && answer.isFile() && !path.contains(".."))
				{
					reply = Files.readAllBytes(answer.toPath());
				}
				exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : reply.length);
				if (reply != null)
				{
					OutputStream out = exchange.getResponseBody();
					out.write(reply);
				}
				exchange.close();
			}
		});
		sServer.start();
	}

	/** The bodies ANALYTICS_REPORT got, oldest first. */
	public static List<String> analytics()
	{
		synchronized (sAnalytics)
		{
			return new ArrayList<String>(sAnalytics);
		}
	}

	private static String read(InputStream in) throws IOException
	{
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int read; (read = in.read(buffer)) != -1;)
		{
			body.write(buffer, 0, read);
		}
		return body.toString("UTF-8");
	}

}
