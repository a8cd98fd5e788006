/*
 * Draws one chart per series kind, plus checks on date axes and series registration, and asserts
 * on the PDF text that comes out. A test builds a Chart, usually through chartWith, and hands it
 * to draw or assertDrawnInRed. draw places the chart on a one-page Document and returns the PDF as
 * a string. Each test then searches that string for colour operators or exact rectangle and path
 * coordinates. The coordinates come from a 400 by 300 chart whose plot runs from about 55 to 387
 * across and up from 447 on the page, and the comments at each assertion trace how they follow
 * from the series values.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedXAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.DateTime100PercentStackedAreaSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.DateTime100PercentStackedAreaSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.DateTimeBarSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.DateTimeLineSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.DateTimeStackedBarSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.DateTimeStackedBarSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.DateTimeStackedColumnSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.DateTimeStackedColumnSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.Indexed100PercentStackedBarSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.Indexed100PercentStackedBarSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.Indexed100PercentStackedColumnSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.Indexed100PercentStackedColumnSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedAreaSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedBarSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedColumnSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedLineSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedStackedColumnSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedStackedColumnSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedStackedLineSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedStackedLineSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.LegendXYSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.PieSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYScatterSeries;
import java.nio.charset.StandardCharsets;
import java.util.GregorianCalendar;
import org.junit.jupiter.api.Test;

/**
 * One chart per series kind, drawn through Document.draw; the content stream is left uncompressed
 * so the series' own color (pure red, written "1 0 0 rg" or "1 0 0 RG") can be found in it.
 */
class ChartingJobsTest
{
	/**
	 * The series colour is set to this so that it prints as the operands 1 0 0 before rg or RG;
	 * assertDrawnInRed looks for exactly that text.
	 */
	private static final RgbColor RED = new RgbColor(255, 0, 0);

	/**
	 * ISO-8859-1 maps every byte to exactly one char, so the binary parts of the file survive the
	 * conversion and searches for operators match byte for byte.
	 */
	private static String draw(Chart chart) throws Exception
	{
		Document document = new Document();
		// Level 0 leaves the page's content stream unfiltered, which is what lets every assertion
		// read operators and coordinates as plain text.
		document.setCompressionLevel(0);
		Page page = new Page();
		page.getElements().add(chart);
		document.getPages().add(page);
		return new String(document.draw(), StandardCharsets.ISO_8859_1);
	}

	/**
	 * paintOperator is "rg" for a fill colour and "RG" for a stroke colour. One occurrence of "1 0
	 * 0 " followed by it anywhere in the file is enough, so this shows that the colour was set,
	 * not where it was painted.
	 */
	private static void assertDrawnInRed(Chart chart, String paintOperator) throws Exception
	{
		String pdf = draw(chart);
		assertTrue(pdf.startsWith("%PDF"));
		assertTrue(pdf.contains("1 0 0 " + paintOperator), "series color " + paintOperator + " missing");
	}

	/**
	 * The header title takes room at the top of the chart. With it, the scatter plot's y axis tops
	 * out at 721.5; in the tests below that build a bare Chart it tops out at 737.
	 */
	private static Chart chartWith(LegendXYSeries series)
	{
		Chart chart = new Chart(0, 0, 400, 300);
		chart.getHeaderTitles().add(new Title("Sales"));
		chart.getPrimaryPlotArea().getSeries().add(series);
		return chart;
	}

	@Test
	void lineSeriesIsStroked() throws Exception
	{
		IndexedLineSeries series = new IndexedLineSeries("Line");
		series.setColor(RED);
		series.getValues().add(new float[] { 3, 7, 5 });
		assertDrawnInRed(chartWith(series), "RG");
	}

	@Test
	void dataLabelsAreDrawnOnceEachInClosedGraphicsStates() throws Exception
	{
		IndexedLineSeries series = new IndexedLineSeries("Line");
		series.getValues().add(new float[] { 33, 71, 52 });
		series.setDataLabel(new ValuePositionDataLabel(true));
		String pdf = draw(chartWith(series));
		// split with limit -1 keeps trailing empty parts, so n occurrences of "(71)" give n + 1
		// parts; 2 means the label of 71 is written exactly once.
		assertEquals(2, pdf.split("\\(71\\)", -1).length, "one label of 71");
		// (?m) makes ^ and $ match at line ends, so this counts lines holding a lone q against
		// lines holding a lone Q; equal counts mean every saved graphics state is restored.
		assertEquals(pdf.split("(?m)^q$", -1).length, pdf.split("(?m)^Q$", -1).length, "each q has its Q");
	}

	@Test
	void columnSeriesIsFilled() throws Exception
	{
		IndexedColumnSeries series = new IndexedColumnSeries("Columns");
		series.setColor(RED);
		series.getValues().add(new float[] { 3, 7, 5 });
		assertDrawnInRed(chartWith(series), "rg");
	}

	@Test
	void barSeriesIsFilled() throws Exception
	{
		IndexedBarSeries series = new IndexedBarSeries("Bars");
		series.setColor(RED);
		series.getValues().add(new float[] { 3, 7, 5 });
		assertDrawnInRed(chartWith(series), "rg");
	}

	@Test
	void dateTimeBarSeriesIsFilled() throws Exception
	{
		DateTimeBarSeries series = new DateTimeBarSeries("Dates");
		series.setColor(RED);
		// Two values on consecutive days give the date axis two slots.
		series.getValues().add(4, new GregorianCalendar(2024, 0, 1));
		series.getValues().add(6, new GregorianCalendar(2024, 0, 2));
		assertDrawnInRed(chartWith(series), "rg");
	}

	@Test
	void areaSeriesIsFilled() throws Exception
	{
		IndexedAreaSeries series = new IndexedAreaSeries("Area");
		series.setColor(RED);
		series.getValues().add(new float[] { 3, 7, 5 });
		assertDrawnInRed(chartWith(series), "rg");
	}

	@Test
	void scatterSeriesDrawsMarkers() throws Exception
	{
		XYScatterSeries series = new XYScatterSeries("Points", Marker.getSquare(3));
		series.setColor(RED);
		series.getValues().add(1, 2);
		series.getValues().add(4, 8);
		series.getValues().add(10, 5);
		series.setDataLabel(new XYScatterDataLabel(true));
		String pdf = draw(chartWith(series));
		// Markers are stroked, so the series colour shows up as RG.
		assertTrue(pdf.contains("1 0 0 RG"));
		// x 0..12 across 55..380.21, y 0..9 up from 447 to 721.5: a 6-point square around each point
		assertTrue(pdf.contains("79.1 505 6 6 re"), "marker at (1, 2)");
		// Traced: one x unit is 325.21 / 12 = 27.1 and one y unit is 274.5 / 9 = 30.5. So (4, 8)
		// is centred at 55 + 108.4 = 163.4 and 447 + 244 = 691, and the 6-point square starts 3
		// below and to the left of that point, at 160.4 688.
		assertTrue(pdf.contains("160.4 688 6 6 re"), "marker at (4, 8)");
		// Traced: 55 + 10 × 27.1 − 3 = 323.01 and 447 + 5 × 30.5 − 3 = 596.5.
		assertTrue(pdf.contains("323.01 596.5 6 6 re"), "marker at (10, 5)");
		// The marker of (1, 2) is centred at y 447 + 2 × 30.5 = 508, and the label's translation
		// lies 10 above it, at 518.
		assertTrue(pdf.contains("1 0 0 1 79.32 518 cm"), "label of (1, 2) centred over its marker, 10 above its centre");
	}

	@Test
	void singleScatterPointDrawsItsMarker() throws Exception
	{
		XYScatterSeries series = new XYScatterSeries("Point", Marker.getSquare(3));
		// The marker's left at 345.52 puts its centre at 348.52. That is 293.52 past 55 for x = 4,
		// or 73.38 per unit, so the 4.5 range ends near 385.
		series.getValues().add(4, 8);
		// x 0..4.5, y 0..9: the one point has no line segment to place it while clipping is on
		assertTrue(draw(chartWith(series)).contains("345.52 688 6 6 re"), "marker at (4, 8)");
	}

	@Test
	void dateTimeLineSeriesIsStroked() throws Exception
	{
		DateTimeLineSeries series = new DateTimeLineSeries("Dates");
		series.setColor(RED);
		// The y scale is 84.46 / 2 = 42.23 per unit from 447. A value of 4 lands at 447 + 168.92 =
		// 615.92 and 6 lands at 700.38; the line's two points sit at the ends of the x axis rather
		// than at the slot centres.
		series.getValues().add(4, new GregorianCalendar(2024, 0, 1));
		series.getValues().add(6, new GregorianCalendar(2024, 0, 2));
		// two dates, two slots: the line runs from the x axis' start (55) to its end (387.88)
		assertTrue(draw(chartWith(series)).contains("1 0 0 RG\n55 615.92 m\n387.88 700.38 l\nS"));
	}

	@Test
	void dateTimeXAxisReportsTheSeriesDateRange() throws Exception
	{
		DateTimeLineSeries series = new DateTimeLineSeries("Dates");
		series.getValues().add(4, new GregorianCalendar(2024, 0, 1));
		series.getValues().add(6, new GregorianCalendar(2024, 0, 2));
		draw(chartWith(series));
		// The axis dates are read only after draw has laid the chart out. GregorianCalendar
		// equality compares both the instant and the calendar settings.
		assertEquals(new GregorianCalendar(2024, 0, 1), series.getXAxis().getSeriesMinDate());
		assertEquals(new GregorianCalendar(2024, 0, 2), series.getXAxis().getSeriesMaxDate());
	}

	@Test
	void pieSliceIsFilled() throws Exception
	{
		Chart chart = new Chart(0, 0, 400, 300);
		PieSeries pie = new PieSeries();
		chart.getPrimaryPlotArea().getSeries().add(pie);
		// getElements().add returns the new element, so its colour can be set in the same
		// statement; the second slice keeps its default colour.
		pie.getElements().add(30, "A").setColor(RED);
		pie.getElements().add(70, "B");
		assertTrue(draw(chart).contains("1 0 0 rg"));
	}

	@Test
	void stackedColumnElementsAreFilled() throws Exception
	{
		Chart chart = new Chart(0, 0, 400, 300);
		IndexedStackedColumnSeries series = new IndexedStackedColumnSeries();
		// The colour passed to the element's constructor is the one that must appear as "1 0 0
		// rg".
		IndexedStackedColumnSeriesElement lower = new IndexedStackedColumnSeriesElement("Lower", RED);
		lower.getValues().add(new float[] { 1, 2, 3 });
		IndexedStackedColumnSeriesElement upper = new IndexedStackedColumnSeriesElement("Upper");
		upper.getValues().add(new float[] { 3, 2, 1 });
		series.add(lower);
		series.add(upper);
		chart.getPrimaryPlotArea().getSeries().add(series);
		String pdf = draw(chart);
		assertTrue(pdf.contains("1 0 0 rg"));
		// three categories across 55..386.77: each column is centred in its own, the upper one on the lower
		assertTrue(pdf.contains("88.18 447 44.24 64.44 re"), "first lower column");
		// Traced: each slot is 331.77 / 3 = 110.59 wide and a column is 44.24 wide (40 % of a
		// slot), so the first starts at 55 + (110.59 − 44.24) / 2 = 88.18. One unit is 64.44 high,
		// so the third upper column, standing on the lower element's 3, starts at 447 + 3 × 64.44
		// = 640.33.
		assertTrue(pdf.contains("309.36 640.33 44.24 64.44 re"), "third upper column");
	}

	@Test
	void stackedLinesAreDrawnAtTheirStackedValues() throws Exception
	{
		Chart chart = new Chart(0, 0, 400, 300);
		IndexedStackedLineSeries series = new IndexedStackedLineSeries();
		IndexedStackedLineSeriesElement lower = new IndexedStackedLineSeriesElement("Lower", RED);
		lower.getValues().add(new float[] { 1, 2, 3 });
		IndexedStackedLineSeriesElement upper = new IndexedStackedLineSeriesElement("Upper");
		// The upper element has only two values, so its line has two points, while the lower
		// element has three.
		upper.getValues().add(new float[] { 3, 2 });
		series.add(lower);
		series.add(upper);
		chart.getPrimaryPlotArea().getSeries().add(series);
		String pdf = draw(chart);
		// y 0..4.5 up from 447 to 737; the shorter upper line ends at its last value, stacked on the lower
		assertTrue(pdf.contains("1 0 0 RG\n55 511.44 m\n220.88 575.89 l\n386.77 640.33 l\nS"), "lower line");
		// Points sit on the slot boundaries 55, 220.88 and 386.77, not at slot centres. The upper
		// line's points are 447 + 4 × 64.44 = 704.78 for both 1 + 3 and 2 + 2, so it is flat; the
		// lower line's 1, 2 and 3 give 511.44, 575.89 and 640.33.
		assertTrue(pdf.contains("55 704.78 m\n220.88 704.78 l\nS"), "upper line at 1 + 3 and 2 + 2");
	}

	@Test
	void dateTimeStackedColumnsStandAtTheirDates() throws Exception
	{
		Chart chart = new Chart(0, 0, 400, 300);
		DateTimeStackedColumnSeries series = new DateTimeStackedColumnSeries();
		DateTimeStackedColumnSeriesElement element = new DateTimeStackedColumnSeriesElement("Dates");
		element.getValues().add(1, new GregorianCalendar(2024, 0, 1));
		element.getValues().add(3, new GregorianCalendar(2024, 0, 2));
		series.add(element);
		chart.getPrimaryPlotArea().getSeries().add(series);
		String pdf = draw(chart);
		// Two date slots of 166.44 span 55 to 387.88, and each column is 66.58 wide (40 %),
		// starting 49.93 into its slot: 55 + 49.93 = 104.93. One unit is 82.86 high, so a value of
		// 3 gives 248.57 (with rounding).
		assertTrue(pdf.contains("104.93 447 66.58 82.86 re"), "column of 1 January");
		assertTrue(pdf.contains("271.37 447 66.58 248.57 re"), "column of 2 January");
	}

	@Test
	void dateTimeStackedBarsStandAtTheirDates() throws Exception
	{
		Chart chart = new Chart(0, 0, 400, 300);
		DateTimeStackedBarSeries series = new DateTimeStackedBarSeries();
		DateTimeStackedBarSeriesElement lower = new DateTimeStackedBarSeriesElement("Lower");
		lower.getValues().add(1, new GregorianCalendar(2024, 0, 1));
		lower.getValues().add(3, new GregorianCalendar(2024, 0, 2));
		DateTimeStackedBarSeriesElement upper = new DateTimeStackedBarSeriesElement("Upper");
		upper.getValues().add(2, new GregorianCalendar(2024, 0, 1));
		upper.getValues().add(2, new GregorianCalendar(2024, 0, 2));
		series.add(lower);
		series.add(upper);
		chart.getPrimaryPlotArea().getSeries().add(series);
		String pdf = draw(chart);
		// x 0..5.5 across 55..386.77; each bar centred in its date's slot, the upper one after the lower
		assertTrue(pdf.contains("55 490.5 60.32 58 re"), "lower bar of 1 January");
		// Traced: the two date slots are 290 / 2 = 145 high. A bar is 58 high (40 %) and centred,
		// so it starts 43.5 up its slot: 447 + 43.5 = 490.5 and 592 + 43.5 = 635.5. The upper bar
		// of the later day starts after the lower bar's 3 units, at 55 + 3 × 60.32 = 235.96, and
		// runs 2 × 60.32 = 120.64.
		assertTrue(pdf.contains("235.96 635.5 120.64 58 re"), "upper bar of 2 January");
	}

	@Test
	void dateTimeStackedColumnElementsAlignByDate() throws Exception
	{
		Chart chart = new Chart(0, 0, 400, 300);
		DateTimeStackedColumnSeries series = new DateTimeStackedColumnSeries();
		DateTimeStackedColumnSeriesElement lower = new DateTimeStackedColumnSeriesElement("Lower");
		lower.getValues().add(1, new GregorianCalendar(2024, 0, 1));
		lower.getValues().add(3, new GregorianCalendar(2024, 0, 2));
		DateTimeStackedColumnSeriesElement upper = new DateTimeStackedColumnSeriesElement("Upper");
		upper.getValues().add(2, new GregorianCalendar(2024, 0, 2));
		upper.getValues().add(2, new GregorianCalendar(2024, 0, 3));
		series.add(lower);
		series.add(upper);
		chart.getPrimaryPlotArea().getSeries().add(series);
		String pdf = draw(chart);
		// the upper element starts a day later: its values stand in the 2 and 3 January slots
		assertTrue(pdf.contains("198.77 605.18 44.24 105.45 re"), "upper column of 2 January, on the lower");
		// One unit is 105.45 / 2 = 52.725 high, so the lower element's 3 on the second day ends at
		// 447 + 158.18 = 605.18, where the upper column starts. On the third day nothing stands
		// below the upper column, so it starts at 447. The x positions use three slots of 110.59
		// with columns of 44.24 centred in them.
		assertTrue(pdf.contains("309.36 447 44.24 105.45 re"), "upper column of 3 January, alone");
	}

	@Test
	void dateTimeStackedBarElementsAlignByDate() throws Exception
	{
		Chart chart = new Chart(0, 0, 400, 300);
		DateTimeStackedBarSeries series = new DateTimeStackedBarSeries();
		DateTimeStackedBarSeriesElement lower = new DateTimeStackedBarSeriesElement("Lower");
		lower.getValues().add(1, new GregorianCalendar(2024, 0, 1));
		lower.getValues().add(3, new GregorianCalendar(2024, 0, 2));
		DateTimeStackedBarSeriesElement upper = new DateTimeStackedBarSeriesElement("Upper");
		upper.getValues().add(2, new GregorianCalendar(2024, 0, 2));
		upper.getValues().add(2, new GregorianCalendar(2024, 0, 3));
		series.add(lower);
		series.add(upper);
		chart.getPrimaryPlotArea().getSeries().add(series);
		String pdf = draw(chart);
		// Three day slots are 96.67 high, and a 38.67 bar (40 %) sits 29 above its slot's bottom:
		// 543.67 + 29 = 572.67 on the second day and 640.33 + 29 = 669.33 on the third. The
		// third-day bar starts at 55 because no lower value precedes it there.
		assertTrue(pdf.contains("235.96 572.67 120.64 38.67 re"), "upper bar of 2 January, after the lower");
		assertTrue(pdf.contains("55 669.33 120.64 38.67 re"), "upper bar of 3 January, alone");
	}

	@Test
	void dateTime100PercentStackedAreasStandAtTheirDates() throws Exception
	{
		Chart chart = new Chart(0, 0, 400, 300);
		DateTime100PercentStackedAreaSeries series = new DateTime100PercentStackedAreaSeries();
		DateTime100PercentStackedAreaSeriesElement lower = new DateTime100PercentStackedAreaSeriesElement("Lower");
		DateTime100PercentStackedAreaSeriesElement upper = new DateTime100PercentStackedAreaSeriesElement("Upper");
		for (int day = 1; day <= 3; day++)
		{
			lower.getValues().add(day, new GregorianCalendar(2024, 0, day));
			// Lower and upper add to 4 on every day, so the lower element's share is day / 4: 25,
			// 50 and 75 %.
			upper.getValues().add(4 - day, new GregorianCalendar(2024, 0, day));
		}
		series.add(lower);
		series.add(upper);
		// Each percent is 290 / 100 = 2.9 high: 447 + 25 × 2.9 = 519.5, 447 + 50 × 2.9 = 592 and
		// 447 + 75 × 2.9 = 664.5.
		chart.getPrimaryPlotArea().getSeries().add(series);
		// y 0..100 % up from 447 to 737: the lower area's top at 25, 50 and 75 %, one date per x slot
		assertTrue(draw(chart).contains("55 519.5 l\n220.88 592 l\n386.77 664.5 l"));
	}

	@Test
	void categoryLabelsSitBelowTheXAxis() throws Exception
	{
		Chart chart = new Chart(0, 0, 400, 300);
		IndexedColumnSeries series = new IndexedColumnSeries("Columns");
		series.getValues().add(new float[] { 3, 7 });
		chart.getPrimaryPlotArea().getSeries().add(series);
		series.getXAxis().getLabels().add(new IndexedXAxisLabel("Winter", 0));
		series.getXAxis().getLabels().add(new IndexedXAxisLabel("Spring", 1));
		String pdf = draw(chart);
		// The axis line starts at 54.5, half a point left of the plot's 55.
		assertTrue(pdf.contains("54.5 447 m"), "x axis line");
		float[] start = textStart(pdf, "(Winter)");
		// The 11.5 subtracted is taken as the label's leading, so the label's baseline must fall
		// below the axis at 447.
		assertTrue(start[1] - 11.5f < 447, "baseline (one leading below the start) under the axis line");
		// With two categories across 55 to about 387, the first category's slot ends near 215.
		assertTrue(start[0] > 55 && start[0] < 215, "within the first category");
	}

	/** Page position where shown text starts: the translations and Tm written since the text before it. */
	private static float[] textStart(String pdf, String shown)
	{
		// indexOf finds only the first occurrence of the shown string, so the label checked is the
		// first one drawn.
		int end = pdf.indexOf(shown);
		float[] start = new float[2];
		// Only the operators between the closing parenthesis of the previous string and the sought
		// one are scanned. Each "1 0 0 1 e f" line there, whether a cm or a Tm, adds its e and f
		// (operands 4 and 5), so nested translations sum to a page position.
		for (String line : pdf.substring(pdf.lastIndexOf(")", end), end).split("\n"))
		{
			if (line.startsWith("1 0 0 1 "))
			{
				String[] operands = line.split(" ");
				start[0] += Float.parseFloat(operands[4]);
				start[1] += Float.parseFloat(operands[5]);
			}
		}
		return start;
	}

	@Test
	void percentStackedBarElementsAreFilled() throws Exception
	{
		Chart chart = new Chart(0, 0, 400, 300);
		Indexed100PercentStackedBarSeries series = new Indexed100PercentStackedBarSeries();
		Indexed100PercentStackedBarSeriesElement first = new Indexed100PercentStackedBarSeriesElement("First", RED);
		first.getValues().add(new float[] { 1, 3 });
		Indexed100PercentStackedBarSeriesElement second = new Indexed100PercentStackedBarSeriesElement("Second");
		second.getValues().add(new float[] { 3, 1 });
		series.add(first);
		series.add(second);
		chart.getPrimaryPlotArea().getSeries().add(series);
		// Only the fill colour of the first element is checked here; no coordinates are checked.
		assertTrue(draw(chart).contains("1 0 0 rg"));
	}

	@Test
	void seriesWithoutColorTakesOneFromTheList()
	{
		Chart chart = new Chart(0, 0, 400, 300);
		IndexedLineSeries series = new IndexedLineSeries("Line");
		// The series is created without a colour; adding it must not throw and must leave it with
		// a non-null colour.
		assertDoesNotThrow(() -> chart.getPrimaryPlotArea().getSeries().add(series));
		assertTrue(series.getColor() != null);
	}

	@Test
	void sameSeriesAddedTwiceIsRefused()
	{
		Chart chart = new Chart(0, 0, 400, 300);
		IndexedLineSeries series = new IndexedLineSeries("Line");
		chart.getPrimaryPlotArea().getSeries().add(series);
		// The same instance added a second time to the same plot area makes add throw
		// GeneratorException.
		assertThrows(GeneratorException.class, () -> chart.getPrimaryPlotArea().getSeries().add(series));
	}

	@Test
	void percentStackedColumnsStandOnTheZeroLine() throws Exception
	{
		Chart chart = new Chart(0, 0, 400, 300);
		Indexed100PercentStackedColumnSeries series = new Indexed100PercentStackedColumnSeries();
		Indexed100PercentStackedColumnSeriesElement first = new Indexed100PercentStackedColumnSeriesElement("First", RED);
		// -1 set against 3 gives the first column shares of -1 / (1 + 3) = -25 % and 75 %, so the
		// y axis reaches below zero.
		first.getValues().add(new float[] { -1, 3 });
		Indexed100PercentStackedColumnSeriesElement second = new Indexed100PercentStackedColumnSeriesElement("Second");
		second.getValues().add(new float[] { 3, 1 });
		series.add(first);
		series.add(second);
		chart.getPrimaryPlotArea().getSeries().add(series);
		String pdf = draw(chart);
		// y -40..100 % up from 447 to 737: the zero line at 529.86, the second column's top at 100 %
		assertTrue(pdf.contains("103.76 529.86 65.02 -51.79 re"), "first column's -25 % below the zero line");
		// Traced: the y axis runs from -40 to 100 %, so each percent is 290 / 140 = 2.0714 high
		// and zero sits at 447 + 40 × 2.0714 = 529.86. -25 % gives a height of -51.79. The second
		// column's upper 25 % starts at 529.86 + 75 × 2.0714 = 685.21. Columns are 65.02 wide in
		// slots of 162.55, for example 55 + 48.77 = 103.77 to within rounding.
		assertTrue(pdf.contains("266.31 685.21 65.02 51.79 re"), "second column's upper 25 % up to the plot top");
	}
}
