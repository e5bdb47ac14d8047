package com.tortador.batchEdit;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Test harness: starts BatchEdit in its own JVM with the JVM properties that bedit.sh gives it, in
 * a temporary SPLEBASE holding etc/ENVIRON.INI, the config dir and its cm dir, and pipes the
 * input into it. The console is made wide, so that no message is wrapped.
 */
final class Bedit {

	/**
	 * Resolved against the working directory, so the tests must run from the project root.
	 */
	static final Path SHIPPED_TEMPLATES = Paths.get("templates").toAbsolutePath();

	final Path base;
	final Path config;
	final Path cm;
	final Path templates;

	record Result(int code, String out, String err) {}

	private Bedit(Path base, Path templates) throws IOException {
		this.base = base;
		this.config = base.resolve("config");
		this.cm = config.resolve("cm");
		this.templates = templates;
		Files.createDirectories(config);
		Files.createDirectories(templates);
		Files.createDirectories(base.resolve("etc"));
		// Every harness starts enabled and with these two values, which the templates substitute.
		ini("BATCHEDIT_ENABLED=true", "SPLENVIRON=testenv", "SPLOUTPUT=C:\\spl\\out");
	}

	/** With the templates that ship in templates/. */
	static Bedit shipped(Path base) throws IOException {
		return new Bedit(base, SHIPPED_TEMPLATES);
	}

	/** With a template dir of the test's own, filled by {@link #template}. */
	static Bedit own(Path base) throws IOException {
		return new Bedit(base, base.resolve("templates"));
	}

	/**
	 * Files.write truncates, so this replaces the whole file; pass every line still wanted.
	 */
	void ini(String... lines) throws IOException {
		Files.write(base.resolve("etc/ENVIRON.INI"), Arrays.asList(lines));
	}

	Path template(String name, String... lines) throws IOException {
		return Files.write(templates.resolve(name), Arrays.asList(lines));
	}

	static String read(Path file) throws IOException {
		return Files.readString(file);
	}

	private int runs = 0;
	private Path out;
	private Path err;

	/** Starts the program; its output goes to files of its own in the base dir. */
	Process start(String... args) throws IOException {
		// Each run gets its own out and err files, numbered from 1. A still running process keeps
		// its own files, and a test can find run N's output as outN.txt.
		runs++;
		out = base.resolve("out" + runs + ".txt");
		err = base.resolve("err" + runs + ".txt");
		// Runs the built classes in target/classes, so they must be compiled before the tests run.
		// The java.io.tmpdir setting keeps temporary files inside the base dir.
		List<String> cmd = new ArrayList<>(List.of(
				Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", Paths.get("target", "classes").toAbsolutePath().toString(),
				"-Djava.io.tmpdir=" + base,
				"-Douaf.batchedit.console.width=1000",
				"-Douaf.batchedit.template.dir=" + templates,
				"-Douaf.batchedit.config.dir=" + config,
				"-Douaf.batchedit.config.cm.dir=" + cm,
				BatchEdit.class.getName()));
		cmd.addAll(Arrays.asList(args));
		ProcessBuilder pb = new ProcessBuilder(cmd)
				.redirectOutput(out.toFile())
				.redirectError(err.toFile());
		// SPLEBASE is where the program finds etc/ENVIRON.INI.
		pb.environment().put("SPLEBASE", base.toString());
		return pb.start();
	}

	/** Runs the program to its end with the given lines as its standard input. */
	Result run(String input, String... args) throws Exception {
		Process p = start(args);
		// Closing standard input gives end of input once the lines are used up, so the program is
		// not left waiting for a reply.
		p.getOutputStream().write(input.getBytes());
		p.getOutputStream().close();
		return end(p);
	}

	/** Waits for the last started program to end. */
	Result end(Process p) throws Exception {
		// A run that hangs is killed after 60 seconds, and its output so far goes into the
		// failure.
		if (!p.waitFor(60, TimeUnit.SECONDS)) {
			p.destroyForcibly();
			throw new AssertionError("BatchEdit did not end: " + read(out));
		}
		return new Result(p.exitValue(), read(out), read(err));
	}
}
