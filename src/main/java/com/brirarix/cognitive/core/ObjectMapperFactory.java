/*
 * Shares one Jackson ObjectMapper, which is thread-safe once configured, for all JSON reading and
 * writing.
 */
package com.brirarix.cognitive.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class ObjectMapperFactory {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	public static String serialize(Object value) {
		try {
			return MAPPER.writeValueAsString(value);
		} catch (JsonProcessingException e) {
			// Rethrown unchecked so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Malformed JSON throws here; KafkaMessageProcessor catches and logs it.
	 */
	public static <T> T deserialize(String json, Class<T> type) throws JsonProcessingException {
		return MAPPER.readValue(json, type);
	}
}
