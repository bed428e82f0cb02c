package com.prinerix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.dom4j.Document;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XmlUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void parsesWritesAndLoads() throws Exception {
		Document doc = XmlUtil.parseText("<a><b id=\"1\">x</b></a>");
		assertEquals("x", XmlUtil.parseText(XmlUtil.toXml(doc)).getRootElement().elementText("b"));

		File file = tmp.newFile("f.xml");
		Files.write(file.toPath(), XmlUtil.toXml(doc).getBytes("UTF-8"));
		assertEquals("1", XmlUtil.loadXml(file.getPath()).getRootElement().element("b").attributeValue("id"));
		assertEquals("v", XmlUtil.loadClassPathXml("xml/sample.xml").getRootElement().elementText("item"));
	}

	@Test
	public void malformedTextGivesNull() {
		assertNull(XmlUtil.parseText("<a><b></a>"));
	}

	@Test
	public void externalEntityIsNotExpanded() throws Exception {
		File secret = tmp.newFile("secret.txt");
		Files.write(secret.toPath(), "TOPSECRET".getBytes());
		Document doc = XmlUtil.parseText("<!DOCTYPE a [<!ENTITY x SYSTEM \"" + secret.toURI() + "\">]><a>&x;</a>");
		assertFalse(doc != null && doc.getRootElement().getText().contains("TOPSECRET"));
	}
}
