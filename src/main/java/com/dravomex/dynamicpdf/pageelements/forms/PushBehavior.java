/*
 * Stores optional down and rollover label strings for a push-style behavior; both public
 * constructors pass the fixed type value 80 to the superclass, and any label not given stays null
 * until set.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

public class PushBehavior extends Behavior {

	private String downLabel;
	private String rolloverLabel;
	
	/**
	 * Package-private constructor taking the type value directly; the public constructors chain
	 * here with 80.
	 */
	PushBehavior(int t) {
		super(t);
	}
	
	public PushBehavior(String downLabel) {
		this(80);
		this.downLabel = downLabel;
	}

	public PushBehavior(String downLabel, String rolloverLabel) {
		this(80);
		this.downLabel = downLabel;
		this.rolloverLabel = rolloverLabel;
	}

	public String getDownLabel() {
		return downLabel;
	}

	public void setDownLabel(String downLabel) {
		this.downLabel = downLabel;
	}

	public String getRolloverLabel() {
		return rolloverLabel;
	}

	public void setRolloverLabel(String rolloverLabel) {
		this.rolloverLabel = rolloverLabel;
	}
}
