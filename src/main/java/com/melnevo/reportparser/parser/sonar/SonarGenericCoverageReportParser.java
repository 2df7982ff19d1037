package com.melnevo.reportparser.parser.sonar;

import com.melnevo.reportparser.CoverageReportParserBase;
import com.melnevo.reportparser.parser.ReportParserException;

import org.solmerio.engine.sourcecode.coverage.CoverageInfoRetriever;
import org.solmerio.engine.sourcecode.coverage.ELineCoverage;
import org.solmerio.engine.sourcecode.coverage.LineCoverageInfo;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a Sonar generic coverage XML report: each {@code lineToCover} of each {@code file}. A line not covered is
 * not covered, one with fewer covered branches than branches to cover partially, else covered.
 */
public class SonarGenericCoverageReportParser extends CoverageReportParserBase {

	@Override
	public void parseCoverageReport(String report, CoverageInfoRetriever retriever) throws ReportParserException {
		NodeList files = parseXml(report).getElementsByTagName("file");
		for (int i = 0; i < files.getLength(); i++) {
			Element file = (Element) files.item(i);
			LineCoverageInfo info = retriever.getOrCreateLineCoverageInfo(file.getAttribute("path"));
			NodeList lines = file.getElementsByTagName("lineToCover");
			for (int j = 0; j < lines.getLength(); j++) {
				Element line = (Element) lines.item(j);
				boolean partial = line.hasAttribute("branchesToCover") && parseInt(
						line.getAttribute("coveredBranches")) < parseInt(line.getAttribute("branchesToCover"));
				info.addLineCoverage(parseInt(line.getAttribute("lineNumber")),
						"false".equals(line.getAttribute("covered")) ? ELineCoverage.NOT_COVERED
								: partial ? ELineCoverage.PARTIALLY_COVERED : ELineCoverage.FULLY_COVERED);
			}
		}
	}
}
