/*
 * Checks ProvidedFeaturesTemplater. By default it returns the properties under the QUEUED stage as
 * features. With a custom template map, an expression it cannot evaluate ends in a
 * RuntimeException naming that template.
 */
package com.brirarix.cognitive.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.brirarix.cognitive.api.DocumentMetadata;

import java.util.Map;

import org.junit.jupiter.api.Test;

class ProvidedFeaturesTemplaterTest {

	private final DocumentMetadata doc = new DocumentMetadata();

	@Test
	void templatesThePropertiesFromTheQueuedStage() {
		doc.getStages().put("QUEUED", Map.of("docType", "invoice"));
		assertEquals(Map.of("docType", "invoice"), new ProvidedFeaturesTemplater().getFeatures(doc));
	}

	@Test
	void failsOnATemplateThatCannotBeEvaluated() {
		doc.getStages().put("QUEUED", Map.of());
		// The template metadata.( cannot be evaluated; the error message quotes its text.
		ProvidedFeaturesTemplater templater = new ProvidedFeaturesTemplater(Map.of("x", "metadata.("));
		assertEquals("Unable to template value metadata.(", assertThrows(RuntimeException.class, () -> templater.getFeatures(doc)).getMessage());
	}
}
