/*
 * Runs HBaseCliV3 in a child JVM with the stub's Kerberos config, hosts file and this test's
 * classpath, and checks that some output line is exactly QUEUED. Arguments are a client principal,
 * its keytab and two HBase principals.
 */
package com.brirarix.cognitive.cli;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;

import org.junit.jupiter.api.Test;

class HBaseCliV3Test {

	@Test
	void printsTheStatusItWroteOverKerberos() throws Exception {
		// The add-exports flag opens the JDK's internal krb5 package to classpath code, and stderr
		// is merged so errors appear in the same stream.
		Process cli = new ProcessBuilder("java", "--add-exports=java.security.jgss/sun.security.krb5=ALL-UNNAMED", "-Djava.security.krb5.conf=stubs/work/kdc/krb5.conf",
				"-Djdk.net.hosts.file=stubs/hosts", "-cp", System.getProperty("java.class.path"), HBaseCliV3.class.getName(),
				"cognitive@EXAMPLE.COM", "stubs/work/cognitive.keytab", "hbase/localhost@EXAMPLE.COM", "hbase/localhost@EXAMPLE.COM")
				.redirectErrorStream(true).start();
		try (BufferedReader output = cli.inputReader()) {
			// anyMatch stops at the first match or at end of output; destroy in finally kills the
			// child if it is still running.
			assertTrue(output.lines().anyMatch("QUEUED"::equals));
		} finally {
			cli.destroy();
		}
	}
}
