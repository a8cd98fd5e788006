/*
 * Holds the data points of one stacked-area series and turns them into chart drawing. Values are
 * added with addValue; updateValues lays them into a float array indexed by x-axis position;
 * buildStackedValues turns that array into one value object per position; drawArea, drawLabels and
 * drawMarkers then paint from that list. Stacking comes from sumValues, which adds the value at
 * one x position across every series up to this one in a shared repository list, so this series'
 * edge sits on the totals below it. The calls must run in that order, since the drawing methods
 * read stackedValues, which stays null until buildStackedValues runs, and that method reads
 * positionValues, which updateValues fills.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedAreaSeriesElement;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * List of the values contained in
 * {@link com.dravomex.dynamicpdf.pageelements.charting.series.StackedAreaSeriesElement}.
 */
public class StackedAreaValueList {

	/**
	 * ArrayList of Values
	 */
	private ArrayList values;

	/**
	 * {@link com.dravomex.dynamicpdf.pageelements.charting.series.StackedAreaSeriesElement} associated
	 * with these values.
	 */
	private StackedAreaSeriesElement series;
	
	/**
	 * Array holding values by order. Array index represents
	 * order in report (0-based) 
	 */
	private float[] positionValues;
	
	/**
	 * ArrayList holding the stacked calculated values
	 */
	private ArrayList stackedValues;
	
	/**
	 * Standard error message.
	 */
	private static final String errorMessage;

	static {
		String tmp = "";
		char[] tmpChars = tmp.toCharArray();
		if (tmpChars.length == 1) {
			tmpChars[0] = (char) (tmpChars[0] ^ 19);
		}

		tmp = decryptChars(94, tmpChars);
		// Computed once at class load; addValue uses it as the exception message when a value is
		// added twice.
		errorMessage = tmp;
	}

	/**
	 * Returns a decrypted version of the source string.
	 * @param index the key
	 * @param encrypted the encrypted characters
	 * @return decrypted string
	 */
	private static String decryptChars(int index, char[] encrypted) {
		for (int i = 0; encrypted.length > i; i++) {
			encrypted[i] = (char) (encrypted[i] ^ index ^ (i % 7 == 0 ? 83
					: (i % 7 == 2 ? 67 : (i % 7 == 5 ? 86
							: (i % 7 == 4 ? 14 : (i % 7 == 3 ? 68
									: (i % 7 == 1 ? 23 : 19)))))));
		}
		return new String(encrypted).intern();
	}

	/**
	 * Used internally by the framework. Generally not needed by a standard
	 * developer.
	 */
	StackedAreaValueList(final StackedAreaSeriesElement newSeries) {
		// Each value passed to addValue is stamped with this series, so values can reach their
		// series later.
		this.series = newSeries;
	}

	/**
	 * Gets the series the value list belongs to.
	 * 
	 * @return A {@link com.dravomex.dynamicpdf.pageelements.charting.series.StackedAreaSeriesElement}
	 *         containing the value list.
	 */
	StackedAreaSeriesElement getSeries() {
		return series;
	}

	/**
	 * Adds a {@link StackedAreaValue} to the StackedAreaValueList.
	 * 
	 * @param value
	 *            The value to be added.
	 * @throws GeneratorException
	 *             if the value has already been added.
	 */
	void addValue(final StackedAreaValue value) {
		// The series is set before the duplicate check, so a rejected duplicate is still stamped
		// with this series.
		value.setSeriesElement(this.series);
		// The list is created lazily; the first value skips the duplicate check because the list
		// is empty. Duplicates are found with contains, so they depend on the value's equals.
		if (values == null) {
			values = new ArrayList();
		} else if (values.contains(value)) {
			throw new GeneratorException(
					StackedAreaValueList.errorMessage);
		}
		values.add(value);
	}

	/** Fills the position values from the added values, growing the array as needed. */
	public void updateValues() {

		// Starts with one slot per added value; explicit positions beyond that grow the array. For
		// example, values [indexed at 5, plain, plain] give length 3, the indexed value grows it
		// to 6 and lands in slot 5, the plain ones land in slots 1 and 2, and slots 0, 3 and 4
		// stay 0.
		positionValues = new float[values.size()];

		DateTimeStackedAreaValue tempDateTimeValue = null;

		IndexedStackedAreaValue tempIndexedValue = null;

		for (int i = 0; i < values.size(); i++) {
			StackedAreaValue v = (StackedAreaValue) values.get(i);

			if (v instanceof IndexedStackedAreaValue) {
				tempIndexedValue = (IndexedStackedAreaValue) v;

				// Indexed and date-time values choose their own slot, and a later value with the
				// same slot overwrites an earlier one.
				if (tempIndexedValue.getPosition() >= positionValues.length) {

					resizeValues(tempIndexedValue.getPosition());
				}
				
				positionValues[tempIndexedValue.getPosition()] = tempIndexedValue.getValue();
				continue;
			}

			if (v instanceof DateTimeStackedAreaValue) {
				tempDateTimeValue = (DateTimeStackedAreaValue) v;

				int position = tempDateTimeValue.getPositionIndex();

				if (position >= positionValues.length) {
					resizeValues(position);
				}
				
				positionValues[position] = tempDateTimeValue.getValue();
				continue;
			}
			
			// A plain value takes its list index as its position, and setIndex records it so
			// findValue can match it later.
			positionValues[i] = v.getValue();
			v.setIndex(i);
			
		}
	}

	/**
	 * Grows the array to exactly position + 1, keeps the existing entries and leaves the new slots
	 * at 0.
	 */
	private void resizeValues(int position) {
		//allocate a bigger array
		float[] temp = new float[position + 1];
		
		//copy elements
		System.arraycopy(positionValues, 0, temp, 0, positionValues.length);
		
		//reset position values
		positionValues = temp;
	}

	/**
	 * Gets the {@link StackedAreaValue} which has the passed position amongst the
	 * values.
	 * 
	 * @param position
	 *            The position of the value in the Values.
	 * @return A StackedAreaValue object.
	 */
	public StackedAreaValue getValue(final int position) {
		if (values == null) {
			return null;
		}

		// Only positions at or past the end return null; a negative position reaches ArrayList.get
		// and throws.
		if (position >= values.size()) {
			return null;
		}
		return (StackedAreaValue) values.get(position);
	}

	/**
	 * Gets the number of StackedAreaValues added.
	 * 
	 * @return Number of StackedAreaValue values currently in collection.
	 */
	public int size() {
		return values != null ? values.size() : 0;
	}

	/**
	 * Gets the ArrayList of values added.
	 * 
	 * @return An ArrayList containing all the values.
	 */
	ArrayList getValues() {
		return values;
	}

	/**
	 * Sets the ArrayList of values added.
	 */
	void setValues(ArrayList newValues) {
		this.values = newValues;
	}

	/**
	 * Finds the first value whose position and value both match exactly, using float equality; a
	 * plain value only matches after updateValues has set its index. Returns null if nothing
	 * matches.
	 */
	StackedAreaValue findValue(float searchValue, int position) {
		for (int i = 0; i < values.size(); i++) {
			StackedAreaValue v = (StackedAreaValue) values.get(i);
			if (v instanceof DateTimeStackedAreaValue) {
				DateTimeStackedAreaValue dv = (DateTimeStackedAreaValue) v;
				if (dv.getPositionIndex() == position && dv.getValue() == searchValue) {
					return v;
				}
				continue;
			} 
			if (v instanceof IndexedStackedAreaValue) {
				IndexedStackedAreaValue iv = (IndexedStackedAreaValue) v;
				if (iv.getPosition() == position && iv.getValue() == searchValue) {
					return v;
				}
				continue;
			}
			//regular Stacked value
			if(v.getIndex() == position && v.getValue() == searchValue) {
				return v;
			}
		}
		return null;
	}
	
	public int getPositionCount(){
		return positionValues != null ? positionValues.length : 0;
	}

	/**
	 * Builds one entry per slot of positionValues, so the list is as long as the highest position
	 * used plus one.
	 */
	public void buildStackedValues() {
		stackedValues = new ArrayList();
		for(int i = 0; i < positionValues.length; i++){
			// A slot holding 0 gets a new zero-valued placeholder tied to this series, so gaps
			// still have a point to draw at.
			if(positionValues[i] != 0){
				StackedAreaValue v = findValue(positionValues[i], i);
				stackedValues.add(v);
			} else {
				StackedAreaValue tmp = new StackedAreaValue(0.0f);
				tmp.setSeriesElement(series);
				stackedValues.add(tmp);
			}
		}
	}

	StackedAreaValue getStackedValue(int position) {
		if(stackedValues == null) {
			return null;
		}
		
		if(position >= stackedValues.size()){
			return null;
		}
		
		return (StackedAreaValue)stackedValues.get(position);
	}

	/**
	 * The series' data label is the default; a value's own label replaces it for that value and
	 * also for every later value in the loop, because currLabel is never reset.
	 */
	public void drawLabels(PageWriter writer, float[] yPositions) {

		ValuePositionDataLabel currLabel = null;

		if (series.getDataLabel() != null) {
			currLabel = series.getDataLabel();
		}

		PlotArea plotArea = series.getPlotArea();

		for (int i = 0; i < stackedValues.size(); i++) {
			StackedAreaValue currentVal = (StackedAreaValue) stackedValues.get(i);

			float xPos = currentVal.getX();
			float yPos = currentVal.getY();

			if (currentVal.getDataLabel() != null) {
				currLabel = currentVal.getDataLabel();
			}

			if (currLabel != null) {
				if (plotArea.getClipToPlotArea()) {

					if (plotArea.getClipToPlotArea()) {
						// With clipping on, a label is drawn only when its y lies within the plot
						// area's vertical span, with a 0.001 tolerance added to y for float
						// rounding.
						if (yPos + 0.001f >= plotArea.getY()) {
							if (yPos + 0.001f <= plotArea.getY()
									+ plotArea.getHeight()) {
								currLabel
										.applyChartDefaults(plotArea.getChart());
								// The text is built as prefix, then the formatted value, the
								// x-axis label for this position and the series name, each enabled
								// by its own flag; the separator goes before a part only when text
								// is already present, then the suffix is added.
								StringBuffer labelText = new StringBuffer();
								labelText.append(currLabel.getPrefix());
								DecimalFormat df = new DecimalFormat(
										series.getValueFormat());
								if (currLabel.getShowValue()) {
									labelText.append(df.format(currentVal
											.getValue()));
								}
								if (currLabel.getShowPosition()) {
									if (labelText.length() > 0) {
										labelText.append(currLabel.getSeperator()
												+ series.getPlotArea().getXAxis().getLabels2().getLabelText(
														i));
									} else {
										labelText.append(series.getPlotArea().getXAxis().getLabels2().getLabelText(
												i));
									}
								}

								if (currLabel.getShowSeries()) {
									if (labelText.length() > 0) {
										labelText.append(currLabel.getSeperator()
												+ series.getName());
									} else {
										labelText.append(series.getName());
									}
								}

								labelText.append(currLabel.getSuffix());
								currLabel.drawLabelAtPoint(writer, xPos, yPos,
										new String(labelText));

							}
						}
					}
				} else {
					currLabel.applyChartDefaults(plotArea.getChart());
					StringBuffer labelText = new StringBuffer();
					labelText.append(currLabel.getPrefix());
					DecimalFormat df = new DecimalFormat(
							series.getValueFormat());
					if (currLabel.getShowValue()) {
						labelText.append(df.format(currentVal
								.getValue()));
					}
					if (currLabel.getShowPosition()) {
						if (labelText.length() > 0) {
							labelText.append(currLabel.getSeperator()
									+ series.getPlotArea().getXAxis().getLabels2().getLabelText(
											i));
						} else {
							labelText.append(series.getPlotArea().getXAxis().getLabels2().getLabelText(
									i));
						}
					}

					if (currLabel.getShowSeries()) {
						if (labelText.length() > 0) {
							labelText.append(currLabel.getSeperator()
									+ series.getName());
						} else {
							labelText.append(series.getName());
						}
					}

					labelText.append(currLabel.getSuffix());
					currLabel.drawLabelAtPoint(writer, xPos, yPos,
							new String(labelText));
				}
			}
		}
	}

	/**
	 * Markers are drawn at each stacked value's stored x and y, using the same clipping test as
	 * the labels.
	 */
	public void drawMarkers(final PlotArea plotArea, final PageWriter writer) {
		for (int i = 0; i < stackedValues.size(); i++) {
			StackedAreaValue currentVal = (StackedAreaValue) stackedValues.get(i);
			float xPos = currentVal.getX();
			float yPos = currentVal.getY();
			if (series.getMarker() != null) {
				// A marker with no border color takes the series color, and this sets it on the
				// marker itself, so it stays for later draws.
				if (series.getMarker().getBorderColor() == null) {
					series.getMarker().setBorderColor(series.getColor());
				}

				if (plotArea.getClipToPlotArea()) {
					if (plotArea.getClipToPlotArea()) {
						if (yPos + 0.001f >= plotArea.getY()) {
							if (yPos + 0.001f <= plotArea.getY()
									+ plotArea.getHeight()) {
								series.getMarker().draw(writer, xPos,
										yPos);
							}
						}
					}
				} else {
					series.getMarker().draw(writer, xPos,
							yPos);
				}
			}
		}
	}

	ArrayList getStackedValues() {
		return stackedValues;
	}

	/**
	 * Returns the value at a specified position
	 * 
	 * @param position
	 *            the position of the value
	 * @return the value at the position, or 0 if there is none
	 */
	public float getPositionValue(int position) {
		// Positions past the end, or an array not yet filled by updateValues, count as 0, so
		// sumValues can add series with fewer points.
		if (positionValues == null || position >= positionValues.length) {
			return 0;
		}

		return positionValues[position];
	}

	/**
	 * Returns the stacked height at one x position by adding that position's value from repository
	 * entries 0 through position inclusive. For example, series values 2, 3 and 4 at x = 1 give 2
	 * + 3 = 5 for position 1.
	 */
	float sumValues(int position, int xAxisPos, ArrayList repository) {
		float sum = 0;
		for (int i = 0; i <= position; i++) {
			StackedAreaSeriesElement el = (StackedAreaSeriesElement) repository
					.get(i);

			sum += el.getValues().getPositionValue(xAxisPos);
		}

		return sum;
	}

	public void drawArea(PageWriter writer, PlotArea plotArea,
			StackedAreaSeriesElement secondList, float[] yPositions,
			int position, ArrayList repository) {
		
		// pad with zero values up to the number of x axis spans
		if (stackedValues.size() < series.getPlotArea().getXAxis()
										.getTickCount()) {
			// Zero-valued placeholders are added, tied to the series of the first added value, so
			// that later per-tick lookups find an entry.
			StackedAreaSeriesElement tmpSeries = ((StackedAreaValue)values.get(0)).getSeriesElement();
			for (int i = stackedValues.size() + 1; i <= series.getPlotArea().getXAxis()
					.getTickCount(); i++) {
				StackedAreaValue tmp = new StackedAreaValue(0.0f);
				tmp.setSeriesElement(tmpSeries);
				stackedValues.add(tmp);
			}
		}
		
		// Returns without drawing the area or markers if updateValues found no positions.
		if (positionValues == null || positionValues.length <= 0) {
			return;
		}
		
		StackedAreaValue nextValue = null;
		StackedAreaValue secondNextValue = null;
		float nextValueSum = 0;
		float currentValueSum = 0;
		boolean runClose = false;
		
		// The fill color is set once here and used for every segment drawn below.
		writer.setGraphicsMode();
		writer.setFillColor(series.getColor());
		
		// Without clipping, each value draws its own closing segment using its stacked sum and the
		// matching value of secondList at the same position.
		if (!plotArea.getClipToPlotArea()) {
			// repeat over values
			for(int i = 0; i < stackedValues.size(); i++) {
				StackedAreaValue currentValue = (StackedAreaValue) stackedValues.get(i);
				if(secondList != null){
					secondNextValue = secondList.getValues().getStackedValue(i);
				}
				
				if(currentValue != null){
					float currentSum = sumValues(position, i, repository);
					currentValue.drawClosingSegment(writer, plotArea, i, stackedValues.size(), 
							secondNextValue, secondList, currentSum);
					
				} 
			}
		}
		else{
			// With clipping, segments are drawn between each pair of neighbouring ticks, so the
			// loop stops one short of the tick count.
			for(int i = 0; i < (series.getPlotArea().getXAxis().getTickCount() -1); i++){
				StackedAreaValue currentValue = (StackedAreaValue) stackedValues.get(i);
				nextValue = (StackedAreaValue) stackedValues.get(i+1);
				if(secondList != null) {
					secondNextValue = secondList.getValues().getStackedValue(i);
				}
				if(currentValue != null && nextValue != null){
					
					currentValueSum = sumValues(position, i, repository);
					nextValueSum = sumValues(position, i + 1, repository);
					
					// Each segment receives the stacked sums at both ends, plus the first value
					// and its sum as the shape's starting point.
					currentValue.drawSegment(writer, i, series.getPlotArea().getXAxis().getTickCount(), 
							nextValue, secondList, currentValueSum, nextValueSum, secondNextValue,
							(StackedAreaValue)stackedValues.get(0), sumValues(position, 0, repository));
					
					runClose = true;
				}
			}
			
			// Finishes the fill only if at least one segment was drawn, so an empty path is never
			// filled.
			if(runClose) {
				writer.write_f();
			}
		}
		
		// Markers are drawn after the area so that they are painted over the filled shape.
		drawMarkers(plotArea, writer);
	}
}
