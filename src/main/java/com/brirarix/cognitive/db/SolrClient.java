/*
 * Wraps a SolrJ HTTP client for one Solr core in the Dropwizard Managed lifecycle: start builds
 * the client, optionally enabling Kerberos, and stop closes it. writeDocument and readDocument
 * work only between start and stop, because the client is null before start. Every Solr failure is
 * rethrown as an unchecked RuntimeException.
 */
package com.brirarix.cognitive.db;

import io.dropwizard.lifecycle.Managed;

import java.util.Optional;
import java.util.UUID;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.impl.HttpClientUtil;
import org.apache.solr.client.solrj.impl.HttpSolrClient;
import org.apache.solr.client.solrj.impl.Krb5HttpClientConfigurer;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrInputDocument;

public class SolrClient implements Managed{

	private final SolrConfiguration configuration;
	private org.apache.solr.client.solrj.SolrClient solrClient;

	public SolrClient(SolrConfiguration configuration) {
		this.configuration = configuration;
	}

	public void writeDocument(SolrInputDocument solrDoc) {
		try {
			solrClient.add(solrDoc);
			// Committing after each add makes the document visible to the very next query, at the
			// cost of one commit per write.
			solrClient.commit();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public Optional<SolrDocument> readDocument(UUID id) {
		try {
			SolrQuery query = new SolrQuery();
			// Matches on the id field, and only the first hit is returned.
			query.set("q", "id:" + id);
			QueryResponse response = solrClient.query(query);
			return !response.getResults().isEmpty() ? Optional.of(response.getResults().get(0)) : Optional.empty();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void start() throws Exception {
		if (configuration.getKerberos() != null) {
			// The JAAS config path is set as a JVM-wide system property, so it also applies to any
			// other JAAS login in the same process.
			System.setProperty("java.security.auth.login.config", configuration.getKerberos().getJaas());
			HttpClientUtil.addConfigurer(new Krb5HttpClientConfigurer());
		}
		solrClient = new HttpSolrClient.Builder(configuration.getUrl() + configuration.getCore()).build();
	}

	@Override
	public void stop() throws Exception {
		solrClient.close();
	}
}
