/*
 * Keeps an ordered list of stacked chart elements in step with the series that owns them. Adding
 * an element hands it the series' secondary axes and shares legend and plot area between series
 * and elements. The range and date methods walk the list and push each element's limits into the
 * bounds and dates inherited from XYSeries. applyXAxes and applyYAxes choose an axis kind from the
 * plot area's axis collections based on bar type, the alternate-axis setting and date-time data.
 * Most loops and branches read a flag from XYSeries.getInitState or getFlagCode, which decides
 * whether a loop visits every element or stops after the first, and whether an axis branch returns
 * or falls through.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.ArrayList;

/**
 * Subclasses supply updateData and updateLayout; the element list starts empty and grows through
 * addElement or through the list returned by getElements.
 */
public abstract class StackedSeries extends XYSeries {
    /**
     * Order of addition is the order every loop below visits the elements.
     */
    private ArrayList<StackedSeriesElementBase> elements;
    /**
     * Selects percentage axes over numeric ones in applyXAxes and applyYAxes, and decides in
     * attachAxes which secondary axis each element gets first.
     */
    private boolean alternateAxis;

    /**
     * Message of the GeneratorException thrown by addElement, built once when the class loads.
     */
    private static final String errorMessage;

    static {
        errorMessage = decode(20, xorChars(""));
    }
	/**
	 * size() is 0 until addElement succeeds or the list from getElements is changed.
	 */
	StackedSeries(XAxis xAxis, YAxis yAxis, boolean alternateAxis) {
		super(xAxis, yAxis);
		this.alternateAxis = false;
		this.alternateAxis = alternateAxis;
		this.elements = new ArrayList<>();
	}

	public int size() {
		return this.elements.size();
	}

	/**
	 * An index outside 0 to size() - 1 throws IndexOutOfBoundsException from ArrayList.get.
	 */
	public StackedSeriesElementBase getElement(int index) {
		return this.elements.get(index);
	}

	/**
	 * ArrayList.contains makes an element equal to one already held skip the add and end in the
	 * GeneratorException. attachAxes runs before syncLegendAndPlotArea, so a new element has its
	 * axes before it gets the legend and plot area. Only a zero flag returns normally; a non-zero
	 * flag reaches the throw even after the element was added.
	 */
	void addElement(StackedSeriesElementBase element) {
		int flag = XYSeries.getInitState();

		try {
			if (!this.elements.contains(element)) {
				this.elements.add(element);
				this.attachAxes();
				this.syncLegendAndPlotArea();
				if (flag == 0) {
					return;
				}
			}
		} catch (GeneratorException e) {
			throw e;
		}

		throw new GeneratorException(errorMessage);
	}

	/**
	 * The live list is returned, so changes made through it skip the duplicate check and the axis
	 * and legend syncing in addElement.
	 */
	ArrayList<StackedSeriesElementBase> getElements() {
		return this.elements;
	}

	public abstract void updateData();

	public abstract void updateLayout();

	/**
	 * Each element's default minimum goes to setUpperBound when it is below this series' default
	 * maximum; a non-zero flag checks only the first element, and an empty list changes nothing.
	 */
	public void calculateMinPosition() {
		StackedSeriesElementBase element = null;
		int flag = XYSeries.getInitState();
		int index = 0;

		while (index < this.elements.size()) {
			element = this.elements.get(index);

			try {
				if (element.getDefaultMin() < this.getDefaultMax()) {
					this.setUpperBound(element.getDefaultMin());
				}

				++index;
				if (flag != 0) {
					break;
				}
			} catch (GeneratorException e) {
				throw e;
			}
		}

	}

	/**
	 * Each element's default maximum goes to setLowerBound when it is above this series' default
	 * minimum; a non-zero flag checks only the first element.
	 */
	public void calculateMaxPosition() {
		StackedSeriesElementBase element = null;
		int flag = XYSeries.getInitState();
		int index = 0;

		while (index < this.elements.size()) {
			element = this.elements.get(index);

			try {
				if (element.getDefaultMax() > this.getDefaultMin()) {
					this.setLowerBound(element.getDefaultMax());
				}

				++index;
				if (flag != 0) {
					break;
				}
			} catch (GeneratorException e) {
				throw e;
			}
		}

	}

	/**
	 * Passes each element's non-null maximum date to setMaxDate; a zero getFlagCode flag stops
	 * after the first element.
	 */
	public void applyLegends() {
		StackedSeriesElementBase element = null;
		int flag = XYSeries.getFlagCode();
		int index = 0;

		while (index < this.elements.size()) {
			element = this.elements.get(index);

			try {
				if (element.getMaxDate() != null) {
					this.setMaxDate(element.getMaxDate());
				}

				++index;
				if (flag == 0) {
					break;
				}
			} catch (GeneratorException e) {
				throw e;
			}
		}

	}

	/**
	 * Passes each element's non-null minimum date to setMinDate; a non-zero flag stops after the
	 * first element.
	 */
	public void applyAxes() {
		StackedSeriesElementBase element = null;
		int flag = XYSeries.getInitState();
		int index = 0;

		while (index < this.elements.size()) {
			element = this.elements.get(index);

			try {
				if (element.getMinDate() != null) {
					this.setMinDate(element.getMinDate());
				}

				++index;
				if (flag != 0) {
					break;
				}
			} catch (GeneratorException e) {
				throw e;
			}
		}

	}

	/**
	 * getPlotArea() must be non-null. Example with a non-zero flag: a bar series with
	 * alternateAxis set gets the percentage X axis and returns; without it, the numeric axis.
	 * Other series get a date-time axis when the plot area's series collection reports date-time
	 * data, else an indexed axis.
	 */
	void applyXAxes() {
		int flag = XYSeries.getFlagCode();

		try {
			// with a zero flag the bar branch continues into the non-bar branch
			if ((this instanceof StackedBarSeries) || (this instanceof Stacked100PercentBarSeries)) {
				if (this.alternateAxis) {
					super.setXAxis(this.getPlotArea().getXAxes().findOrCreatePercentageAxis());
					if (flag != 0) {
						return;
					}
				}

				super.setXAxis(this.getPlotArea().getXAxes().findOrCreateNumericAxis());
				if (flag != 0) {
					return;
				}
			}

			if (this.getPlotArea().getSeries().isDateTimeSeries(this)) {
				super.setXAxis(this.getPlotArea().getXAxes().findOrCreateDateTimeAxis());
				if (flag != 0) {
					return;
				}
			}

			super.setXAxis(this.getPlotArea().getXAxes().findOrCreateIndexedAxis());
		} catch (GeneratorException e) {
			throw e;
		}
	}

	/**
	 * Mirrors applyXAxes on the Y side: bar series take a date-time or indexed axis, others a
	 * percentage axis when alternateAxis is set or else a numeric one; here the early returns fire
	 * on a zero flag.
	 */
	void applyYAxes() {
		int flag = XYSeries.getInitState();

		try {
			// with a non-zero flag the bar branch continues into the non-bar branch
			if ((this instanceof StackedBarSeries) || (this instanceof Stacked100PercentBarSeries)) {
				if (this.getPlotArea().getSeries().isDateTimeSeries(this)) {
					super.setYAxis(this.getPlotArea().getYAxes().findOrCreateDateTimeAxis());
					if (flag == 0) {
						return;
					}
				}

				super.setYAxis(this.getPlotArea().getYAxes().findOrCreateIndexedAxis());
				if (flag == 0) {
					return;
				}
			}

			if (this.alternateAxis) {
				super.setYAxis(this.getPlotArea().getYAxes().findOrCreatePercentageAxis());
				if (flag == 0) {
					return;
				}
			}

			super.setYAxis(this.getPlotArea().getYAxes().findOrCreateNumericAxis());
		} catch (GeneratorException e) {
			throw e;
		}
	}

	/**
	 * Registers the secondary axes with the plot area while one is set, then copies them onto the
	 * elements.
	 */
	void attachAxes() {
		int flag = XYSeries.getFlagCode();

		try {
			if (super.getXAxis2() != null && this.getPlotArea() != null) {
				this.getPlotArea().getXAxes().add(super.getXAxis2());
			}

			if (super.getYAxis2() != null && this.getPlotArea() != null) {
				this.getPlotArea().getYAxes().add(super.getYAxis2());
			}

			StackedSeriesElementBase element = null;
			int index = 0;

			while (index < this.elements.size()) {
				element = this.elements.get(index);

				try {
					// with a zero flag each step that assigned an axis continues into the next step
					boolean checkBoth = !this.alternateAxis;
					if (this.alternateAxis) {
						// Bar elements get the secondary X axis first, all others the secondary Y
						// axis first; a null secondary axis leaves the element's axis as it was.
						boolean yAxisFirst = !(element instanceof StackedBarSeriesElement);
						if (!yAxisFirst) {
							if (super.getXAxis2() != null) {
								element.setXAxis(super.getXAxis2());
							}

							if (super.getYAxis2() != null && element.getYAxis() != super.getYAxis2()) {
								element.setYAxis(super.getYAxis2());
								yAxisFirst = flag == 0;
							}
						}

						if (yAxisFirst) {
							if (super.getYAxis2() != null) {
								element.setYAxis(super.getYAxis2());
							}

							if (super.getXAxis2() != null && element.getXAxis() != super.getXAxis2()) {
								element.setXAxis(super.getXAxis2());
								checkBoth = flag == 0;
							}
						}
					}

					// Without alternateAxis each element takes whichever secondary axes differ
					// from its own.
					if (checkBoth) {
						if (super.getXAxis2() != null && element.getXAxis() != super.getXAxis2()) {
							element.setXAxis(super.getXAxis2());
						}

						if (super.getYAxis2() != null && element.getYAxis() != super.getYAxis2()) {
							element.setYAxis(super.getYAxis2());
						}
					}

					++index;
					if (flag == 0) {
						break;
					}
				} catch (GeneratorException e) {
					throw e;
				}
			}
		} catch (GeneratorException e) {
			throw e;
		}
	}

	void syncLegendAndPlotArea() {
		int flag = XYSeries.getFlagCode();

		int index;
		StackedSeriesElementBase element;
		try {
			// With a non-zero flag the search stops at the first element holding a legend; with a
			// zero flag only the first element is examined.
			if (super.getLegend() == null) {
				index = 0;

				while (index < this.elements.size()) {
					element = this.elements.get(index);
					if (element.getLegend() != null) {
						super.setLegend(element.getLegend());
						if (flag != 0) {
							break;
						}
					}

					++index;
					if (flag == 0) {
						break;
					}
				}
			}
		} catch (GeneratorException e) {
			throw e;
		}

		index = 0;

		while (index < this.elements.size()) {
			element = this.elements.get(index);

			try {
				if (element.getLegend() == null && super.getLegend() != null) {
					element.setLegend(super.getLegend());
				}

				// Legend attachment and defaults from the series collection happen only while the
				// element has no plot area.
				if (element.getPlotArea() == null && super.getPlotArea() != null) {
					element.setPlotArea(super.getPlotArea());
					super.getPlotArea().getSeries().attachLegend(element);
					super.getPlotArea().getSeries().applyDefaults(element);
				}

				++index;
				if (flag == 0) {
					break;
				}
			} catch (GeneratorException e) {
				throw e;
			}
		}

	}

	/**
	 * Widens this series' date range by the date ranges of its elements.
	 */
	void calculateMinDate() {
		for (int i = 0; i < this.elements.size(); i++) {
			if (this.elements.get(i).getMinDate() != null) {
				this.setMinDate(this.elements.get(i).getMinDate());
			}
		}
	}

	/**
	 * Same walk as calculateMinDate for maximum dates; both visit every element regardless of any
	 * flag.
	 */
	void calculateMaxDate() {
		for (int i = 0; i < this.elements.size(); i++) {
			if (this.elements.get(i).getMaxDate() != null) {
				this.setMaxDate(this.elements.get(i).getMaxDate());
			}
		}
	}

	/**
	 * Returns the largest position count among column and bar elements, 0 for an empty list.
	 * Example: column elements with 4 and 6 positions give 6 with a zero flag; a non-zero flag
	 * stops after the first element and gives 4.
	 */
	int getMaxColumnCount() {
		int max = 0;
		int flag = XYSeries.getInitState();
		int index = 0;

		while (index < this.elements.size()) {
			try {
				boolean checkBar = true;
				if (this.elements.get(index) instanceof StackedColumnSeriesElement) {
					max = Math.max(max, ((StackedColumnSeriesElement) this.elements.get(index)).getValueList().getPositionCount());
					checkBar = flag != 0;
				}

				if (checkBar && this.elements.get(index) instanceof StackedBarSeriesElement) {
					max = Math.max(max, ((StackedBarSeriesElement) this.elements.get(index)).getValueList().getPositionCount());
				}

				++index;
				if (flag != 0) {
					break;
				}
			} catch (GeneratorException e) {
				throw e;
			}
		}

		return max;
	}

	/**
	 * Column elements add getValues().getPositionCount(), bar elements
	 * getValues().getValueCount(); a zero flag stops after the first element.
	 */
	int getMaxStacked100ColumnCount() {
		int max = 0;
		int flag = XYSeries.getFlagCode();
		int index = 0;

		while (index < this.elements.size()) {
			try {
				boolean checkBar = true;
				if (this.elements.get(index) instanceof Stacked100PercentColumnSeriesElement) {
					max = Math.max(max, ((Stacked100PercentColumnSeriesElement) this.elements.get(index)).getValues().getPositionCount());
					checkBar = flag == 0;
				}

				if (checkBar && this.elements.get(index) instanceof Stacked100PercentBarSeriesElement) {
					max = Math.max(max, ((Stacked100PercentBarSeriesElement) this.elements.get(index)).getValues().getValueCount());
				}

				++index;
				if (flag == 0) {
					break;
				}
			} catch (GeneratorException e) {
				throw e;
			}
		}

		return max;
	}

	/**
	 * Only a one-character string is changed, by XORing that character with 0x26; other lengths
	 * come back unchanged as a char array.
	 */
	private static char[] xorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1)
			chars[0] = (char) (chars[0] ^ 0x26);
		return chars;
	}

	// XOR-decodes the characters with the seed and a key that repeats every seven positions
	private static String decode(int seed, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 7) {
				case 0:
					key = 79;
					break;
				case 1:
					key = 72;
					break;
				case 2:
					key = 43;
					break;
				case 3:
					key = 18;
					break;
				case 4:
					key = 101;
					break;
				case 5:
					key = 65;
					break;
				default:
					key = 38;
					break;
			}

			// The array passed in is changed in place.
			chars[index] = (char) (chars[index] ^ (seed ^ key));
		}

		// intern() returns the pooled instance for equal text.
		return new String(chars).intern();
	}
}
