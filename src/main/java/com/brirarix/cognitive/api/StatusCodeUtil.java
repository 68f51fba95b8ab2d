package com.brirarix.cognitive.api;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

public class StatusCodeUtil {

	public static final Map<String, Integer> JOB_STATUS_CODE_LOOKUP = ImmutableMap.of(
			DocumentMetadata.ProcessingStatus.OK.name(), 200,
			DocumentMetadata.ProcessingStatus.KO.name(), 422,
			DocumentMetadata.ProcessingStatus.ERROR.name(), 500,
			DocumentMetadata.ProcessingStatus.QUEUED.name(), 202,
			DocumentMetadata.ProcessingStatus.RECOGNISED.name(), 202,
			DocumentMetadata.ProcessingStatus.VALIDATED.name(), 202);
}
