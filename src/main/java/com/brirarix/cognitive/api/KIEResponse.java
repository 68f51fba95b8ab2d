/*
 * Holds ValidationResult, whose failed list names the rules that did not pass.
 */
package com.brirarix.cognitive.api;

import java.util.List;

public class KIEResponse {

	public static class ValidationResult {
		public List<String> failed;
	}
}
