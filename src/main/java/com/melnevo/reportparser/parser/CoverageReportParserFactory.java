/*
 * Maps each coverage format to a constructor reference, so callers can get a report parser by
 * format. The static table keyed by the format enum is filled once when the class loads and after
 * that is only read. createParser looks up the entry and calls its supplier, so every call returns
 * a new parser instance. A format with no entry makes createParser throw an AssertionError instead
 * of returning null.
 */
package com.melnevo.reportparser.parser;

import com.melnevo.reportparser.CoverageReportParserBase;
import com.melnevo.reportparser.parser.clover.CloverReportParser;
import com.melnevo.reportparser.parser.cobertura.CoberturaReportParser;
import com.melnevo.reportparser.parser.compact.MelnevoCompactCoverageReportParser;
import com.melnevo.reportparser.parser.ctc.CtcReportParser;
import com.melnevo.reportparser.parser.gcov.GcovReportParser;
import com.melnevo.reportparser.parser.jacoco.JaCoCoReportParser;
import com.melnevo.reportparser.parser.jlink.JLinkCsvCoverageReportParser;
import com.melnevo.reportparser.parser.lcov.LcovReportParser;
import com.melnevo.reportparser.parser.sonar.SonarGenericCoverageReportParser;

import java.util.EnumMap;
import java.util.function.Supplier;

public class CoverageReportParserFactory {

    /**
     * EnumMap orders entries by the enum's declaration order, whatever order they are put in. The
     * map is written only in the static block below.
     */
    private static final EnumMap<ECoverageFormat, Supplier<CoverageReportParserBase>> FACTORIES = new EnumMap<>(
            ECoverageFormat.class);

    static {
        //CHECKSTYLE OFF
        FACTORIES.put(ECoverageFormat.CLOVER, CloverReportParser::new);
        FACTORIES.put(ECoverageFormat.COBERTURA, CoberturaReportParser::new);
        FACTORIES.put(ECoverageFormat.MELNEVO_COMPACT_COVERAGE, MelnevoCompactCoverageReportParser::new);
        FACTORIES.put(ECoverageFormat.CTC, CtcReportParser::new);
        FACTORIES.put(ECoverageFormat.DOT_COVER, DotCoverReportParser::new);
        FACTORIES.put(ECoverageFormat.GCOV, GcovReportParser::new);
        FACTORIES.put(ECoverageFormat.GOLANG_COVERAGE, GolangCoverageReportParser::new);
        FACTORIES.put(ECoverageFormat.IEC_COVERAGE, IecCoverageReportParser::new);
        FACTORIES.put(ECoverageFormat.JACOCO, JaCoCoReportParser::new);
        FACTORIES.put(ECoverageFormat.LAUTERBACH_TRACE32, LauterbachTrace32CoverageReportParser::new);
        FACTORIES.put(ECoverageFormat.LCOV, LcovReportParser::new);
        FACTORIES.put(ECoverageFormat.LLVM, LlvmCoverageReportParser::new);
        FACTORIES.put(ECoverageFormat.SIMPLE, SimpleCoverageReportParser::new);
        FACTORIES.put(ECoverageFormat.VS_COVERAGE, VsCoverageReportParser::new);
        FACTORIES.put(ECoverageFormat.XCODE, XcodeCoverageReportParser::new);
        FACTORIES.put(ECoverageFormat.JLINK_CSV, JLinkCsvCoverageReportParser::new);
        FACTORIES.put(ECoverageFormat.SONAR_COVERAGE, SonarGenericCoverageReportParser::new);
        //CHECKSTYLE ON
    }

    /** Creates a new {@link CoverageReportParserBase} from the given coverage format. */
    public static CoverageReportParserBase createParser(ECoverageFormat format) {
        // computeIfAbsent acts here only as a lookup. For a registered format it returns the
        // stored supplier. For a missing format the mapping function throws before anything is
        // stored, so the table never changes. For example, LCOV yields LcovReportParser::new, and
        // get() then builds a new LcovReportParser.
        return FACTORIES.computeIfAbsent(format, f -> {
            throw new AssertionError("Missing factory for report format " + f);
        }).get();
    }

}
