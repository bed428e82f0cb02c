/*
 * Checks FileUtil against a JUnit temporary folder: creating a file whose parent folders are
 * missing, zipping a folder tree, and a resource lookup that finds nothing.
 */
package com.prinerix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prinerix.exception.BaseException;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void createNewFileMakesParentFolders() {
		File file = FileUtil.createNewFile(tmp.getRoot() + "/a/b/c.txt");
		assertTrue(file.getParentFile().isDirectory());
		assertEquals("c.txt", file.getName());
	}

	@Test
	public void zipHoldsFilesAndEmptyFolders() throws Exception {
		// The tree holds a.txt, sub/b.txt and the folder empty. The assertions expect b.txt at the
		// archive root without its sub prefix, no entry for the non-empty sub, and empty/ for the
		// empty folder.
		File dir = tmp.newFolder("tree");
		Files.write(new File(dir, "a.txt").toPath(), "aaa".getBytes());
		new File(dir, "sub").mkdir();
		Files.write(new File(dir, "sub/b.txt").toPath(), "bb".getBytes());
		new File(dir, "empty").mkdir();
		String target = tmp.getRoot() + "/tree.zip";
		assertTrue(FileUtil.zip(dir.getPath(), target));
		List<String> names = new ArrayList<String>();
		try (ZipFile zip = new ZipFile(target)) {
			for (ZipEntry e : Collections.list(zip.entries())) {
				names.add(e.getName());
			}
			// b.txt was written with the two bytes bb, so its uncompressed size must be 2.
			assertEquals(2, zip.getEntry("b.txt").getSize());
		}
		// The names are sorted before comparing, so the test does not depend on the order of the
		// archive's entries.
		Collections.sort(names);
		assertEquals("[a.txt, b.txt, empty/]", names.toString());
	}

	@Test(expected = BaseException.class)
	public void missingResourceThrows() {
		FileUtil.getResource("no-such-file.cfg");
	}
}
