// Replacement for the SOAP client library, which no registry serves: a node of a SOAP body, holding
// named properties in order. A property's value is a String (an element holding text) or a SoapNode.
package lib.soap.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapNode {

	final String namespace;
	final String name;
	final List<String> names = new ArrayList<String>();
	final List<Object> values = new ArrayList<Object>();

	public SoapNode(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapNode addProperty(String name, Object value) {
		this.names.add(name);
		this.values.add(value);
		return this;
	}

	public Object getProperty(int index) {
		return this.values.get(index);
	}

	public int getPropertyCount() {
		return this.values.size();
	}

	public boolean hasProperty(String name) {
		return this.names.contains(name);
	}

	/** The named property as text; a node with no properties reads as "anyType{}". */
	public String getPropertyAsString(String name) {
		int index = this.names.indexOf(name);
		if (index < 0) {
			throw new RuntimeException("no property " + name + " in " + this.name);
		}
		return String.valueOf(this.values.get(index));
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(this.name).append('{');
		for (int i = 0; i < this.names.size(); i++) {
			text.append(this.names.get(i)).append('=').append(this.values.get(i)).append("; ");
		}
		return text.append('}').toString();
	}
}
