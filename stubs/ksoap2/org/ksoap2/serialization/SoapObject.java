// Replacement for ksoap2 (not on Maven Central): a small SoapObject with only the members that the
// entity classes and WebServiceUtil call. Written for this project, not the library's code.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个 SOAP 复合元素：按顺序保存的属性名和属性值。
 * 值是 SoapObject（复合元素或空元素）、String（文本叶子）或 null（xsi:nil）。
 */
public class SoapObject {

	String mNamespace;
	String mName;
	final List<String> mPropertyNames = new ArrayList<String>();
	final List<Object> mPropertyValues = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		mNamespace = namespace;
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public SoapObject addProperty(String name, Object value) {
		mPropertyNames.add(name);
		mPropertyValues.add(value);
		return this;
	}

	public int getPropertyCount() {
		return mPropertyValues.size();
	}

	public Object getProperty(int index) {
		return mPropertyValues.get(index);
	}

	/**
	 * 取第一个同名属性；不存在时抛出 RuntimeException。
	 */
	public Object getProperty(String name) {
		int index = mPropertyNames.indexOf(name);
		if (index < 0) {
			throw new RuntimeException("illegal property: " + name);
		}
		return mPropertyValues.get(index);
	}

	public boolean hasProperty(String name) {
		return mPropertyNames.contains(name);
	}

	/**
	 * 形如 name{prop=value; prop2=value2; }，空元素为 anyType{}。
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(mName).append('{');
		for (int i = 0; i < mPropertyNames.size(); i++) {
			sb.append(mPropertyNames.get(i)).append('=').append(mPropertyValues.get(i)).append("; ");
		}
		return sb.append('}').toString();
	}
}
