/*
 * Holds one stored item's name and cosine relevance, with an optional category, ordered so that
 * sorting lists the highest relevance first.
 */
package edu.raldalor.cs.mir.prototypes.model;

public class CCARelevanceResult implements Comparable<CCARelevanceResult> {

	private String name;
	private double relevance;
	private String category;

	public CCARelevanceResult(String name, double relevance) {
		this.name = name;
		this.relevance = relevance;
	}

	@Override
	public int compareTo(CCARelevanceResult comparedResult) {
		if (this.relevance < comparedResult.relevance)
			return 1;
		if (this.relevance > comparedResult.relevance)
			return -1;
		return 0;
	}

	public String getName() {
		return name;
	}

	public double getRelevance() {
		return relevance;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * Appends ".jpg" to the name for modality "t" and ".xml" otherwise, then pads the category to
	 * longestCategoryStringLength; e.g. width 8 and category "art" add 5 spaces. A negative
	 * difference adds none.
	 */
	public String toString(String modality, int longestCategoryStringLength) {
		return name + ("t".equals(modality) ? ".jpg" : ".xml") + " | "
				+ (category == null ? "" : category)
				+ addAlignmentSpace(longestCategoryStringLength - (category == null ? "" : category).length()) + " | "
				+ relevance;
	}

	private String addAlignmentSpace(int spaceLength) {
		String spaces = "";
		for (int i = 0; i < spaceLength; i++) {
			spaces += " ";
		}
		return spaces;
	}
}
