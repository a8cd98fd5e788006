package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.text.DecimalFormat;

/// <summary>
///   Represents a y-axis that represents values in a continuous numeric range.
/// </summary>
public class NumericYAxis extends YAxis {
	private float minValue = Float.MIN_VALUE;
	private float maxValue = Float.MIN_VALUE;

	private boolean rangeRounded = false;
	private boolean zeroAdjusted = false;

	private static final String[] formatPatterns;

	static {
		// Decodes the string table from length-prefixed chunks.
		String[] patterns = new String[4];
		java.util.Arrays.fill(patterns, "");
		String encoded = "";

		int encodedLength = encoded.length();
		char firstLength = '\u0004';
		int chunkLength = firstLength;
		int count = 0;
		int pos = -1;
		while (!encoded.isEmpty()) {
			pos++;
			int end = pos + chunkLength;
			String chunk = encoded.substring(pos, end);
			char[] chars = NumericYAxis.decodeChars(chunk);
			String decoded = NumericYAxis.decodeString(106, chars);
			patterns[count++] = decoded;
			pos = pos + chunkLength;
			if (pos < encodedLength) {
				chunkLength = encoded.charAt(pos);
			} else {
				break;
			}
		}
		String encoded2 = "";

		int encodedLength2 = encoded2.length();
		char firstLength2 = '\u0002';
		int chunkLength2 = firstLength2;
		pos = -1;
		while (!encoded2.isEmpty()) {
			pos++;
			int end = pos + chunkLength2;
			String chunk = encoded2.substring(pos, end);
			char[] chars = NumericYAxis.decodeChars(chunk);
			String decoded = NumericYAxis.decodeString(25, chars);
			patterns[count++] = decoded;
			pos = pos + chunkLength2;
			if (pos >= encodedLength2) {
				break;
			}
			chunkLength2 = encoded2.charAt(pos);
		}

		formatPatterns = patterns;
	}

	/// <summary>
	///   Creates a new instance of NumericYAxis.
	/// </summary>
	public NumericYAxis() {
		this(0.0f);
	}

	/// <summary>
	///   Creates a new instance of NumericYAxis.
	/// </summary>
	public NumericYAxis(float f) {
		super(f);
		this.labels = new NumericYAxisLabelList();
	}

	/// <summary>
	///   Binds a series to the <see cref = "YAxis" /> object.
	/// </summary>
	/// <param name="series"><see cref = "XYSeries" /> object to bind to the <see cref = "YAxis" /> object.</param>
	@Override
	public void bindSeries(XYSeries series) {
		try {
			if (series instanceof StackedSeries) {
				((StackedSeries) series).updateLayout();
				((StackedSeries) series).updateData();
			}
		} catch (GeneratorException e) {
			throw rethrow(e);
		}
		try {
			if (this.minimum > series.getMinValue()) {
				this.minimum = series.getMinValue();
			}
		} catch (GeneratorException e1) {
			throw rethrow(e1);
		}
		try {
			if (this.maximum < series.getMaxValue()) {
				this.maximum = series.getMaxValue();
			}
		} catch (GeneratorException e2) {
			throw rethrow(e2);
		}
	}

	/// <summary>
	///   Gets or sets the minimum numeric value represented by the lowest point in the chart.
	/// </summary>
	public float getMin() {
		return this.minValue;
	}

	public void setMin(float min) {
		this.minValue = min;
	}

	/// <summary>
	///   Gets or sets the maximum numeric value represented by the highest point in the chart.
	/// </summary>
	public float getMax() {
		return this.maxValue;
	}

	public void setMax(float max) {
		this.maxValue = max;
	}

	/// <summary>
	///   Gets or sets the interval between axis labels.
	/// </summary>
	/// <value>The interval.</value>
	public float getInterval() {
		return super.getInterval2();
	}

	public void setInterval(float interval) {
		super.setInterval2(interval);
	}

	/// <summary>
	///   Gets a collection of labels along the axis.
	/// </summary>
	public NumericYAxisLabelList getLabels() {
		return  (NumericYAxisLabelList) this.labels;
	}

	/// <summary>
	///   Calculates the minimum of all the numbers in the series.
	/// </summary>
	/// <returns>float.</returns>
	public float calculateMinNumeric() {
		try {
			if (this.getPlotArea() != null) {
				return this.getPlotArea().getSeries().getMinimumValue(this);
			}
		} catch (GeneratorException e) {
			throw rethrow(e);
		}
		return 0f;
	}

	/// <summary>
	///   Calculates the maximum of all the numbers in the series.
	/// </summary>
	/// <returns>float.</returns>
	public float calculateMaxNumeric() {
		try {
			if (this.getPlotArea() != null) {
				return this.getPlotArea().getSeries().getMaximumValue(this);
			}
		} catch (GeneratorException e) {
			throw rethrow(e);
		}
		return 0f;
	}

	/// <summary>
	///   Resets the auto-generated labels to the existing ranges.
	/// </summary>
	@Override
	public void refresh() {
		Enums[] enumCache = XAxis.getEnumCache();
		try {
			this.adjustRange();
			if (!this.labels.isVisible()) {
				return;
			}
			if (this.labels.getAutoLabels()) {
				NumericYAxisLabelList labelList = new NumericYAxisLabelList();
				try {
					if (this.maximum < this.minimum) {
						throw new GeneratorException(NumericYAxis.formatPatterns[3]);
					}
				} catch (GeneratorException e) {
					throw rethrow(e);
				}

				int labelCount = (int) ((this.maximum - this.minimum) / this.interval);
				float value = this.minimum;
				int i = 0;
				while (i <= labelCount) {
					this.addLabel(labelList, value);
					value += this.interval;
					i++;
					if (enumCache == null) {
						break;
					}
				}
				try {
					this.mergeLabels(labelList);
					if (enumCache != null) {
						return;
					}
				} catch (GeneratorException e) {
					throw rethrow(e);
				}
			}
			try {
				this.applyLabelDefaults();
			} catch (GeneratorException e) {
				throw rethrow(e);
			}
		} catch (GeneratorException e) {
			throw e;
		}
	}

	private void addLabel(NumericYAxisLabelList labelList, float value) {
		Enums[] enumArray = XAxis.getEnumCache();
		NumericYAxisLabel label;
		try {
			if (labelListFormat != null) {
				label = new NumericYAxisLabel(new DecimalFormat(labelListFormat).format(value), value);
				labelList.add(label);
				if (enumArray != null) {
					return;
				}
			}
		} catch (GeneratorException innerException) {
			throw rethrow(innerException);
		}
		try {
			if (maximum - minimum > 0.0f && maximum - minimum < 1.0f) {
				String str = String.valueOf(maximum - minimum).substring(String.valueOf(maximum - minimum).indexOf('.') + 1);
				int precision = str.length();
				if (precision > 5) {
					precision = 4;
				}
				boolean added = false;
				if (precision < 5) {
					StringBuffer buffer = new StringBuffer(NumericYAxis.formatPatterns[2]);
					int num3 = 0;
					while (num3 <= precision) {
						buffer.append("");
						++num3;
						if (enumArray == null) {
							break;
						}
					}
					label = new NumericYAxisLabel(new DecimalFormat(buffer.toString()).format(value), value);
					labelList.add(label);
					added = enumArray != null;
				}
				if (!added) {
					if (isNearWholeNumber(value)) {
						value = Math.round(value);
					}
					label = new NumericYAxisLabel(new DecimalFormat(NumericYAxis.formatPatterns[1]).format(value), value);
					labelList.add(label);
				}
				if (enumArray != null) {
					return;
				}
			}
		} catch (GeneratorException innerException) {
			throw rethrow(innerException);
		}
		label = new NumericYAxisLabel(new DecimalFormat(NumericYAxis.formatPatterns[0]).format(value), value);
		labelList.add(label);
	}

	private void adjustRange() {
		Enums[] enumCache = XAxis.getEnumCache();
		try {
			if (this.minimum == Float.MAX_VALUE && this.maximum == -Float.MAX_VALUE) {
				this.minimum = 0.0f;
				this.maximum = 90.0f;
			}
			// Both limits set explicitly.
			if (this.getMax() != Float.MIN_VALUE && this.getMin() != Float.MIN_VALUE) {
				this.maximum = this.getMax();
				this.minimum = this.getMin();
				if (this.changeInterval) {
					return;
				}
				this.computeInterval(this.maximum - this.minimum);
				if (enumCache != null) {
					return;
				}
			}
			// Neither limit set.
			if (this.getMax() == Float.MIN_VALUE && this.getMin() == Float.MIN_VALUE) {
				this.adjustToLabels(0);
				if (!this.zeroAdjusted) {
					if (this.maximum == this.minimum) {
						if (this.maximum > 0.0f) {
							this.minimum = 0.0f;
						} else if (this.maximum < 0.0f) {
							this.maximum = 0.0f;
						}
					}
					float v0 = 0.05f * (this.maximum - this.minimum);
					if (this.maximum != 0.0f) {
						this.maximum += v0;
					}
					if (this.minimum != 0.0f) {
						this.minimum -= v0;
					}
					if (this.minimum < 0.0f && this.maximum < 0.0f) {
						if (Math.abs(this.maximum) < 0.8f * Math.abs(this.minimum)) {
							this.maximum = 0;
						}
					} else if (this.minimum > 0.0f && this.maximum > 0.0f) {
						if (this.minimum < 0.8f * this.maximum) {
							this.minimum = 0;
						}
					}
					this.zeroAdjusted = true;
				}
				try {
					if (!this.changeInterval) {
						this.computeInterval(this.maximum - this.minimum);
					}
				} catch (GeneratorException e) {
					throw rethrow(e);
				}
				if (this.rangeRounded) {
					return;
				}
				if (this.maximum % this.interval != 0.0f) {
					if (this.maximum < 0.0f) {
						this.maximum -= this.maximum % (-this.interval);
						if (enumCache == null) {
							this.maximum += this.interval - Math.abs(this.maximum % this.interval);
						}
					} else {
						this.maximum += this.interval - Math.abs(this.maximum % this.interval);
					}
				}
				if (this.minimum % this.interval != 0.0f) {
					if (this.minimum < 0.0f) {
						this.minimum += -(this.interval - Math.abs(this.minimum % this.interval));
						if (enumCache == null) {
							this.minimum += -Math.abs(this.minimum % this.interval);
						}
					} else {
						this.minimum += -Math.abs(this.minimum % this.interval);
					}
				}
				this.rangeRounded = true;
				if (enumCache != null) {
					return;
				}
			}
			// Only the minimum set.
			if (this.getMax() == Float.MIN_VALUE && this.getMin() != Float.MIN_VALUE) {
				this.minimum = this.getMin();
				this.adjustToLabels(1);
				if (!this.zeroAdjusted) {
					float v0 = 0.05f * (this.maximum - this.minimum);
					if (this.maximum != 0.0f) {
						this.maximum += v0;
					}
					if (this.minimum < 0.0f && this.maximum < 0.0f) {
						if (Math.abs(this.maximum) < 0.8f * Math.abs(this.minimum)) {
							this.maximum = 0;
						}
					}
					this.zeroAdjusted = true;
				}
				try {
					if (!this.changeInterval) {
						this.computeInterval(this.maximum - this.minimum);
					}
				} catch (GeneratorException e) {
					throw rethrow(e);
				}
				if (this.rangeRounded) {
					return;
				}
				if (this.maximum % this.interval != 0.0f) {
					if (this.maximum < 0.0f) {
						this.maximum -= this.maximum % (-this.interval);
						if (enumCache == null) {
							this.maximum += this.interval - Math.abs(this.maximum % this.interval);
						}
					} else {
						this.maximum += this.interval - Math.abs(this.maximum % this.interval);
					}
				}
				this.rangeRounded = true;
				if (enumCache != null) {
					return;
				}
			}
			// Only the maximum set.
			if (this.getMax() == Float.MIN_VALUE) {
				return;
			}
			if (this.getMin() != Float.MIN_VALUE) {
				return;
			}
			this.maximum = this.getMax();
			this.adjustToLabels(2);
			if (!this.zeroAdjusted) {
				float v0 = 0.05f * (this.maximum - this.minimum);
				if (this.minimum != 0.0f) {
					this.minimum -= v0;
					if (enumCache == null && this.minimum > 0.0f && this.maximum > 0.0f
							&& this.minimum < 0.8f * this.maximum) {
						this.minimum = 0;
					}
				}
				this.zeroAdjusted = true;
			}
			try {
				if (!this.changeInterval) {
					this.computeInterval(this.maximum - this.minimum);
				}
			} catch (GeneratorException e) {
				throw rethrow(e);
			}
			if (this.rangeRounded) {
				return;
			}
			if (this.minimum % this.interval != 0.0f) {
				if (this.minimum < 0.0f) {
					this.minimum += -(this.interval - Math.abs(this.minimum % this.interval));
					if (enumCache == null) {
						this.minimum += -Math.abs(this.minimum % this.interval);
					}
				} else {
					this.minimum += -Math.abs(this.minimum % this.interval);
				}
			}
			this.rangeRounded = true;
		} catch (GeneratorException e) {
			throw rethrow(e);
		}
	}

	// 0 widens both limits to the labels, 1 only the maximum, 2 only the minimum.
	private void adjustToLabels(int n) {
		Enums[] enums = XAxis.getEnumCache();
		switch (n) {
			case 0: {
				int n2 = 0;
				do {
					if (n2 >= this.labels.size()) {
						break;
					}
					NumericYAxisLabel label = (NumericYAxisLabel) this.labels.getLabel(n2);
					try {
						if (label.getValue() < this.minimum) {
							this.minimum = label.getValue();
						}
					} catch (GeneratorException generatorException) {
						throw rethrow(generatorException);
					}
					try {
						if (label.getValue() > this.maximum) {
							this.maximum = label.getValue();
						}
					} catch (GeneratorException generatorException) {
						throw rethrow(generatorException);
					}
					n2++;
				} while (enums != null);
				break;
			}
			case 1: {
				int n3 = 0;
				do {
					if (n3 >= this.labels.size()) {
						break;
					}
					NumericYAxisLabel label = (NumericYAxisLabel) this.labels.getLabel(n3);
					try {
						if (label.getValue() > this.maximum) {
							this.maximum = label.getValue();
						}
					} catch (GeneratorException generatorException) {
						throw rethrow(generatorException);
					}
					n3++;
				} while (enums != null);
				break;
			}
			case 2: {
				int n4 = 0;
				do {
					if (n4 >= this.labels.size()) {
						break;
					}
					NumericYAxisLabel label = (NumericYAxisLabel) this.labels.getLabel(n4);
					try {
						if (label.getValue() < this.minimum) {
							this.minimum = label.getValue();
						}
					} catch (GeneratorException generatorException) {
						throw rethrow(generatorException);
					}
					n4++;
				} while (enums != null);
				break;
			}
			default:
				break;
		}
	}

	private boolean isNearWholeNumber(float f) {
		String str = String.valueOf(f).substring(String.valueOf(f).indexOf('.') + 1);
		try {
			if (str.length() < 4) {
				return false;
			}
			if (str.charAt(0) != '9') {
				return false;
			}
			if (str.charAt(1) != '9') {
				return false;
			}
			if (str.charAt(2) != '9') {
				return false;
			}
			if (str.charAt(3) != '9') {
				return false;
			}
			return true;
		} catch (GeneratorException generatorException) {
			throw rethrow(generatorException);
		}
	}

	private static GeneratorException rethrow(GeneratorException generatorException) {
		return generatorException;
	}

	private static char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 'J' ^ '|';
		}
		return chars;
	}

	private static String decodeString(int k, char[] message) {

		int n = message.length;
		char[] cArray = message;
		int i = 0;
		while (i < n) {
			int num1;
			switch (i % 7) {
				case 1:
					num1 = '\n';
					break;
				case 2:
					num1 = '>';
					break;
				case 3:
					num1 = 'V';
					break;
				case 4:
					num1 = 'j';
					break;
				case 5:
					num1 = 'X';
					break;
				case 6:
					num1 = '6';
					break;
				default:
					num1 = '@';
					break;
			}
			cArray[i] = (char) (cArray[i] ^ (k ^ num1));
			i++;
		}
		return new String(cArray).intern();
	}

}
