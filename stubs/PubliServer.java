package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * STAND-IN for the ad and config server that AppParams and MyBanner talk to (README). Not the real
 * service: a small HTTP server on loopback that answers
 * - /publicitat2/apis with a PubliTransport JSON whose variables are the key=value lines it was given,
 * - /publicitat2/PublicitatConnector with the image|link|id line it was given (empty when none),
 * - /publicitat2/thumbals/<image> with a plain placeholder PNG.
 *
 * Run: java stubs/PubliServer.java PORT [key=value ...] [--banner=image|link|id]
 */
public class PubliServer {

	public static final int AMPLE = 320;
	public static final int ALT = 50;

	private final HttpServer server;
	private final List<String> variables = new ArrayList<>();
	private String banner = "";

	public PubliServer(int port, String... args) throws IOException {
		for (String arg : args) {
			if (arg.startsWith("--banner=")) banner = arg.substring("--banner=".length());
			else variables.add(arg);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/publicitat2/apis", e -> respon(e, "application/json", transport()));
		server.createContext("/publicitat2/PublicitatConnector", e -> respon(e, "text/plain", banner.getBytes(StandardCharsets.UTF_8)));
		server.createContext("/publicitat2/thumbals/", e -> respon(e, "image/png", imatge()));
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	// The variables travel as one string of lines, as AppParams.addVariables splits them
	private byte[] transport() {
		String lines = String.join(System.lineSeparator(), variables);
		String json = "{\"api\":\"getApp\",\"result\":\"ok\",\"variables\":\"" + escapa(lines) + "\"}";
		return json.getBytes(StandardCharsets.UTF_8);
	}

	private static String escapa(String text) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') sb.append('\\').append(c);
			else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
			else sb.append(c);
		}
		return sb.toString();
	}

	// A plain orange strip
	private static byte[] imatge() throws IOException {
		BufferedImage img = new BufferedImage(AMPLE, ALT, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xe0, 0x7b, 0x00));
		g.fillRect(0, 0, AMPLE, ALT);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void respon(HttpExchange e, String tipus, byte[] cos) throws IOException {
		e.getRequestBody().readAllBytes();
		e.getResponseHeaders().set("Content-Type", tipus);
		e.sendResponseHeaders(200, cos.length == 0 ? -1 : cos.length);
		try (OutputStream out = e.getResponseBody()) {
			out.write(cos);
		}
	}

	public static void main(String[] args) throws IOException {
		String[] resta = new String[args.length - 1];
		System.arraycopy(args, 1, resta, 0, resta.length);
		new PubliServer(Integer.parseInt(args[0]), resta);
		System.out.println("PubliServer stand-in on http://127.0.0.1:" + args[0]);
	}
}
