/*
 * Loads and initializes every class file found under the location that holds Enums, so each static
 * initializer runs, including the ones that build string tables. Failures are collected rather
 * than stopping at the first one, and the single assertion prints them all.
 */
package com.dravomex.dynamicpdf;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

// Every class of the build loads: its string tables are empty, and their loaders must take that.
class StringTableLoadTest
{
	@Test
	void everyClassInitializes() throws Exception
	{
		Path root = Paths.get(Enums.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		List<String> failures = new ArrayList<>();
		try (Stream<Path> files = Files.walk(root))
		{
			for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator)
			{
				// Turns the relative file path into a binary class name; for example,
				// a/b/C$D.class becomes a.b.C$D, and nested classes keep their $.
				String name = root.relativize(file).toString().replace(java.io.File.separatorChar, '.');
				name = name.substring(0, name.length() - ".class".length());
				try
				{
					// Passing true requests initialization, which runs static initializers;
					// loading alone would not run them.
					Class.forName(name, true, getClass().getClassLoader());
				}
				catch (Throwable e)
				{
					// An initializer failure usually arrives wrapped, so its cause is reported
					// when there is one.
					failures.add(name + ": " + (e.getCause() != null ? e.getCause() : e));
				}
			}
		}
		assertTrue(failures.isEmpty(), String.join("\n", failures));
	}
}
