package com.melnevo.reportparser.parser;

import org.solmerio.lib.commons.js_export.ExportToTypeScript;

/**
 * Coverage formats known to the coverage parser. Whenever a new format is added here, it must also be registered in
 * {@link CoverageReportParserFactory#createParser(ECoverageFormat)}.
 */
@ExportToTypeScript
public enum ECoverageFormat {

	/** Clover coverage. */
	CLOVER,
	/** Cobertura coverage. */
	COBERTURA,
	/** Melnevo proprietary compact coverage. */
	MELNEVO_COMPACT_COVERAGE,
	/** CTC++ coverage. */
	CTC,
	/** GNU gcov coverage. */
	GCOV,
	/** DotCover (JetBrains Rider / Resharper). */
	DOT_COVER,
	/** Go. */
	// Uses the default 'go test ./...' coverage format.
	GOLANG_COVERAGE,
	/** The Intelligent Electric Coverage (IEC) format. */
	IEC_COVERAGE,
	/** Jacoco coverage. */
	JACOCO,
	/** Lauterbach TRACE32. */
	LAUTERBACH_TRACE32,
	/** LCOV coverage. */
	LCOV,
	/** C/C++ Coverage (llvm-cov). */
	LLVM,
	/** Simple coverage format. */
	SIMPLE,
	/** VS Coverage */
	VS_COVERAGE,
	/** Xcode Coverage Scheme */
	XCODE,
	/** SEGGER J-Link Trace Access Client JLC Converter csv output format **/
	JLINK_CSV,
	/** Sonar Generic coverage. */
	SONAR_COVERAGE
}
