/*
 * Checks KIEUtils: turning a validation result into a status, stage entry and summary on the
 * document, and reading recognised values into features. JUnit makes a new instance per test, so
 * each test starts from an empty DocumentMetadata, though within the first test the second
 * evaluation overwrites the first.
 */
package com.brirarix.cognitive.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.brirarix.cognitive.api.DocumentMetadata;
import com.brirarix.cognitive.api.KIERequest;
import com.brirarix.cognitive.api.KIEResponse;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class KIEUtilsTest {

	private final DocumentMetadata doc = new DocumentMetadata();

	@Test
	void okWhenNoRuleFailedElseKoWithTheFailedRules() {
		KIEResponse.ValidationResult result = new KIEResponse.ValidationResult();
		// An empty failed list means every rule passed, giving status OK.
		result.failed = List.of();
		KIEUtils.evaluateValidationResults(doc, result);
		assertEquals("OK", doc.getStatus());
		assertEquals("Document validated. All rules passed.", doc.getSummary().getDescription());
		result.failed = List.of("R1", "R2");
		KIEUtils.evaluateValidationResults(doc, result);
		assertEquals("KO", doc.getStatus());
		// On KO the stage VALIDATED maps KO to "Failed rules: " plus the list's toString, here
		// [R1, R2].
		assertEquals(Map.of("KO", "Failed rules: [R1, R2]"), doc.getStages().get("VALIDATED"));
		// The description puts "Document KO." and that same text on two lines.
		assertEquals("Document KO.\nFailed rules: [R1, R2]", doc.getSummary().getDescription());
	}

	@Test
	void extractsTheRecognisedValues() {
		// RECOGNISED maps each capability name to a map whose extracted entry holds value and
		// prob; here name yields Feature("Ann", 0.5).
		doc.getStages().put("RECOGNISED", Map.of("name", Map.of("extracted", Map.of("value", "Ann", "prob", 0.5))));
		KIERequest.Feature feature = (KIERequest.Feature) KIEUtils.getExtractedFeatures(doc).get("name");
		assertEquals("Ann", feature.value);
		assertEquals(0.5, feature.prob);
	}

	@Test
	void failsWithoutExtractedOrItsValue() {
		// A capability without an extracted key fails first; an extracted map without value fails
		// next, each message naming the capability.
		doc.getStages().put("RECOGNISED", Map.of("name", Map.of()));
		assertEquals("Capability name does not contain an extracted section", assertThrows(RuntimeException.class, () -> KIEUtils.getExtractedFeatures(doc)).getMessage());
		doc.getStages().put("RECOGNISED", Map.of("name", Map.of("extracted", Map.of())));
		assertEquals("Capability name does not contain an extracted.value", assertThrows(RuntimeException.class, () -> KIEUtils.getExtractedFeatures(doc)).getMessage());
	}
}
