// Replacement for the SOAP client library, which no registry serves: the envelope of one call.
package lib.soap.serialization;

public class SoapMessage {

	public static final String ENVELOPE = "http://schemas.xmlsoap.org/soap/envelope/";

	/** With dotNet the parameters are written in the method's namespace. */
	public boolean dotNet;
	/** The request: a SoapNode named after the method. */
	public Object bodyOut;
	/** The reply: the first element of the reply's Body, or null when the call failed. */
	public Object bodyIn;

	/** version 110 is SOAP 1.1, the only version this replacement writes, whatever is given. */
	public SoapMessage(int version) {
	}

	/** The first property of the reply, or null when there is none. */
	public Object getResponse() {
		SoapNode body = (SoapNode) this.bodyIn;
		return body == null || body.getPropertyCount() == 0 ? null : body.getProperty(0);
	}

	/** bodyOut as a SOAP 1.1 envelope, each property written as escaped text. */
	public String writeRequest() {
		SoapNode method = (SoapNode) this.bodyOut;
		String tag = this.dotNet ? method.name : "n0:" + method.name;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"")
				.append(ENVELOPE).append("\"><v:Body><").append(tag)
				.append(this.dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(method.namespace)).append("\">");
		for (int i = 0; i < method.names.size(); i++) {
			String name = method.names.get(i);
			xml.append('<').append(name).append('>').append(escape(String.valueOf(method.values.get(i))))
					.append("</").append(name).append('>');
		}
		return xml.append("</").append(tag).append("></v:Body></v:Envelope>").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
