package com.melnevo.reportparser.parser.jacoco;

import com.melnevo.reportparser.CoverageReportParserBase;
import com.melnevo.reportparser.parser.ReportParserException;

import org.solmerio.engine.sourcecode.coverage.CoverageInfoRetriever;
import org.solmerio.engine.sourcecode.coverage.ELineCoverage;
import org.solmerio.engine.sourcecode.coverage.LineCoverageInfo;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a JaCoCo XML report: each {@code sourcefile} of each {@code package}, as {@code <package>/<file>}. A line
 * with no covered instructions is not covered, one with no missed instructions or branches covered, else partially.
 */
public class JaCoCoReportParser extends CoverageReportParserBase {

	@Override
	public void parseCoverageReport(String report, CoverageInfoRetriever retriever) throws ReportParserException {
		NodeList packages = parseXml(report).getElementsByTagName("package");
		for (int i = 0; i < packages.getLength(); i++) {
			Element pkg = (Element) packages.item(i);
			String prefix = pkg.getAttribute("name").isEmpty() ? "" : pkg.getAttribute("name") + "/";
			NodeList files = pkg.getElementsByTagName("sourcefile");
			for (int j = 0; j < files.getLength(); j++) {
				Element file = (Element) files.item(j);
				LineCoverageInfo info = retriever.getOrCreateLineCoverageInfo(prefix + file.getAttribute("name"));
				NodeList lines = file.getElementsByTagName("line");
				for (int k = 0; k < lines.getLength(); k++) {
					Element line = (Element) lines.item(k);
					info.addLineCoverage(parseInt(line.getAttribute("nr")),
							parseInt(line.getAttribute("ci")) == 0 ? ELineCoverage.NOT_COVERED
									: parseInt(line.getAttribute("mi")) == 0 && parseInt(line.getAttribute("mb")) == 0
											? ELineCoverage.FULLY_COVERED : ELineCoverage.PARTIALLY_COVERED);
				}
			}
		}
	}
}
