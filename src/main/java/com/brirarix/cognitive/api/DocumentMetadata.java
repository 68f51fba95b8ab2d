/*
 * Mutable job record that Jackson fills from each Kafka message; processing changes only status
 * and summary.
 */
package com.brirarix.cognitive.api;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DocumentMetadata {

	public enum ProcessingStatus { QUEUED, RECOGNISED, VALIDATED, OK, KO, ERROR }

	private UUID jobId;
	private String taskId;
	/**
	 * A plain string, not ProcessingStatus, so a message may carry any status text.
	 */
	private String status;
	/**
	 * Starts empty, not null, and getStages returns this same map, so callers add stages by
	 * putting into it; keys are status names such as QUEUED.
	 */
	private Map<String, Object> stages = new HashMap<>();
	private DocumentSummary.Summary summary;

	public UUID getJobId() {
		return jobId;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Map<String, Object> getStages() {
		return stages;
	}

	public DocumentSummary.Summary getSummary() {
		return summary;
	}

	public void setSummary(DocumentSummary.Summary summary) {
		this.summary = summary;
	}
}
