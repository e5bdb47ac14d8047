/*
 * Checks from outside how BatchEdit's arguments choose the file to edit, the directory it lands in
 * and the template that fills it, and how the runs without the menu (-g, -A) and the refusals
 * behave. Each test builds a Bedit in a fresh temp dir, runs the program as its own JVM with piped
 * input, and asserts on the exit code, the captured output and the files left in the config and cm
 * dirs. Runs inside one test share that dir, so later runs see the files and be.prefs that earlier
 * runs wrote, and their order matters. Every refusal here ends with exit code 2.
 */
package com.tortador.batchEdit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * What the command line chooses: the file, its directory and its template, and the runs without
 * the menu.
 */
class CommandLineTest {

	/**
	 * JUnit gives each test a new directory, used as SPLEBASE, so no file from one test reaches
	 * another.
	 */
	@TempDir
	Path tmp;

	/**
	 * Matches the "Editing FILE with template TEMPLATE" line printed when the menu opens. The
	 * template is resolved against the shipped dir, so this only fits a Bedit made by shipped;
	 * output and error are joined as the failure message.
	 */
	private static void assertEditing(Bedit.Result r, Path file, String template) {
		assertTrue(r.out().contains("Editing " + file + " with template "
				+ Bedit.SHIPPED_TEMPLATES.resolve(template)), r.out() + r.err());
	}

	@Test
	void standardFilesOpenInTheConfigDir() throws Exception {
		Bedit bedit = Bedit.shipped(tmp);

		// The input answers yes to creating the file, leaves the menu, and gives a trailing no for
		// the save question that exit asks when there are unsaved changes. -w, -s and -c each pick
		// a fixed file in the config dir, not in cm.
		assertEditing(bedit.run("yes\nexit\nno\n", "-w"),
				bedit.config.resolve("threadpoolworker.properties"), "threadpoolworker.be");
		assertEditing(bedit.run("yes\nexit\nno\n", "-s"),
				bedit.config.resolve("submitbatch.properties"), "submitbatch.be");
		Bedit.Result r = bedit.run("yes\nexit\nno\n", "-c");
		assertEditing(r, bedit.config.resolve("tangosol-coherence-override.xml"), "tangosol-coherence-override.be");
		// The listing printed by the menu shows the first wka group of the coherence template as
		// wka.1.
		assertTrue(r.out().contains("wka.1\n"), r.out());
	}

	@Test
	void namedFilesGoToTheCmDir() throws Exception {
		Bedit bedit = Bedit.shipped(tmp);

		// With -g nothing is asked. -b, -l and -e build job.NAME, threadpoolworker.NAME and
		// submitbatch.NAME in the cm dir, a bare file name also goes to cm, and a path with a
		// directory is written where it points.
		bedit.run("", "-g", "-b", "nightly");
		bedit.run("", "-g", "-l", "big");
		bedit.run("", "-g", "-e", "THIN");
		bedit.run("", "-g", "job.weekly.properties");
		Path path = tmp.resolve("job.path.properties");
		bedit.run("", "-g", path.toString());

		// The saved header ends its "From template" line with the template path, so finding
		// "job.be" followed by a newline shows which template filled the file.
		assertTrue(Bedit.read(bedit.cm.resolve("job.nightly.properties")).contains("job.be\n"));
		assertTrue(Bedit.read(bedit.cm.resolve("threadpoolworker.big.properties")).contains("threadpoolworker.be\n"));
		assertTrue(Bedit.read(bedit.cm.resolve("submitbatch.THIN.properties")).contains("submitbatch.be\n"));
		assertTrue(Bedit.read(bedit.cm.resolve("job.weekly.properties")).contains("job.be\n"));
		assertTrue(Bedit.read(path).contains("job.be\n"));
		// An -e value the program does not know stops it with code 2 before any file is made.
		Bedit.Result r = bedit.run("", "-e", "FOO");
		assertEquals(2, r.code());
		assertTrue(r.err().contains("Unknown execution mode FOO"), r.err());
	}

	@Test
	void templateLookupOrder() throws Exception {
		// Each template sets x to its own file name, so the generated line x=... tells which
		// template was chosen.
		Bedit bedit = Bedit.own(tmp);
		for (String name : new String[] {"job.be", "job.nightly.be", "job.big.be", "old.be.template"}) {
			bedit.template(name, "x={be.var.x}", "be.var.x=" + name);
		}

		// Both job.be and job.nightly.be fit job.nightly.properties; the longer, more specific
		// name is taken.
		bedit.run("", "-g", "-b", "nightly");
		assertTrue(Bedit.read(bedit.cm.resolve("job.nightly.properties")).endsWith("x=job.nightly.be\n"),
				"the longest name wins");
		// For job.daily.properties only job.be and cm.job.be fit, and the cm. one is taken.
		bedit.template("cm.job.be", "x={be.var.x}", "be.var.x=cm");
		bedit.run("", "-g", "-b", "daily");
		assertTrue(Bedit.read(bedit.cm.resolve("job.daily.properties")).endsWith("x=cm\n"), "cm. wins");

		// -t big forces job.big.be and records the choice in be.prefs under the file name, with
		// the space escaped as a backslash-space the way properties files write it.
		bedit.run("", "-g", "-t", "big", "-b", "other day");
		assertTrue(Bedit.read(bedit.config.resolve("be.prefs")).contains("be.template.job.other\\ day.properties = big\n"));
		// Deleting the generated file means the next run can only learn big from be.prefs.
		Files.delete(bedit.cm.resolve("job.other day.properties"));
		bedit.run("", "-g", "-b", "other day");
		assertTrue(Bedit.read(bedit.cm.resolve("job.other day.properties")).endsWith("x=job.big.be\n"),
				"-t is remembered");

		// A template with the .be.template ending is still found for old.properties.
		bedit.run("", "-g", "old.properties");
		assertTrue(Bedit.read(bedit.cm.resolve("old.properties")).endsWith("x=old.be.template\n"));

		Bedit.Result r = bedit.run("", "-g", "none.properties");
		assertEquals(2, r.code());
		assertTrue(r.err().contains("No suitable template (*.be) for none.properties"), r.err());
	}

	@Test
	void generateWritesWithoutTheMenu() throws Exception {
		Bedit bedit = Bedit.shipped(tmp);

		// -g with -c writes the coherence file without ever printing the "> " menu prompt.
		Bedit.Result r = bedit.run("", "-g", "-c");

		assertEquals(0, r.code(), r.err());
		assertFalse(r.out().contains("> "), r.out());
		String xml = Bedit.read(bedit.config.resolve("tangosol-coherence-override.xml"));
		// The XML file gets its header as XML comments. @SPLENVIRON@ comes from ENVIRON.INI
		// (testenv), and SPLOUTPUT C:\spl\out is written with forward slashes as C:/spl/out; the
		// template's indentation is kept.
		assertTrue(xml.startsWith("<!-- Created by BatchEdit 4.3.0.5.0_1 -->\n<!-- From template "), xml);
		assertTrue(xml.contains("\n      <role-name>testenv</role-name>\n"), xml);
		assertTrue(xml.contains("\n    <destination>C:/spl/out/coherence.log</destination>\n"), xml);
		assertTrue(xml.contains("\n        <socket-address id=\"1\">\n          <address>localhost</address>\n"), xml);
	}

	@Test
	void generateAllRegeneratesWhatBatchEditCreated() throws Exception {
		Bedit bedit = Bedit.shipped(tmp);
		// The first -A run creates the three standard files in the config dir, which the copies
		// below start from.
		bedit.run("", "-A");
		Files.createDirectories(bedit.cm);
		String worker = Bedit.read(bedit.config.resolve("threadpoolworker.properties"));
		// The cm files model four cases: two stale copies of files BatchEdit made (different
		// names), one stale copy sharing a name with a config file, and a hand-made file without
		// the BatchEdit header.
		Files.writeString(bedit.cm.resolve("threadpoolworker.big.properties"), worker + "stale=1\n");
		Files.writeString(bedit.cm.resolve("threadpoolworker.properties"), worker + "stale=1\n");
		Files.writeString(bedit.cm.resolve("job.hand.properties"), "stale=1\n");
		String xml = Bedit.read(bedit.config.resolve("tangosol-coherence-override.xml"));
		Files.writeString(bedit.cm.resolve("tangosol-coherence-override.site2.xml"), xml + "<!-- stale -->\n");

		Bedit.Result r = bedit.run("", "-A");

		assertEquals(0, r.code(), r.err());
		// Splitting on "Generating " and taking one off counts its occurrences: 3 standard files
		// plus threadpoolworker.big and the site2 XML give 5.
		assertEquals(5, r.out().split("Generating ").length - 1, r.out());
		assertEquals(xml, Bedit.read(bedit.cm.resolve("tangosol-coherence-override.site2.xml")));
		assertEquals(worker, Bedit.read(bedit.cm.resolve("threadpoolworker.big.properties")));
		// The cm copy named threadpoolworker.properties is skipped because that name was already
		// generated in the config dir, so its stale line survives.
		assertTrue(Bedit.read(bedit.cm.resolve("threadpoolworker.properties")).endsWith("stale=1\n"), "each name once");
		// A file without the BatchEdit header is left exactly as it was.
		assertEquals("stale=1\n", Bedit.read(bedit.cm.resolve("job.hand.properties")));
		assertTrue(Files.exists(bedit.config.resolve("submitbatch.properties")));
		assertTrue(Files.exists(bedit.config.resolve("tangosol-coherence-override.xml")));
	}

	@Test
	void usageAndLongerHelp() throws Exception {
		Bedit bedit = Bedit.shipped(tmp);

		// With no arguments the usage text is printed and the run ends with code 2; --h prints the
		// longer help instead.
		Bedit.Result r = bedit.run("");
		assertEquals(2, r.code());
		assertTrue(r.out().startsWith("\nusage\n-----\nbedit.sh [-g] [-t TYPE] "), r.out());
		assertTrue(r.out().contains("\n  -zz "), r.out());

		r = bedit.run("", "--h");
		assertTrue(r.out().startsWith("\nbedit\n-----\nBatchEdit edits "), r.out());
	}

	@Test
	void refusedUnlessEnabled() throws Exception {
		Bedit bedit = Bedit.shipped(tmp);
		// Any value other than true (in any case) refuses the run; the -zz option passes the check
		// and the run ends normally.
		bedit.ini("BATCHEDIT_ENABLED=no");

		Bedit.Result r = bedit.run("", "-g", "-w");
		assertEquals(2, r.code());
		assertEquals("BatchEdit is not enabled: set BATCHEDIT_ENABLED=true in ENVIRON.INI.\n", r.err());

		assertEquals(0, bedit.run("", "-g", "-w", "-zz").code());
		bedit.ini("BATCHEDIT_ENABLED=Yes");
		assertEquals(0, bedit.run("", "-g", "-s").code());
		assertTrue(Files.exists(bedit.config.resolve("submitbatch.properties")));
	}

	@Test
	void asksBeforeCreatingAndOnConflict() throws Exception {
		Bedit bedit = Bedit.shipped(tmp);
		Path file = bedit.config.resolve("threadpoolworker.properties");

		// Answering no to the create question ends with code 2, the question as the whole output,
		// and no file.
		Bedit.Result r = bedit.run("no\n", "-w");
		assertEquals(2, r.code());
		assertEquals(file + " does not exist. Create it? (yes/no) ", r.out());
		assertFalse(Files.exists(file));

		bedit.run("", "-g", "-w");
		// The same name in cm and config makes the program ask which one to edit; no ends the run,
		// yes edits the config one, and -g only prints a warning and goes on.
		Files.copy(file, bedit.cm.resolve("threadpoolworker.properties"));
		r = bedit.run("no\n", "-w");
		assertEquals(2, r.code());
		assertEquals("threadpoolworker.properties exists in both " + bedit.cm + "/ and " + bedit.config
				+ "/. Edit the one in " + bedit.config + "/? (yes/no) ", r.out());
		assertEditing(bedit.run("yes\nexit\n", "-w"), file, "threadpoolworker.be");
		r = bedit.run("", "-g", "-w");
		assertEquals(0, r.code());
		assertTrue(r.out().startsWith("Warning: threadpoolworker.properties exists in both "), r.out());
	}

	@Test
	void secondSessionOnTheSameFileIsRefused() throws Exception {
		Bedit bedit = Bedit.shipped(tmp);
		// The file is generated first so the held session opens straight to the menu. It is the
		// second start in this Bedit, so its output is out2.txt; the loop waits up to 300 × 100 ms
		// for its prompt, so the file is surely held before the next run.
		bedit.run("", "-g", "-w");
		Process first = bedit.start("-w");
		Path firstOut = tmp.resolve("out2.txt");
		for (int i = 0; i < 300 && !Bedit.read(firstOut).contains("> "); i++) {
			Thread.sleep(100);
		}

		Bedit.Result r = bedit.run("", "-w");
		// Closing input after exit lets the first session end; with no changes it asks nothing and
		// ends with code 0.
		first.getOutputStream().write("exit\n".getBytes());
		first.getOutputStream().close();

		assertEquals(2, r.code());
		assertEquals(bedit.config.resolve("threadpoolworker.properties") + " is being edited in another session.\n",
				r.err());
		assertEquals(0, first.waitFor());
	}

	@Test
	void argumentErrors() throws Exception {
		Bedit bedit = Bedit.shipped(tmp);
		// Each row gives the expected start of the error, then the arguments; the error may go on
		// past the message, hence startsWith.
		String[][] cases = {
			{"The argument -w is given more than once.", "-w", "-w"},
			{"Only one of -b, -l, -c, -s, -e, -w, -A may be given.", "-w", "-s"},
			{"Unknown option -x.", "-x"},
			{"The option -b needs a value.", "-b", "-g"},
			{"The option -t needs a value.", "-w", "-t"},
			{"The option -l needs a value.", "-l"},
			{"Too many arguments.", "a.properties", "b.properties"},
			{"A file is already given by -c, -s, -w.", "-w", "a.properties"},
			{"A file is already given by -b.", "-b", "x", "a.properties"},
			{"The option -A must be given alone.", "-A", "-g"},
			{"-g needs a configuration file", "-g"},
			{"A configuration file is required", "-t", "x"},
		};
		for (String[] c : cases) {
			Bedit.Result r = bedit.run("", Arrays.copyOfRange(c, 1, c.length));
			assertEquals(2, r.code(), c[0]);
			assertTrue(r.err().startsWith(c[0]), c[0] + " <> " + r.err());
		}
	}
}
