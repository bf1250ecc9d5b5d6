// Stand-in for the National Diet Library's digital library (kindai.ndl.go.jp and kindai.da.ndl.go.jp),
// which can't be reached here. It answers, on 127.0.0.1, the requests that 1 取得 sends through the JVM's
// proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), from a folder of page images:
// FOLDER/PID/KOMA.png (or .jpg, .gif, .bmp, .tiff) is page KOMA of http://kindai.ndl.go.jp/info:ndljp/pid/PID.
// An unknown pid or koma gets 404.
// Start: java stubs/NdlServer.java PORT FOLDER
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NdlServer {
	static final Pattern BOOK = Pattern.compile("^/info:ndljp/pid/(\\d+)$");
	static final Pattern VIEWER = Pattern.compile("^/scrpt/ndlimageviewer-rgc\\.aspx$");
	static final Pattern IMAGE = Pattern.compile("^/scrpt/image/(\\d+)/(\\d+\\.\\w+)$");

	public static void main(String[] args) throws IOException {
		File folder = new File(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			try {
				answer(exchange, folder);
			} finally {
				exchange.close();
			}
		});
		server.start();
	}

	static void answer(HttpExchange exchange, File folder) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		Matcher book = BOOK.matcher(path);
		Matcher image = IMAGE.matcher(path);
		if (book.find() && new File(folder, book.group(1)).isDirectory()) {
			String pid = book.group(1);
			int pages = new File(folder, pid).list().length;
			String viewer = "http://kindai.da.ndl.go.jp/scrpt/ndlimageviewer-rgc.aspx?pid=info:ndljp/pid/" + pid
				+ "&tpl_pid=info:ndljp/pid/" + pid + "&tpl_jp_num=" + pid + "&tpl_vol_num=" + pages + "&tpl_koma=1";
			send(exchange, 200, "text/html", ("<html><frameset rows=\"100%\">\n<frame src=\"" + viewer
				+ "\" name=\"viewer\">\n</frameset></html>\n").getBytes(StandardCharsets.UTF_8));
		} else if (VIEWER.matcher(path).find() && query != null) {
			Matcher pid = Pattern.compile("(?:^|&)pid=info:ndljp/pid/(\\d+)").matcher(query);
			Matcher koma = Pattern.compile("(?:^|&)koma=(\\d+)").matcher(query);
			File page = pid.find() && koma.find() ? page(new File(folder, pid.group(1)), Integer.parseInt(koma.group(1))) : null;
			if (page == null) {
				send(exchange, 404, "text/plain", "no such page\n".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String src = "http://kindai.da.ndl.go.jp/scrpt/image/" + pid.group(1) + "/" + page.getName();
			send(exchange, 200, "text/html", ("<html><body>\n<img id=\"imMain\" src=\"" + src + "\" alt=\"koma "
				+ koma.group(1) + "\">\n</body></html>\n").getBytes(StandardCharsets.UTF_8));
		} else if (image.find() && new File(new File(folder, image.group(1)), image.group(2)).isFile()) {
			File page = new File(new File(folder, image.group(1)), image.group(2));
			send(exchange, 200, "application/octet-stream", Files.readAllBytes(page.toPath()));
		} else {
			send(exchange, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
		}
	}

	// the image of page koma in a pid's folder: the file whose name, less its extension, is that number
	static File page(File book, int koma) {
		File[] files = book.listFiles();
		if (files == null) {
			return null;
		}
		for (File file : files) {
			Matcher number = Pattern.compile("^(\\d+)\\.(png|jpg|jpeg|gif|bmp|tif|tiff)$").matcher(file.getName());
			if (number.find() && Integer.parseInt(number.group(1)) == koma) {
				return file;
			}
		}
		return null;
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
