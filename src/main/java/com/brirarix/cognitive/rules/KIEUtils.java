/*
 * Static helpers around rule evaluation of documents. They turn a validation result into the
 * document's VALIDATED stage, status and summary, build a rule-data class name from a document
 * type, and collect extracted values from the RECOGNISED stage into request features. None of them
 * store the document; they only read or change it in memory.
 */
package com.brirarix.cognitive.rules;

import com.brirarix.cognitive.api.DocumentMetadata;
import com.brirarix.cognitive.api.DocumentSummary;
import com.brirarix.cognitive.api.KIERequest;
import com.brirarix.cognitive.api.KIEResponse;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KIEUtils {

	private static final Logger LOGGER = LoggerFactory.getLogger(KIEUtils.class);

	/**
	 * An empty failed collection gives status OK; any entries give KO, with their string form put
	 * into both the stage message and the summary. Either branch replaces any existing VALIDATED
	 * entry, and failed must not be null.
	 */
	public static void evaluateValidationResults(DocumentMetadata doc, KIEResponse.ValidationResult validationResult){
		if (validationResult.failed.isEmpty()) {
			LOGGER.debug("JobId {} passed all rules", doc.getJobId());
			doc.getStages().put(DocumentMetadata.ProcessingStatus.VALIDATED.name(), new ImmutableMap.Builder<String, Object>().put(DocumentMetadata.ProcessingStatus.OK.name(), "Passed all rules").build());
			doc.setStatus(DocumentMetadata.ProcessingStatus.OK.name());
			doc.setSummary(DocumentSummary.Summary.builder().setDescription("Document validated. All rules passed.").setDuration(0).build());
		} else {
			LOGGER.debug("JobId {} failed rules {}", doc.getJobId(), validationResult.failed);
			doc.getStages().put(DocumentMetadata.ProcessingStatus.VALIDATED.name(), new ImmutableMap.Builder<String, Object>().put(DocumentMetadata.ProcessingStatus.KO.name(), "Failed rules: "+validationResult.failed).build());
			doc.setStatus(DocumentMetadata.ProcessingStatus.KO.name());
			doc.setSummary(DocumentSummary.Summary.builder().setDescription("Document KO.\nFailed rules: " +validationResult.failed).setDuration(0).build());
		}
	}

	public static String getRuleDataClassName(String docType){
		// For example, docType Invoice gives com.brirarix.cognitiv.rules.RuleInvoiceDOBJContext.
		return String.format("com.brirarix.cognitiv.rules.Rule%sDOBJContext", docType);
	}

	/**
	 * The RECOGNISED stage must exist, or forEach on null throws. Each entry maps a capability
	 * name to a map that must hold extracted.value, and a missing part throws a RuntimeException
	 * naming the capability.
	 */
	public static Map<String, Object> getExtractedFeatures(DocumentMetadata doc){
		final Map<String, Map> recognised = (Map<String, Map>) doc.getStages().get(DocumentMetadata.ProcessingStatus.RECOGNISED.name());
		ImmutableMap.Builder<String, Object> builder = new ImmutableMap.Builder<>();
		recognised.forEach((k, v) -> {
				if (!v.containsKey("extracted")){
					throw new RuntimeException("Capability "+k+" does not contain an extracted section");
				}
				final Map<String, Object> extracted = (Map<String, Object>) v.get("extracted");
				if (!extracted.containsKey("value")){
					throw new RuntimeException("Capability "+k+" does not contain an extracted.value");
				}
				// prob defaults to 1.0, and the cast needs a stored prob to be a Double, so an
				// Integer prob throws ClassCastException. For example, {value: 42, prob: 0.8}
				// yields Feature("42", 0.8).
				builder.put(k,  new KIERequest.Feature(extracted.get("value").toString(), (double) extracted.getOrDefault("prob", 1d)));
		});
		return builder.build();
	}
}
