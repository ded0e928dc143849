// Replacement for the SOAP client library, which no registry serves: sends a SoapMessage as a
// SOAP 1.1 request over HTTP and reads the reply's Body back into a tree of SoapNodes.
package lib.soap.transport;

import lib.soap.serialization.SoapMessage;
import lib.soap.serialization.SoapNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapHttpClient {

	private final String url;
	/** Accepted for the callers; this replacement keeps no dumps of the exchange. */
	public boolean debug;

	public SoapHttpClient(String url) {
		this.url = url;
	}

	/** Posts the envelope's bodyOut; fills bodyIn, or throws on an HTTP error or a SOAP Fault. */
	public void call(String soapAction, SoapMessage envelope, List headers) throws Exception {
		envelope.bodyIn = null;
		byte[] request = envelope.writeRequest().getBytes("UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(this.url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		connection.setRequestProperty("SOAPAction", soapAction);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(request);
		}
		int status = connection.getResponseCode();
		if (status != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + status + " from " + this.url);
		}
		Element body;
		try (InputStream in = connection.getInputStream()) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			body = firstChild(firstChild(factory.newDocumentBuilder().parse(in).getDocumentElement(), "Body"), null);
		}
		if (body == null || ("Fault".equals(body.getLocalName()) && SoapMessage.ENVELOPE.equals(body.getNamespaceURI()))) {
			throw new IOException("SOAP Fault or empty Body from " + this.url);
		}
		envelope.bodyIn = read(body);
	}

	/** An element with child elements is a node; an empty one a node with no properties; else its text. */
	private static Object read(Element element) {
		if (firstChild(element, null) == null) {
			String text = element.getTextContent();
			return text.isEmpty() ? new SoapNode(element.getNamespaceURI(), "anyType") : text;
		}
		SoapNode node = new SoapNode(element.getNamespaceURI(), element.getLocalName());
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				node.addProperty(child.getLocalName(), read((Element) child));
			}
		}
		return node;
	}

	private static Element firstChild(Element parent, String localName) {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && (localName == null || localName.equals(child.getLocalName()))) {
				return (Element) child;
			}
		}
		return null;
	}
}
