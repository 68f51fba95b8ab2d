/*
 * Maps job status names to HTTP codes; the three in-progress states all map to 202.
 */
package com.brirarix.cognitive.api;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

public class StatusCodeUtil {

	/**
	 * Unknown status names are absent, so get returns null for them.
	 */
	public static final Map<String, Integer> JOB_STATUS_CODE_LOOKUP = ImmutableMap.of(
			"OK", 200, "KO", 422, "ERROR", 500, "QUEUED", 202, "RECOGNISED", 202, "VALIDATED", 202);
}
