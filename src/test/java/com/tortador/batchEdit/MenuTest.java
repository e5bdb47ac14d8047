package com.tortador.batchEdit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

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
		bedit.template("threadpoolworker.be",
				"be.var.cluster_name=one",
				"worker.cluster.name={be.var.cluster_name}");

		Bedit.Result r = bedit.run("yes\nset cluster_name two\nsave\nexit\n", "-w");

		assertEquals(0, r.code(), r.err());
		String saved = Bedit.read(bedit.config.resolve("threadpoolworker.properties"));
		assertTrue(saved.startsWith("# Created by BatchEdit 4.3.0.5.0_1\n"), saved);
		assertTrue(saved.endsWith("\nworker.cluster.name=two\n"), saved);
	}

	@Test
	void setChecksNamesAndValues() throws Exception {
		Bedit bedit = Bedit.shipped(tmp);

		Bedit.Result r = bedit.run("yes\n   set cluster_name c2\nset trace true false\nset trace\nset nosuch 1\n"
				+ "add pool\nset pool_name X\nset pool.1\nset pool.2 pool_name P2\nset l2_cache_mode .\nsave\nexit\n", "-w");

		assertEquals("trace takes only one value.\n"
				+ "trace needs a value.\n"
				+ "nosuch does not exist.\n"
				+ "pool_name matches 2 settings: give its group first, as in set GROUP.N NAME VALUE.\n"
				+ "pool.1 is a group: give the name of a setting after it.\n", r.err());
		String saved = Bedit.read(bedit.config.resolve("threadpoolworker.properties"));
		for (String line : new String[] {"worker.cluster.name=c2", "worker.trace=false", "worker.l2.cache.mode=",
				"worker.pool.1.name=DEFAULT", "worker.pool.2.name=P2"}) {
			assertTrue(saved.contains("\n" + line + "\n"), line + " in " + saved);
		}
	}

	@Test
	void setValidatesByTypeAndByName() throws Exception {
		Bedit bedit = Bedit.shipped(tmp);
		Files.writeString(bedit.config.resolve("be.properties"),
				"be.validate.var.cluster_name=com.tortador.batchEdit.validator.IntValidator\n");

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
		String saved = Bedit.read(bedit.config.resolve("threadpoolworker.properties"));
		for (String line : new String[] {"worker.jmx.port=7000", "worker.pool.1.threads=8", "worker.trace=TRUE",
				"worker.jvm.maxheap=4g", "worker.jvm.minheap=2g", "worker.l2.cache.mode=read_only",
				"worker.cluster.name=12"}) {
			assertTrue(saved.contains("\n" + line + "\n"), line + " in " + saved);
		}
	}
}
