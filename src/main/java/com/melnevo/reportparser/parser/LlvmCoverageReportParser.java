package com.melnevo.reportparser.parser;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melnevo.reportparser.CoverageReportParserBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.solmerio.engine.commons.util.JsonSerializationException;
import org.solmerio.engine.commons.util.JsonUtils;
import org.solmerio.engine.sourcecode.coverage.CoverageInfoRetriever;
import org.solmerio.engine.sourcecode.coverage.ELineCoverage;
import org.solmerio.engine.sourcecode.coverage.LineCoverageInfo;

/**
 * Branch data is applied first. Segment data then fills only lines that no branch touched.
 */
public class LlvmCoverageReportParser extends CoverageReportParserBase {

	private static final String LLVM_COVERAGE_TYPE = "llvm.coverage.json.export";

	private enum ELlvmCoverageReportVersion {
		VERSION_2_0_0("2.0.0"),
		VERSION_2_0_1("2.0.1"),
		VERSION_3_0_0("3.0.0"),
		VERSION_3_0_1("3.0.1");

		private final String versionString;

		ELlvmCoverageReportVersion(String versionString) {
			this.versionString = versionString;
		}

		public String getVersionString() {
			return versionString;
		}
	}

	@Override
	public void parseCoverageReport(String report, CoverageInfoRetriever retriever) throws ReportParserException {
		try {
			// A first pass reads only version and type, so unsupported reports are rejected before
			// the full structure is mapped.
			LlvmCoverageJsonVersionAndType versionAndType = JsonUtils.deserializeFromJsonWithNullCheck(report,
					LlvmCoverageJsonVersionAndType.class);
			ELlvmCoverageReportVersion version = checkTypeAndVersion(versionAndType);

			// All known versions share one layout. The default is reached only if a constant is
			// added without a case here.
			switch (version) {
			case VERSION_2_0_0:
			case VERSION_2_0_1:
			case VERSION_3_0_0:
			case VERSION_3_0_1:
				parseVersion2Report(report, retriever);
				break;
			default:
				throw new ReportParserException(
						"Unsupported LLVM report format version: " + version.getVersionString());
			}
		} catch (JsonSerializationException e) {
			throw new ReportParserException("Unable to parse LLVM Coverage JSON report", e);
		}
	}

	/** Checks if the report is of an LLVM Coverage type and has a supported version. */
	private static ELlvmCoverageReportVersion checkTypeAndVersion(LlvmCoverageJsonVersionAndType typeAndVersion)
			throws ReportParserException {
		// A missing type is null, which never equals the constant, so it is rejected too.
		if (!LLVM_COVERAGE_TYPE.equals(typeAndVersion.type)) {
			throw new ReportParserException(
					"Unsupported LLVM Coverage Report Type: " + typeAndVersion.type + ". Expected '"
							+ LLVM_COVERAGE_TYPE + "'.");
		}

		// Exact string match only: "3.0" or "3.0.2" are rejected.
		for (ELlvmCoverageReportVersion version : ELlvmCoverageReportVersion.values()) {
			if (version.getVersionString().equals(typeAndVersion.version)) {
				return version;
			}
		}

		// Lists every constant, e.g. "2.0.0, 2.0.1, 3.0.0, 3.0.1".
		String supportedVersions =
				Arrays.stream(ELlvmCoverageReportVersion.values())
						.map(ELlvmCoverageReportVersion::getVersionString)
						.collect(Collectors.joining(", "));
		throw new ReportParserException(
				"Unsupported LLVM Coverage Report Version: " + typeAndVersion.version + ". Supported: "
						+ supportedVersions);
	}

	private static void parseVersion2Report(String report, CoverageInfoRetriever retriever)
			throws JsonSerializationException {
		LlvmCoverageJson json = JsonUtils.deserializeFromJsonWithNullCheck(report, LlvmCoverageJson.class);

		for (LlvmCoverageData coverageData : json.data) {
			parseCoverageData(coverageData, retriever);
		}
	}

	private static void parseCoverageData(LlvmCoverageData data, CoverageInfoRetriever retriever) {
		for (LlvmFileCoverage fileCoverage : data.coveragePerFile) {
			LineCoverageInfo coverageInfo = retriever.getOrCreateLineCoverageInfo(fileCoverage.filename);
			parseFileCoverage(fileCoverage, coverageInfo);
		}
	}

	private static void parseFileCoverage(LlvmFileCoverage fileCoverage, LineCoverageInfo lineCoverageInfo) {
		// Branch coverage takes precedence, since branch conditions can often run over multiple lines and thus are not entirely contained within a segment, i.e., one segment might be partially covered while the branch spanning it overall is considered to be fully covered.
		Set<Integer> processedLines = parseBranchCoverageInformation(fileCoverage, lineCoverageInfo);
		parseSegmentCoverageInfo(fileCoverage, lineCoverageInfo, processedLines);
	}

	/**
	 * Parses all branch coverage informations by adding each partially covered line with {@link ELineCoverage#FULLY_COVERED},
	 * {@link ELineCoverage#NOT_COVERED} or {@link ELineCoverage#PARTIALLY_COVERED} to
	 * the given file coverage info. Executable lines that aren't add according to this information can later be easily determined by the method calling this one, because they'll not be returned in the set of the processed lines.
	 *
	 * @return A sets of ints containing all the processed lines.
	 */
	private static Set<Integer> parseBranchCoverageInformation(LlvmFileCoverage fileCoverage, LineCoverageInfo lineCoverageInfo) {
		// Only an explicit null in the JSON gets here, since the field starts as an empty list.
		// The empty set is only read by the caller.
		if (fileCoverage.branches == null) {
			return Collections.emptySet();
		}

		Set<Integer> processedLines = new HashSet<>();

		for (LlvmBranchInformation branch : fileCoverage.branches) {
			// The lower-bound check ends the loop if line wraps past Integer.MAX_VALUE. lineEnd
			// below lineStart yields no lines. Lines 4 to 6 give 4, 5 and 6.
			for (int line = branch.lineStart; line <= branch.lineEnd && line >= branch.lineStart; line++) {
				ELineCoverage coverage;
				// Counts 3 and 2 give full, 0 and 0 none, 3 and 0 partial.
				if (branch.executionCount > 0 && branch.falseExecutionCount > 0) {
					coverage = ELineCoverage.FULLY_COVERED;
				} else if (branch.executionCount == 0 && branch.falseExecutionCount == 0) {
					coverage = ELineCoverage.NOT_COVERED;
				} else {
					coverage = ELineCoverage.PARTIALLY_COVERED;
				}
				processedLines.add(line);
				lineCoverageInfo.addLineCoverage(line, coverage);
			}
		}
		return processedLines;
	}

	private static void parseSegmentCoverageInfo(LlvmFileCoverage fileCoverage, LineCoverageInfo lineCoverageInfo,
			Set<Integer> processedLines) {
		// The last segment only marks where the previous one ends. With fewer than two segments
		// nothing is added.
		for (int i = 0; i < fileCoverage.segments.size() - 1; i++) {
			// There may be several `segments` referencing the same line.
			// But a code line is only covered if all segments referencing it are covered.
			// A wrongly handled segment might also overwrite the branch coverage information.
			LlvmCoverageSegment currentSegment = fileCoverage.segments.get(i);
			// A segment without a count adds nothing but still ends the one before it.
			if (!currentSegment.hasCount) {
				continue;
			}

			LlvmCoverageSegment nextSegment = fileCoverage.segments.get(i + 1);
			int startLine = currentSegment.line;
			int endLine = nextSegment.line;

			// A non-entry segment resumes mid-line, so its first line belongs to an earlier
			// segment. From line 5 to line 8 this covers 6 onward.
			if (!currentSegment.isRegionEntry && startLine == endLine) {
				continue;
			}
			if (!currentSegment.isRegionEntry && startLine < endLine) {
				startLine++;
			}
			IntStream segmentLines;
			// Column 1 means the next segment starts at the beginning of endLine. From 10 to (12,
			// 1) gives 10 and 11; to (12, 5) gives 10 to 12.
			if (nextSegment.col == 1) {
				// segment ends before the next line, so it does not cover it
				segmentLines = IntStream.range(startLine, endLine);
			} else {
				segmentLines = IntStream.rangeClosed(startLine, endLine);
			}

			ELineCoverage howCovered = ELineCoverage.FULLY_COVERED;
			// Segments never yield partial coverage: a count of 0 means not covered, 1 or more
			// means fully covered.
			if (currentSegment.count < 1) {
				howCovered = ELineCoverage.NOT_COVERED;
			}
			// Lines set from branch data are skipped, so branch results are not overwritten.
			lineCoverageInfo.addLineCoverage(segmentLines.filter(line -> !processedLines.contains(line)), howCovered);
		}
	}

	/**
	 * A version and type information about the JSON report.
	 */
	@SuppressWarnings("unused")
	private static class LlvmCoverageJsonVersionAndType {
		private String version;
		private String type;
	}

	@SuppressWarnings("unused")
	private static class LlvmCoverageJson {
		private List<LlvmCoverageData> data;
	}

	@SuppressWarnings("unused")
	private static class LlvmCoverageData {
		/**
		 * Read from the JSON key "files".
		 */
		@JsonProperty("files")
		private List<LlvmFileCoverage> coveragePerFile;
	}

	@SuppressWarnings("unused")
	private static class LlvmFileCoverage {
		private String filename;
		/**
		 * If a key is absent, its list stays empty.
		 */
		private final List<LlvmCoverageSegment> segments = new ArrayList<>();
		private final List<LlvmBranchInformation> branches = new ArrayList<>();
	}

	/**
	 * Read from a JSON array by position, in field declaration order: line, col, count, hasCount,
	 * isRegionEntry, isGapRegion. Reordering the fields changes the mapping.
	 */
	@JsonFormat(shape = JsonFormat.Shape.ARRAY)
	@SuppressWarnings("unused")
	private static class LlvmCoverageSegment {
		@JsonFormat(shape = JsonFormat.Shape.NUMBER)
		private int line;

		@JsonFormat(shape = JsonFormat.Shape.NUMBER)
		private int col;

		/**
		 * A long, since execution counts can exceed the int range.
		 */
		@JsonFormat(shape = JsonFormat.Shape.NUMBER)
		private long count;

		@JsonFormat(shape = JsonFormat.Shape.BOOLEAN)
		private boolean hasCount;

		@JsonFormat(shape = JsonFormat.Shape.BOOLEAN)
		private boolean isRegionEntry;

		@JsonFormat(shape = JsonFormat.Shape.BOOLEAN)
		private boolean isGapRegion;
	}

	/**
	 * Also positional: nine numbers in field declaration order.
	 */
	@JsonFormat(shape = JsonFormat.Shape.ARRAY)
	@SuppressWarnings("unused")
	private static class LlvmBranchInformation {
		@JsonFormat(shape = JsonFormat.Shape.NUMBER)
		private int lineStart;

		@JsonFormat(shape = JsonFormat.Shape.NUMBER)
		private int columnStart;

		@JsonFormat(shape = JsonFormat.Shape.NUMBER)
		private int lineEnd;

		@JsonFormat(shape = JsonFormat.Shape.NUMBER)
		private int columnEnd;

		@JsonFormat(shape = JsonFormat.Shape.NUMBER)
		private long executionCount;

		@JsonFormat(shape = JsonFormat.Shape.NUMBER)
		private long falseExecutionCount;

		@JsonFormat(shape = JsonFormat.Shape.NUMBER)
		private int fileId;

		@JsonFormat(shape = JsonFormat.Shape.NUMBER)
		private int expandedFileId;

		@JsonFormat(shape = JsonFormat.Shape.NUMBER)
		private int kind;
	}
}
