package com.prinerix;

import com.prinerix.context.ProjectContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;

/**
 * Loads ProjectContext from the test project.properties with some values replaced, through the
 * thread's context class loader, and back from the plain test settings.
 */
public class TestSettings {

	public static void use(Map<String, String> overrides) throws Exception {
		Properties props = new Properties();
		try (InputStream in = TestSettings.class.getResourceAsStream("/project.properties")) {
			props.load(in);
		}
		props.putAll(overrides);
		File dir = Files.createTempDirectory("settings").toFile();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "project.properties"))) {
			props.store(out, null);
		}
		Thread thread = Thread.currentThread();
		ClassLoader original = thread.getContextClassLoader();
		thread.setContextClassLoader(new URLClassLoader(new URL[] { dir.toURI().toURL() }, null));
		try {
			ProjectContext.init();
		} finally {
			thread.setContextClassLoader(original);
		}
	}

	public static void reset() {
		ProjectContext.init();
	}
}
