/*
 * Wraps dom4j to parse XML from strings, files and classpath resources, to serialize documents and
 * to create empty ones. Every read goes through createReader, which configures its reader before
 * use; parse failures are logged and returned as null rather than thrown.
 */
package com.prinerix.utils;

import java.io.File;
import java.io.StringReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class XmlUtil {

	private static Log log = LogFactory.getLog(XmlUtil.class);

	public static Document parseText(String text) {
		try {
			return createReader().read(new StringReader(text));
		} catch (DocumentException e) {
			log.error("parse xml error:" + text, e);
			return null;
		}
	}

	public static String toXml(Document doc) {
		return doc.asXML();
	}

	/**
	 * Uses the literal name utf8 as the declared encoding of the new document.
	 */
	public static Document createNewDoc() {
		return createNewDoc("utf8");
	}

	public static Document createNewDoc(String encoding) {
		Document doc = DocumentHelper.createDocument();
		doc.setXMLEncoding(encoding);
		return doc;
	}

	public static Document loadXml(String filePath) {
		SAXReader reader = createReader();
		try {
			return reader.read(new File(filePath));
		} catch (DocumentException e) {
			log.error("loadXml erorr:" + filePath, e);
			return null;
		}
	}

	/**
	 * Looks the path up through the system class loader, not the caller's or the thread context
	 * loader, so the path is relative to that loader's classpath root.
	 */
	public static Document loadClassPathXml(String filePath) {
		SAXReader reader = createReader();
		try {
			return reader.read(ClassLoader.getSystemResourceAsStream(filePath));
		} catch (DocumentException e) {
			log.error("loadXml erorr:" + filePath, e);
			return null;
		}
	}

	// 关闭外部实体和外部DTD的加载，防止XXE
	private static SAXReader createReader() {
		SAXReader reader = new SAXReader();
		// If a feature is not supported, the error is only logged and the reader is still returned
		// with whatever features were already applied.
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			log.error("xml reader config error", e);
		}
		return reader;
	}

	/**
	 * Prints the XML of an empty document, which is only its declaration.
	 */
	public static void main(String[] args) {
		System.out.println(XmlUtil.createNewDoc().asXML());
	}
}
