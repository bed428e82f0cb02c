/*
 * Checks FtlUtil rendering hello.ftl with name bound to 世界. It renders from a file path and from
 * the classpath under /ftl, writes into folders that do not exist yet, and must fail with
 * BaseException on a missing template.
 */
package com.prinerix.utils;

import static org.junit.Assert.assertEquals;

import com.prinerix.exception.BaseException;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FtlUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Map<String, Object> root = Collections.<String, Object>singletonMap("name", "世界");

	@Test
	public void rendersFromPath() {
		assertEquals("Hello 世界，你好!", FtlUtil.build(root, FileUtil.getResource("ftl/hello.ftl").getPath()));
	}

	@Test
	public void rendersFromClasspathAsUtf8OnAnyPlatformCharset() {
		String platform = System.getProperty("file.encoding");
		// The platform charset property is forced to ISO-8859-1, so the expected Chinese text
		// comes out only if the template is read as UTF-8. The finally block puts the old value
		// back for later tests.
		System.setProperty("file.encoding", "ISO-8859-1");
		try {
			assertEquals("Hello 世界，你好!", FtlUtil.build(FtlUtilTest.class, "/ftl", root, "hello.ftl"));
		} finally {
			System.setProperty("file.encoding", platform);
		}
	}

	@Test
	public void createFileWritesIntoNewFolder() throws Exception {
		String out = tmp.getRoot() + "/new/dir/out.txt";
		FtlUtil.createFile(FtlUtilTest.class, "/ftl", root, "hello.ftl", out);
		// The file is read back as UTF-8, so createFile must have written the rendered text in
		// that encoding.
		assertEquals("Hello 世界，你好!", new String(Files.readAllBytes(new File(out).toPath()), "UTF-8"));
	}

	@Test(expected = BaseException.class)
	public void missingTemplateThrows() {
		FtlUtil.build(FtlUtilTest.class, "/ftl", root, "missing.ftl");
	}
}
