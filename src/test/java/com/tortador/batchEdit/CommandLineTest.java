package com.tortador.batchEdit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * What the command line chooses: the file, its directory and its template, and the runs without
 * the menu.
 */
class CommandLineTest {

	@TempDir
	Path tmp;

	private static void assertEditing(Bedit.Result r, Path file, String template) {
		assertTrue(r.out().contains("Editing " + file + " with template "
				+ Bedit.SHIPPED_TEMPLATES.resolve(template)), r.out() + r.err());
	}

	@Test
	void standardFilesOpenInTheConfigDir() throws Exception {
		Bedit bedit = Bedit.shipped(tmp);

		assertEditing(bedit.run("yes\nexit\nno\n", "-w"),
				bedit.config.resolve("threadpoolworker.properties"), "threadpoolworker.be");
		assertEditing(bedit.run("yes\nexit\nno\n", "-s"),
				bedit.config.resolve("submitbatch.properties"), "submitbatch.be");
		Bedit.Result r = bedit.run("yes\nexit\nno\n", "-c");
		assertEditing(r, bedit.config.resolve("tangosol-coherence-override.xml"), "tangosol-coherence-override.be");
		assertTrue(r.out().contains("wka.1\n"), r.out());
	}

	@Test
	void namedFilesGoToTheCmDir() throws Exception {
		Bedit bedit = Bedit.shipped(tmp);

		bedit.run("", "-g", "-b", "nightly");
		bedit.run("", "-g", "-l", "big");
		bedit.run("", "-g", "-e", "THIN");
		bedit.run("", "-g", "job.weekly.properties");
		Path path = tmp.resolve("job.path.properties");
		bedit.run("", "-g", path.toString());

		assertTrue(Bedit.read(bedit.cm.resolve("job.nightly.properties")).contains("job.be\n"));
		assertTrue(Bedit.read(bedit.cm.resolve("threadpoolworker.big.properties")).contains("threadpoolworker.be\n"));
		assertTrue(Bedit.read(bedit.cm.resolve("submitbatch.THIN.properties")).contains("submitbatch.be\n"));
		assertTrue(Bedit.read(bedit.cm.resolve("job.weekly.properties")).contains("job.be\n"));
		assertTrue(Bedit.read(path).contains("job.be\n"));
		Bedit.Result r = bedit.run("", "-e", "FOO");
		assertEquals(2, r.code());
		assertTrue(r.err().contains("Unknown execution mode FOO"), r.err());
	}

	@Test
	void templateLookupOrder() throws Exception {
		Bedit bedit = Bedit.own(tmp);
		for (String name : new String[] {"job.be", "job.nightly.be", "job.big.be", "old.be.template"}) {
			bedit.template(name, "x={be.var.x}", "be.var.x=" + name);
		}

		bedit.run("", "-g", "-b", "nightly");
		assertTrue(Bedit.read(bedit.cm.resolve("job.nightly.properties")).endsWith("x=job.nightly.be\n"),
				"the longest name wins");
		bedit.template("cm.job.be", "x={be.var.x}", "be.var.x=cm");
		bedit.run("", "-g", "-b", "daily");
		assertTrue(Bedit.read(bedit.cm.resolve("job.daily.properties")).endsWith("x=cm\n"), "cm. wins");

		bedit.run("", "-g", "-t", "big", "-b", "other");
		assertTrue(Bedit.read(bedit.config.resolve("be.prefs")).contains("be.template.job.other.properties = big\n"));
		Files.delete(bedit.cm.resolve("job.other.properties"));
		bedit.run("", "-g", "-b", "other");
		assertTrue(Bedit.read(bedit.cm.resolve("job.other.properties")).endsWith("x=job.big.be\n"),
				"-t is remembered");

		bedit.run("", "-g", "old.properties");
		assertTrue(Bedit.read(bedit.cm.resolve("old.properties")).endsWith("x=old.be.template\n"));

		Bedit.Result r = bedit.run("", "-g", "none.properties");
		assertEquals(2, r.code());
		assertTrue(r.err().contains("No suitable template (*.be) for none.properties"), r.err());
	}

	@Test
	void generateWritesWithoutTheMenu() throws Exception {
		Bedit bedit = Bedit.shipped(tmp);

		Bedit.Result r = bedit.run("", "-g", "-c");

		assertEquals(0, r.code(), r.err());
		assertFalse(r.out().contains("> "), r.out());
		String xml = Bedit.read(bedit.config.resolve("tangosol-coherence-override.xml"));
		assertTrue(xml.startsWith("<!-- Created by BatchEdit 4.3.0.5.0_1 -->\n<!-- From template "), xml);
		assertTrue(xml.contains("\n      <role-name>testenv</role-name>\n"), xml);
		assertTrue(xml.contains("\n    <destination>C:/spl/out/coherence.log</destination>\n"), xml);
		assertTrue(xml.contains("\n        <socket-address id=\"1\">\n          <address>localhost</address>\n"), xml);
	}

	@Test
	void generateAllRegeneratesWhatBatchEditCreated() throws Exception {
		Bedit bedit = Bedit.shipped(tmp);
		bedit.run("", "-A");
		Files.createDirectories(bedit.cm);
		String worker = Bedit.read(bedit.config.resolve("threadpoolworker.properties"));
		Files.writeString(bedit.cm.resolve("threadpoolworker.big.properties"), worker + "stale=1\n");
		Files.writeString(bedit.cm.resolve("threadpoolworker.properties"), worker + "stale=1\n");
		Files.writeString(bedit.cm.resolve("job.hand.properties"), "stale=1\n");
		String xml = Bedit.read(bedit.config.resolve("tangosol-coherence-override.xml"));
		Files.writeString(bedit.cm.resolve("tangosol-coherence-override.site2.xml"), xml + "<!-- stale -->\n");

		Bedit.Result r = bedit.run("", "-A");

		assertEquals(0, r.code(), r.err());
		assertEquals(5, r.out().split("Generating ").length - 1, r.out());
		assertEquals(xml, Bedit.read(bedit.cm.resolve("tangosol-coherence-override.site2.xml")));
		assertEquals(worker, Bedit.read(bedit.cm.resolve("threadpoolworker.big.properties")));
		assertTrue(Bedit.read(bedit.cm.resolve("threadpoolworker.properties")).endsWith("stale=1\n"), "each name once");
		assertEquals("stale=1\n", Bedit.read(bedit.cm.resolve("job.hand.properties")));
		assertTrue(Files.exists(bedit.config.resolve("submitbatch.properties")));
		assertTrue(Files.exists(bedit.config.resolve("tangosol-coherence-override.xml")));
	}
}
