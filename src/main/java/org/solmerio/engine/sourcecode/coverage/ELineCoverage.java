package org.solmerio.engine.sourcecode.coverage;

/** How far a source line is covered. */
public enum ELineCoverage {
	/** Every part of the line ran. */
	FULLY_COVERED,
	/** Some parts of the line ran, others did not. */
	PARTIALLY_COVERED,
	/** The line did not run. */
	NOT_COVERED
}
