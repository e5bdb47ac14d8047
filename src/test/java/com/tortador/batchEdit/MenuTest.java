/*
 * Drives the interactive menu by piping whole command scripts into a BatchEdit process, then
 * checks the error stream, the printed menu and the saved files. Most scripts open with yes to
 * create the file; later runs in the same test reopen the saved file, where no such question
 * comes. Errors go to standard error one line each, so several tests compare the whole error
 * stream and thereby fix both the messages and their order. Two helpers build and read nested zips
 * in memory for the push test.
 */
package com.tortador.batchEdit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The menu commands, typed at the prompt of a running BatchEdit.
 */
class MenuTest {

	@TempDir
	Path tmp;

	@Test
	void setSaveAndExitWriteTheFile() throws Exception {
		Bedit bedit = Bedit.own(tmp);
		// be.var.NAME=VALUE declares a variable with its default, and {be.var.NAME} is where its
		// value goes in the output line.
		bedit.template("threadpoolworker.be",
				"be.var.cluster_name=one",
				"worker.cluster.name={be.var.cluster_name}");

		Bedit.Result r = bedit.run("yes\nset cluster_name two\nsave\nexit\n", "-w");

		assertEquals(0, r.code(), r.err());
		String saved = Bedit.read(bedit.config.resolve("threadpoolworker.properties"));
		assertTrue(saved.startsWith("# Created by BatchEdit 4.3.0.5.0_1\n"), saved);
		assertTrue(saved.endsWith("\nworker.cluster.name=two\n"), saved);
	}

	/**
	 * Each line must sit between newlines, so it has to be a whole line and can't be the first
	 * one, which is always the header.
	 */
	private static void assertHasLines(Path file, String... lines) throws IOException {
		String text = Bedit.read(file);
		for (String line : lines) {
			assertTrue(text.contains("\n" + line + "\n"), line + " in " + text);
		}
	}

	@Test
	void setChecksNamesAndValues() throws Exception {
		Bedit bedit = Bedit.shipped(tmp);

		// Leading spaces before a command are accepted. After add pool there are two pool groups,
		// so pool_name alone is ambiguous and needs the group before it; a lone dot as the value
		// saves an empty value, as the l2 line shows.
		Bedit.Result r = bedit.run("yes\n   set cluster_name c2\nset trace true false\nset trace\nset nosuch 1\n"
				+ "add pool\nset pool_name X\nset pool.1\nset pool.2 pool_name P2\nset l2_cache_mode .\nsave\nexit\n", "-w");

		assertEquals("trace takes only one value.\n"
				+ "trace needs a value.\n"
				+ "nosuch does not exist.\n"
				+ "pool_name matches 2 settings: give its group first, as in set GROUP.N NAME VALUE.\n"
				+ "pool.1 is a group: give the name of a setting after it.\n", r.err());
		assertHasLines(bedit.config.resolve("threadpoolworker.properties"), "worker.cluster.name=c2", "worker.trace=false",
				"worker.l2.cache.mode=", "worker.pool.1.name=DEFAULT", "worker.pool.2.name=P2");
	}

	@Test
	void setValidatesByTypeAndByName() throws Exception {
		Bedit bedit = Bedit.shipped(tmp);
		// be.properties in the config dir can give a variable its own validator by name; here
		// cluster_name, whose default is text, must be an integer.
		Files.writeString(bedit.config.resolve("be.properties"),
				"be.validate.var.cluster_name=com.tortador.batchEdit.validator.IntValidator\n");

		// jmx yes comes first because jmx_port only exists inside the jmx block. minheap 2g is
		// refused while maxheap still has its template value and taken once maxheap is 4g; the
		// huge port and heap values are refused, and TRUE and read_only pass, so these checks
		// ignore case.
		Bedit.Result r = bedit.run("yes\nset jmx yes\n"
				+ "set jmx_port 70000\nset pool_threads x\nset trace maybe\nset maxheap 12q\nset minheap 2g\n"
				+ "set l2_cache_mode FOO\nset cluster_name abc\nset jmx_port 99999999999\nset maxheap 99999999999m\n"
				+ "set jmx_port 7000\nset pool_threads 8\nset trace TRUE\nset maxheap 4g\nset minheap 2g\n"
				+ "set l2_cache_mode read_only\nset cluster_name 12\nsave\nexit\n", "-w");

		assertEquals("jmx_port must be a port number from 0 to 65535.\n"
				+ "pool_threads must be a whole number.\n"
				+ "trace must be true or false.\n"
				+ "maxheap must be a heap size such as 512m, 2g or 1048576k.\n"
				+ "minheap must not be larger than maxheap.\n"
				+ "l2_cache_mode must be one of OFF,READ_WRITE,READ_ONLY.\n"
				+ "cluster_name must be a whole number.\n"
				+ "jmx_port must be a port number from 0 to 65535.\n"
				+ "maxheap must be a heap size such as 512m, 2g or 1048576k.\n", r.err());
		assertHasLines(bedit.config.resolve("threadpoolworker.properties"), "worker.jmx.port=7000",
				"worker.pool.1.threads=8", "worker.trace=TRUE", "worker.jvm.maxheap=4g", "worker.jvm.minheap=2g",
				"worker.l2.cache.mode=read_only", "worker.cluster.name=12");
	}

	@Test
	void setIfKeySwitchesItsBlock() throws Exception {
		Bedit bedit = Bedit.shipped(tmp);
		Path file = bedit.config.resolve("threadpoolworker.properties");

		// jmx_port is unknown until jmx is yes, and jmx takes only yes or no. The choice is kept
		// in be.prefs as be.if.jmx, and the second run needs no yes since the file now exists.
		Bedit.Result r = bedit.run("yes\nset jmx_port 1\nset jmx maybe\nset jmx yes\nset jmx_port 7000\nsave\nexit\n", "-w");
		assertEquals("jmx_port does not exist.\njmx must be yes or no.\n", r.err());
		assertTrue(Bedit.read(file).endsWith("\nworker.jmx.port=7000\n"));
		assertTrue(Bedit.read(bedit.config.resolve("be.prefs")).contains("\nbe.if.jmx = yes\n"));

		bedit.run("set jmx no\nsave\nexit\n", "-w");
		// Setting jmx to no drops every line of its block from the saved file.
		assertFalse(Bedit.read(file).contains("jmx"));
		assertTrue(Bedit.read(bedit.config.resolve("be.prefs")).contains("\nbe.if.jmx = no\n"));
	}

	@Test
	void addCopiesAGroup() throws Exception {
		Bedit bedit = Bedit.own(tmp);
		// host is repeated inside each site, sitemap is a group of its own, and {#} becomes the
		// number of the copy.
		bedit.template("site.be",
				"be.repeat.start.site=",
				"be.var.site_name=s",
				"site.{#}.name={be.var.site_name}",
				"be.repeat.start.host=",
				"be.var.host_name=h",
				"host.{#}={be.var.host_name}",
				"be.repeat.end.host=",
				"be.repeat.end.site=",
				"be.repeat.start.sitemap=",
				"be.var.map=m",
				"sitemap.{#}={be.var.map}",
				"be.repeat.end.sitemap=");

		// add takes a bare group name to add a top-level copy, and a numbered parent before a
		// nested group name, as in add site.2 host. The new site gets its own host.1, and host.2.2
		// names host 2 under site 2; sitemap is left with its single copy.
		Bedit.Result r = bedit.run("yes\nadd nosuch\nadd site.1\nadd site host\n"
				+ "add site\nadd site.2 host\nset host.2.2 host_name h22\nsave\nexit\n", "site.properties");

		assertEquals("The group nosuch does not exist.\n"
				+ "add needs a group name without dots last.\n"
				+ "site is not a numbered group such as GROUP.1\n", r.err());
		assertTrue(Bedit.read(bedit.cm.resolve("site.properties")).endsWith(
				"\nsite.1.name=s\nhost.1=h\nsite.2.name=s\nhost.1=h\nhost.2=h22\nsitemap.1=m\n"));
	}

	@Test
	void deleteRemovesAGroup() throws Exception {
		Bedit bedit = Bedit.shipped(tmp);
		Path file = bedit.config.resolve("threadpoolworker.properties");

		// Deleting pool.1 leaves the other group as pool.2 in the saved file, without renumbering.
		Bedit.Result r = bedit.run("yes\nadd pool\nset pool.2 pool_name P2\ndelete pool_name\ndelete nosuch\n"
				+ "delete pool.1\nsave\nexit\n", "-w");
		assertEquals("pool_name is a setting, not a group: delete takes GROUP.N\nnosuch does not exist.\n", r.err());
		assertTrue(Bedit.read(file).endsWith("\nworker.pool.2.name=P2\nworker.pool.2.threads=5\n"));

		// After reopening, deleting pool.1 leaves one pool holding the template's defaults.
		bedit.run("delete pool.1\nsave\nexit\n", "-w");
		assertTrue(Bedit.read(file).endsWith("\nworker.pool.1.name=DEFAULT\nworker.pool.1.threads=5\n"));
	}

	/**
	 * Builds a zip in memory with one entry; closing the stream in the try block finishes the
	 * archive before its bytes are taken.
	 */
	private static byte[] zip(String entry, byte[] content) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry(entry));
			zip.write(content);
		}
		return bytes.toByteArray();
	}

	/**
	 * Returns the bytes of the named entry, scanning entries in order, and fails the test when it
	 * is missing.
	 */
	private static byte[] unzip(byte[] zip, String entry) throws IOException {
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
				if (e.getName().equals(entry)) {
					return in.readAllBytes();
				}
			}
		}
		throw new AssertionError(entry + " not in the jar");
	}

	@Test
	void saveWritesThenPushes() throws Exception {
		Bedit bedit = Bedit.own(tmp);
		Path dir = Files.createDirectories(tmp.resolve("pushdir"));
		// outer.jar holds inner.jar, which holds a.txt, so the jar push must rewrite a jar nested
		// in another.
		Path outer = Files.write(tmp.resolve("outer.jar"), zip("inner.jar", zip("a.txt", new byte[1])));
		bedit.template("app.be",
				"be.push.1=dir:" + dir,
				"be.push.2=jar:" + outer + "!inner.jar",
				"be.mutex.if=a,b",
				"be.if.a=yes",
				"be.var.x=1",
				"a.x={be.var.x}",
				"be.endif.a=",
				"be.if.b=no",
				"be.var.y=2",
				"b.y={be.var.y}",
				"be.endif.b=",
				"env=@SPLENVIRON@ @force_forward_slash(SPLOUTPUT)@",
				"be.repeat.start.node=",
				"node.{#}.on=true",
				"be.repeat.start.port=",
				"port.{#}={be.var.p}",
				"be.repeat.end.port=",
				"be.repeat.end.node=");
		bedit.ini("BATCHEDIT_ENABLED=true", "SPLENVIRON=préprod", "SPLOUTPUT=C:\\spl\\out");

		// set b yes makes a and b both yes, so that save is refused with the mutex message; after
		// set a no the next save goes through.
		Bedit.Result r = bedit.run("yes\nset b yes\nsave\nset a no\nsave\nexit\n", "app.properties");

		assertEquals("Only one of a,b may be yes; the file was not saved.\n", r.err());
		String saved = Bedit.read(bedit.cm.resolve("app.properties"));
		// Only the b block is written; @SPLENVIRON@ keeps its accented text, force_forward_slash
		// turns the backslashes into slashes, each repeat starts at 1, and port.1 is empty since p
		// has no default.
		assertEquals("# Created by BatchEdit 4.3.0.5.0_1\n# From template " + bedit.templates.resolve("app.be")
				+ "\nb.y=2\nenv=préprod C:/spl/out\nnode.1.on=true\nport.1=\n", saved);
		// be.prefs lists the if choices in the order they were set, b before a.
		assertTrue(Bedit.read(bedit.config.resolve("be.prefs")).endsWith("be.if.b = yes\nbe.if.a = no\n"));
		assertEquals(saved, Bedit.read(dir.resolve("app.properties")));
		byte[] inner = unzip(Files.readAllBytes(outer), "inner.jar");
		assertEquals(saved, new String(unzip(inner, "app.properties")));
	}

	@Test
	void whatShowsTheFilesAndDestinations() throws Exception {
		Bedit bedit = Bedit.own(tmp);
		// The push destination need not exist, since what only lists it.
		bedit.template("app.be", "be.push.1=dir:/nowhere", "x={be.var.x}");

		Bedit.Result r = bedit.run("yes\nwhat\nexit\nno\n", "app.properties");

		String what = "Editing " + bedit.cm.resolve("app.properties") + " with template "
				+ bedit.templates.resolve("app.be") + "\nThe file is pushed to:\n  dir:/nowhere\n";
		// The check starts just past the first prompt, where the output of what begins.
		assertTrue(r.out().startsWith(what, r.out().indexOf("> ") + 2), r.out());
	}

	@Test
	void helpShowsTemplateTopicsAndCommands() throws Exception {
		Bedit bedit = Bedit.shipped(tmp);

		Bedit.Result r = bedit.run("yes\nhelp\nhelp command\nhelp topic\nhelp heap\nhelp minheap\nhelp nosuch\n"
				+ "exit\nno\n", "-w");

		// Splitting on the prompt puts the output of each help command in its own part, starting
		// at part 1.
		String[] parts = r.out().split("\n> ");
		assertTrue(parts[1].startsWith("\nthreadpoolworker\n----------------\n\nthreadpoolworker.properties configures"),
				parts[1]);
		assertTrue(parts[1].contains("\nTopics:\n\n  groups   Repeated groups of settings\n"
				+ "  heap     The heap of the worker JVM\n"), parts[1]);
		assertTrue(parts[1].contains("\nCommands:\n\n  set      sets NAME VALUE"), parts[1]);
		assertTrue(parts[2].contains("\n  exit     leaves,") && !parts[2].contains("Topics:"), parts[2]);
		assertTrue(parts[3].contains("\n  heap ") && !parts[3].contains("Commands:"), parts[3]);
		assertTrue(parts[4].startsWith("\nheap\n----\nminheap and maxheap are heap sizes"), parts[4]);
		assertTrue(parts[5].startsWith("\nminheap\n-------\nThe initial heap"), parts[5]);
		// The whole part must be this line, since the next prompt follows it directly.
		assertEquals("No help found.", parts[6]);
	}

	@Test
	void exitAsksAboutUnsavedChanges() throws Exception {
		Bedit bedit = Bedit.shipped(tmp);
		Path file = bedit.config.resolve("threadpoolworker.properties");

		// cancel goes back to the menu, which prints its header again; maybe is no answer, so the
		// question comes back, and yes saves.
		Bedit.Result r = bedit.run("yes\nset trace true\nexit\ncancel\nexit\nmaybe\nyes\n", "-w");
		assertEquals(0, r.code());
		assertTrue(r.out().contains("Save them? (yes/no/cancel) \nBatchEdit 4.3.0.5.0_1 [threadpoolworker.properties]"),
				"cancel goes back to the menu");
		assertTrue(Bedit.read(file).contains("\nworker.trace=true\n"));

		// no ends without saving, so the file keeps trace true from the run before.
		r = bedit.run("set trace false\nexit\nno\n", "-w");
		assertTrue(r.out().endsWith("Save them? (yes/no/cancel) Changes discarded.\n"), r.out());
		assertTrue(Bedit.read(file).contains("\nworker.trace=true\n"));

		r = bedit.run("exit\n", "-w");
		assertTrue(r.out().endsWith("\n> "), "no question without changes");
	}

	@Test
	void reopeningShowsSavedValues() throws Exception {
		Bedit bedit = Bedit.shipped(tmp);

		// Reopening reads the saved values back and lists them in brackets, each group with its
		// members indented under it and jmx_port under its if key jmx.
		bedit.run("yes\nadd pool\nset pool.2 pool_name P2\nset pool.2 pool_threads 9\nset jmx yes\n"
				+ "set jmx_port 7001\nset cluster_name c3\nsave\nexit\n", "-w");
		Bedit.Result r = bedit.run("exit\n", "-w");
		assertTrue(r.out().contains("\n  cluster_name (c3)\n"), r.out());
		assertTrue(r.out().contains("\n  pool.1\n      pool_name (DEFAULT)\n      pool_threads (5)\n"
				+ "  pool.2\n      pool_name (P2)\n      pool_threads (9)\n  jmx (yes)\n      jmx_port (7001)\n"), r.out());

		bedit.run("yes\nadd wka\nset wka.2 wka_address h2\nset wka.2 wka_port 7002\nset cluster_name x3\nsave\nexit\n", "-c");
		r = bedit.run("exit\n", "-c");
		assertTrue(r.out().contains("\n  cluster_name (x3)\n  wka.1\n      wka_address (localhost)\n      wka_port (42020)\n"
				+ "  wka.2\n      wka_address (h2)\n      wka_port (7002)\n"), r.out());

		bedit = Bedit.own(tmp.resolve("own"));
		// backup's key also contains node.{#}, yet h stays in node.1 and b in backup.1 when the
		// file is read back.
		bedit.template("n.be", "be.repeat.start.node=", "node.{#}.host={be.var.h}", "be.repeat.end.node=",
				"be.repeat.start.backup=", "backup.node.{#}.host={be.var.b}", "be.repeat.end.backup=");
		bedit.run("yes\nset h h1\nset b b1\nsave\nexit\n", "n.properties");
		r = bedit.run("exit\n", "n.properties");
		assertTrue(r.out().contains("\n  node.1\n      h (h1)\n  backup.1\n      b (b1)\n\n> "), r.out());

		// h fills a alone and b together with p; reading back lists h as h1, not as the h1:99 of
		// b's line.
		bedit.template("d.be", "be.var.h=h0", "be.var.p=1", "a={be.var.h}", "b={be.var.h}:{be.var.p}");
		bedit.run("yes\nset h h1\nset p 99\nsave\nexit\n", "d.properties");
		r = bedit.run("exit\n", "d.properties");
		assertTrue(r.out().contains("\n  h (h1)\n") && !r.out().contains("(h1:"), r.out());
	}
}
