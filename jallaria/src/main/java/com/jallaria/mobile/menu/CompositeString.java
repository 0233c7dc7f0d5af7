/*
 * Splits a template into literal text and <%= name %> markers once, at construction. toString
 * rebuilds the template, replacing each marker with the trimmed value from the current properties.
 * A marker with no matching value, or any marker while properties is null, is written as its key
 * text. setProperties may be called at any time; the parsed elements never change.
 */
package com.jallaria.mobile.menu;

import java.io.Serializable;

public class CompositeString implements Serializable {

	String original_string = null;

	java.util.Vector elements = new java.util.Vector();
	java.util.Properties properties = null;

	public CompositeString(String s) {
		this.original_string = s;
		parse(s);
	}

	public String getOriginalString() {
		return original_string;
	}

	public void setProperties(java.util.Properties p) {
		this.properties = p;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();

		int size = elements.size();
		Object obj = null;

		for (int n = 0; n < size; n++) {
			obj = elements.elementAt(n);

			if (obj instanceof String) {
				buf.append(obj);
			} else if (obj instanceof CompositeKey) {
				String key = obj.toString();
				if (properties == null) {
					buf.append(key);
				} else {
					String pvalue = properties.getProperty(key);
					if (pvalue == null) {
						buf.append(key);
					} else {
						buf.append(pvalue.trim());
					}
				}
			}
		}

		return buf.toString();
	}

	void parse(String s_input) {
		String prefix = "<%=";
		String suffix = "%>";

		int idx1 = -1;
		int idx2 = -1;

		String str = s_input;
		while (true) {
			idx1 = str.indexOf(prefix);

			// no more prefix. quit parsing
			if (idx1 == -1) {
				elements.addElement(str);
				break;
			}

			// found prefix
			String part1 = str.substring(0, idx1);

			elements.addElement(part1);

			idx2 = str.indexOf(suffix, idx1);

			// An unclosed marker is kept as literal text from "<%=" to the end, and parsing stops
			// there.
			if (idx2 == -1) {
				elements.addElement(str.substring(idx1));

				System.out.println("not found closing '%>' parsing error : "
						+ str);
				break;
			}

			// The offset 3 skips "<%=" and 2 skips "%>". For "Hi <%= user %>!" the elements become
			// "Hi ", a key for user, and "!". A leading marker adds an empty string first.
			String propertyName = str.substring(idx1 + 3, idx2).trim();
			System.out.println("token : " + propertyName);
			elements.addElement(new CompositeKey(propertyName));

			str = str.substring(idx2 + 2);
		}
	}

}
