package com.melnevo.reportparser.parser;

import com.melnevo.reportparser.CoverageReportParserBase;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.IntStream;

import org.solmerio.engine.sourcecode.coverage.CoverageInfoRetriever;
import org.solmerio.engine.sourcecode.coverage.ELineCoverage;
import org.solmerio.engine.sourcecode.coverage.LineCoverageInfo;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a dotCover detailed XML report: each {@code Statement} covers {@code Line}..{@code EndLine} of the file
 * that {@code FileIndices} lists for its {@code FileIndex}, covered when {@code Covered="True"}, else not covered.
 */
public class DotCoverReportParser extends CoverageReportParserBase {

	@Override
	public void parseCoverageReport(String report, CoverageInfoRetriever retriever) throws ReportParserException {
		Document document = parseXml(report);
		Map<String, LineCoverageInfo> infos = new HashMap<>();
		NodeList files = document.getElementsByTagName("File");
		for (int i = 0; i < files.getLength(); i++) {
			Element file = (Element) files.item(i);
			infos.put(file.getAttribute("Index"), retriever.getOrCreateLineCoverageInfo(file.getAttribute("Name")));
		}
		NodeList statements = document.getElementsByTagName("Statement");
		for (int i = 0; i < statements.getLength(); i++) {
			Element statement = (Element) statements.item(i);
			LineCoverageInfo info = infos.get(statement.getAttribute("FileIndex"));
			if (info == null) {
				throw new ReportParserException("Unknown FileIndex: " + statement.getAttribute("FileIndex"));
			}
			info.addLineCoverage(IntStream.rangeClosed(parseInt(statement.getAttribute("Line")),
					parseInt(statement.getAttribute("EndLine"))), "True".equals(statement.getAttribute("Covered"))
							? ELineCoverage.FULLY_COVERED : ELineCoverage.NOT_COVERED);
		}
	}
}
