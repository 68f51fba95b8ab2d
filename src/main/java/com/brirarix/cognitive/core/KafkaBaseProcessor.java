/*
 * Shared base for message processors that persist a processed document's metadata. store runs
 * three steps in a fixed order: it indexes the full document in Solr, updates the job's status in
 * HBase, and then posts a summary to the job's callback URL if one was given when the job was
 * queued. The addFailureInformation helpers only change the DocumentMetadata in memory, so a
 * failure is recorded in Solr and HBase only once store is called with that metadata.
 */
package com.brirarix.cognitive.core;

import com.brirarix.cognitive.api.DocumentMetadata;
import com.brirarix.cognitive.api.DocumentSummary;
import com.brirarix.cognitive.api.StatusCodeUtil;
import com.brirarix.cognitive.db.HBaseClient;
import com.brirarix.cognitive.db.SolrClient;
import com.google.common.collect.ImmutableMap;

import java.util.Map;
import java.util.function.Consumer;

import org.apache.solr.common.SolrInputDocument;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class KafkaBaseProcessor implements Consumer<String> {

	private static final Logger LOGGER = LoggerFactory.getLogger(KafkaMessageProcessor.class);

	private final SolrClient solrClient;
	private final HBaseClient hBaseClient;
	private final WebHookClient webHookClient;

	KafkaBaseProcessor(SolrClient solrClient, HBaseClient hBaseClient, WebHookClient webHookClient) {
		this.solrClient = solrClient;
		this.hBaseClient = hBaseClient;
		this.webHookClient = webHookClient;
	}

	/**
	 * An exception from the Solr write stops store before the HBase update and the callback.
	 * Callback errors, by contrast, are only logged.
	 */
	void store(DocumentMetadata doc) {
		writeToSolr(doc);
		hBaseClient.updateStatus(doc.getJobId(), doc.getStatus());
		sendCallback(doc);
	}

	/**
	 * The QUEUED stage must exist and be a Map, because it is read outside the try block. A
	 * missing stage would throw out of store after Solr and HBase were already written.
	 */
	private void sendCallback(DocumentMetadata doc) {
		if (((Map<String, Object>) doc.getStages().get(DocumentMetadata.ProcessingStatus.QUEUED.name())).containsKey("callbackUrl")){
			final String callbackUrl = ((Map<String, Object>) doc.getStages().get(DocumentMetadata.ProcessingStatus.QUEUED.name())).get("callbackUrl").toString();
			LOGGER.debug("Callback for jobId {}: {}", doc.getJobId(), callbackUrl);
			try {
				// The statusCode comes from the same status lookup that writeToSolr uses, so the
				// callback and the index report the same code.
				webHookClient.sendCallback(callbackUrl,
						DocumentSummary.builder().setJobId(doc.getJobId()).setStatus(doc.getStatus()).setStatusCode(StatusCodeUtil.JOB_STATUS_CODE_LOOKUP.get(doc.getStatus())).setTaskId(doc.getTaskId()).setSummary(doc.getSummary()).build());
			} catch (Exception ex){
				// Callback failures are logged and swallowed so that an unreachable endpoint does
				// not fail store after both stores were updated.
				LOGGER.error("Error calling sendCallback POST: {}  JobId: {}", ex, doc.getJobId());
			}
		}
	}

	/**
	 * Replaces any existing VALIDATED stage with a one-entry immutable map holding the error
	 * message. It also sets the given status and a summary whose description is msg and whose
	 * duration is 0.
	 */
	void addFailureInformation(DocumentMetadata metadata, String msg, String status) {
		metadata.getStages().put(DocumentMetadata.ProcessingStatus.VALIDATED.name(), new ImmutableMap.Builder<String, Object>().put("Error", msg).build());
		metadata.setStatus(status);
		DocumentSummary.Summary summary = DocumentSummary.Summary.builder().setDescription(msg).setDuration(0).build();
		metadata.setSummary(summary);
	}

	/**
	 * Same as the three-argument form, with the status fixed to ERROR.
	 */
	void addFailureInformation(DocumentMetadata metadata, String msg) {
		addFailureInformation(metadata, msg, DocumentMetadata.ProcessingStatus.ERROR.name());
	}

	private void writeToSolr(DocumentMetadata metadata) {
		final SolrInputDocument solrDocument = new SolrInputDocument();
		// The id is the job UUID's string form, and this is the value SolrClient.readDocument
		// queries on.
		solrDocument.addField("id", metadata.getJobId().toString());
		solrDocument.addField("taskId", metadata.getTaskId());
		solrDocument.addField("status", metadata.getStatus());
		solrDocument.addField("statusCode", StatusCodeUtil.JOB_STATUS_CODE_LOOKUP.get(metadata.getStatus()));
		// docJson stores the whole serialized metadata, stages included, next to the flat fields
		// that can be queried.
		solrDocument.addField("docJson", ObjectMapperFactory.serialize(metadata));
		solrClient.writeDocument(solrDocument);
	}
}
