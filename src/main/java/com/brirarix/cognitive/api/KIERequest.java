/*
 * Holds Feature, an immutable pair of a recognised value and its probability.
 */
package com.brirarix.cognitive.api;

public class KIERequest {

	public static class Feature {
		public final String value;
		public final double prob;

		public Feature(String value, double prob) {
			this.value = value;
			this.prob = prob;
		}
	}
}
