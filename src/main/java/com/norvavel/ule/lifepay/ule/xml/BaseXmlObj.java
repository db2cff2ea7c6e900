/*
 * Fills a subclass's String fields from an XML string. parseResult walks the document with an
 * Android pull parser and, at each start tag, writes that element's text into the first declared
 * field whose XmlNode tag equals the element name. The raw input is also kept in
 * originalXmlString.
 */
package com.norvavel.ule.lifepay.ule.xml;

import android.util.Xml;

import com.norvavel.ule.lifepay.ule.ui.wgt.annotation.XmlNode;

import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Field;

import org.xmlpull.v1.XmlPullParser;

public class BaseXmlObj {
	/** 原始xml字符串 */
	public String originalXmlString;

	/**
	 * 解析银联结果
	 * 
	 * @param result
	 * @param obj
	 * @throws Exception
	 */
	public final static void parseResult(String result, BaseXmlObj obj)
			throws Exception {

		String xmlString = result;

		obj.originalXmlString = xmlString;
		// getDeclaredFields returns only the fields declared on the runtime class, not inherited
		// ones, so mapped fields must sit on the concrete subclass; f.set below needs them to be
		// accessible, as the public fields of UnionPayResult are.
		Field[] fields = obj.getClass().getDeclaredFields();
		XmlPullParser pullParser = Xml.newPullParser();
		Reader stringReader = new StringReader(xmlString);

		pullParser.setInput(stringReader);

		int event = pullParser.getEventType();

		while (true) {
			if (event == XmlPullParser.END_DOCUMENT) {
				break;
			}
			switch (event) {
			case XmlPullParser.START_TAG:
				for (int i = 0; i < fields.length; i++) {
					Field f = fields[i];
					XmlNode xmlNode = (XmlNode) f
							.getAnnotation(XmlNode.class);
					if (xmlNode == null) {
						continue;
					}
					String tag = xmlNode.xmlTag();

					if (tag.equals(pullParser.getName())) {
						// nextText moves the parser to the element's end tag, so the next() call
						// continues after the element; an element that repeats overwrites the
						// earlier value, and one that holds child tags makes nextText throw.
						f.set(obj, pullParser.nextText());
						break;
					}
				}
				// Text, end tags and other events are skipped without reading.
				break;
			}
			event = pullParser.next();
		}
	}
}
