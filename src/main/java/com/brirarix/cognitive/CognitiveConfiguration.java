/*
 * Settings read from the YAML file: the Solr and HBase blocks, the topic to consume, and a raw
 * Kafka consumer property map.
 */
package com.brirarix.cognitive;

import com.brirarix.cognitive.db.HBaseConfiguration;
import com.brirarix.cognitive.db.SolrConfiguration;

import io.dropwizard.core.Configuration;

import java.util.Map;

public class CognitiveConfiguration extends Configuration {

	public SolrConfiguration solr;
	public HBaseConfiguration hbase;
	public String topic;
	public Map<String, Object> kafka;
}
