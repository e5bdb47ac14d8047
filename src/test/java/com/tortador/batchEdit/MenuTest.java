package com.tortador.batchEdit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
}
