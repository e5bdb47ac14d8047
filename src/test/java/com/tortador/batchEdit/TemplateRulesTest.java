/*
 * Feeds broken templates to a -g run and checks that each ends with a non-zero code and a
 * BatchEditException naming the broken rule. Each case rewrites the same t.be in the test's own
 * template dir, so only one broken template exists at a time.
 */
package com.tortador.batchEdit;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A template that breaks a rule stops BatchEdit with its message.
 */
class TemplateRulesTest {

	@TempDir
	Path tmp;

	@Test
	void brokenTemplatesStopWithTheirMessage() throws Exception {
		Bedit bedit = Bedit.own(tmp);
		// Each row gives the expected message, then the template lines. In the nested case h is
		// closed but g is not, and g is the one reported.
		String[][] cases = {
			{"The if block a has no endif.", "be.if.a=yes", "be.var.x=1", "x={be.var.x}"},
			{"be.endif.a has no matching if.", "be.endif.a="},
			{"be.repeat.end.g has no matching repeat start", "be.repeat.end.g="},
			{"The repeat group g has no end", "be.repeat.start.g=", "x={be.var.x}"},
			{"The repeat group g has no end", "be.repeat.start.g=", "be.repeat.start.h=", "x.{#}={be.var.x}",
				"be.repeat.end.h="},
			{"The group name g.h contains dots", "be.repeat.start.g.h=", "be.repeat.end.g.h="},
			{"Unknown BatchEdit key be.foo", "be.foo=1"},
			{"The mutex if names b, which is not an if key.", "be.mutex.if=a,b", "be.if.a=yes", "be.var.x=1",
				"x={be.var.x}", "be.endif.a="},
		};
		for (String[] c : cases) {
			bedit.template("t.be", Arrays.copyOfRange(c, 1, c.length));
			Bedit.Result r = bedit.run("", "-g", "t.properties");
			assertNotEquals(0, r.code(), c[0]);
			assertTrue(r.err().contains("BatchEditException: " + c[0]), c[0] + " <> " + r.err());
		}

		// A be.xml. line written without an equals sign is refused when an XML file is generated.
		bedit.template("t.be", "be.xml.1 <a>{be.var.x}</a>");
		Bedit.Result r = bedit.run("", "-g", "t.xml");
		assertTrue(r.err().contains("BatchEditException: A be.xml. line has no = in "), r.err());
	}
}
