// Replacement for the traffic web service, which can't be had here. It answers getChargeRecords and
// getConsumerRecords with the requested card's records from a records file, in the reply shape the
// app's query tasks read. Start it from the project's root:
//   java stubs/service/traffic/TrafficService.java [port, 4800] [records file, stubs/service/records.txt]
package traffic;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class TrafficService {

	private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String TEMPURI = "http://tempuri.org/";

	/** One line a record: the method that returns it, then field=value pairs, all separated by tabs. */
	private final List<String[]> records = new ArrayList<String[]>();

	private TrafficService(Path recordsFile) throws IOException {
		for (String line : Files.readAllLines(recordsFile, StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				this.records.add(line.split("\t"));
			}
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 4800;
		Path recordsFile = Paths.get(args.length > 1 ? args[1] : "stubs/service/records.txt");
		start(port, recordsFile);
		System.out.println("TrafficService listening on 127.0.0.1:" + port + "/TrafficService.asmx");
	}

	public static HttpServer start(int port, Path recordsFile) throws IOException {
		TrafficService service = new TrafficService(recordsFile);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", service::handle);
		server.start();
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body;
		int status = 200;
		try {
			// Behind a proxy the request target is absolute, so only its path is compared.
			if (!"/TrafficService.asmx".equals(exchange.getRequestURI().getPath())) {
				throw new IllegalArgumentException("no service at " + exchange.getRequestURI());
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element envelope = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
			Element method = firstElement(envelope.getElementsByTagNameNS(SOAP, "Body").item(0).getChildNodes());
			body = answer(method);
		} catch (Exception e) {
			status = 500;
			body = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
					+ "</faultstring></soap:Fault>";
		}
		byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP + "\"><soap:Body>"
				+ body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	/** The method's Response: its Result holds a schema, then a diffgram whose data set holds the records. */
	private String answer(Element method) {
		String name = method.getLocalName();
		if (!TEMPURI.equals(method.getNamespaceURI())
				|| !(name.equals("getChargeRecords") || name.equals("getConsumerRecords"))) {
			throw new IllegalArgumentException("unknown method " + name);
		}
		String cardID = method.getElementsByTagNameNS(TEMPURI, "cardID").item(0).getTextContent();
		int count = Integer.parseInt(method.getElementsByTagNameNS(TEMPURI, "count").item(0).getTextContent().trim());
		StringBuilder xml = new StringBuilder("<").append(name).append("Response xmlns=\"").append(TEMPURI).append("\"><")
				.append(name).append("Result><xs:schema id=\"NewDataSet\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"/>")
				.append("<diffgr:diffgram xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\"><NewDataSet xmlns=\"\">");
		for (String[] record : this.records) {
			if (count > 0 && record[0].equals(name) && List.of(record).contains("cardID=" + cardID)) {
				count--;
				xml.append("<Table>");
				for (int i = 1; i < record.length; i++) {
					String field = record[i].substring(0, record[i].indexOf('='));
					xml.append('<').append(field).append('>').append(escape(record[i].substring(field.length() + 1)))
							.append("</").append(field).append('>');
				}
				xml.append("</Table>");
			}
		}
		return xml.append("</NewDataSet></diffgr:diffgram></").append(name).append("Result></").append(name)
				.append("Response>").toString();
	}

	private static Element firstElement(NodeList nodes) {
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i) instanceof Element) {
				return (Element) nodes.item(i);
			}
		}
		throw new IllegalArgumentException("empty SOAP Body");
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
