/*
 * Parses each Kafka message into a DocumentMetadata and hands it to store, supplied by the base
 * class along with the three clients. Any exception, from bad JSON or from store, is logged with
 * the raw message and swallowed, so the poll loop carries on.
 */
package com.brirarix.cognitive.core;

import com.brirarix.cognitive.api.DocumentMetadata;
import com.brirarix.cognitive.db.HBaseClient;
import com.brirarix.cognitive.db.SolrClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KafkaMessageProcessor extends KafkaBaseProcessor {

	private static final Logger LOGGER = LoggerFactory.getLogger(KafkaMessageProcessor.class);

	public KafkaMessageProcessor(SolrClient solrClient, HBaseClient hBaseClient, WebHookClient webHookClient) {
		super(solrClient, hBaseClient, webHookClient);
	}

	@Override
	public void accept(String message) {
		try {
			store(ObjectMapperFactory.deserialize(message, DocumentMetadata.class));
		} catch (Exception e) {
			LOGGER.error("Unable to process message {}", message, e);
		}
	}
}
