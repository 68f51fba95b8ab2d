/*
 * Immutable AutoValue job summary, built through its builder and serialized by Jackson via its
 * getX methods. The application test expects it to serialize to the keys jobId, status,
 * statusCode, taskId and summary.
 */
package com.brirarix.cognitive.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.UUID;

import org.checkerframework.checker.nullness.qual.Nullable;

@AutoValue
public abstract class DocumentSummary {

	public abstract UUID getJobId();

	public abstract String getStatus();

	/**
	 * Nullable properties may be left unset on the builder. For jobId and status, build() throws
	 * if they are unset, and their setters reject null.
	 */
	@Nullable
	public abstract Integer getStatusCode();

	@Nullable
	public abstract String getTaskId();

	@Nullable
	public abstract Summary getSummary();

	public static Builder builder() {
		return new AutoValue_DocumentSummary.Builder();
	}

	@AutoValue.Builder
	public abstract static class Builder {
		public abstract Builder setJobId(UUID jobId);
		public abstract Builder setStatus(String status);
		public abstract Builder setStatusCode(Integer statusCode);
		public abstract Builder setTaskId(String taskId);
		public abstract Builder setSummary(Summary summary);
		public abstract DocumentSummary build();
	}

	@AutoValue
	public abstract static class Summary {

		public abstract String getDescription();

		public abstract long getDuration();

		public static Builder builder() {
			return new AutoValue_DocumentSummary_Summary.Builder();
		}

		/**
		 * Jackson builds a Summary through this factory because AutoValue classes have no setters.
		 * A missing duration arrives as 0, and a missing description makes setDescription throw.
		 */
		@JsonCreator
		static Summary of(@JsonProperty("description") String description, @JsonProperty("duration") long duration) {
			return builder().setDescription(description).setDuration(duration).build();
		}

		@AutoValue.Builder
		public abstract static class Builder {
			public abstract Builder setDescription(String description);
			public abstract Builder setDuration(long duration);
			public abstract Summary build();
		}
	}
}
