/*
 * Solr base URL, core name and a Kerberos JAAS setting. The Kerberos block may be absent, as in
 * the health-check test, leaving it null.
 */
package com.brirarix.cognitive.db;

public class SolrConfiguration {

	private String url;
	private String core;
	private Kerberos kerberos;

	public String getUrl() {
		return url;
	}

	public String getCore() {
		return core;
	}

	public Kerberos getKerberos() {
		return kerberos;
	}

	public static class Kerberos {
		private String jaas;

		public String getJaas() {
			return jaas;
		}
	}
}
