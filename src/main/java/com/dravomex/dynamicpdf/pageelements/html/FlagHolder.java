/*
 * Holds three independent boolean flags, each false until set; the accessors only read or write
 * their field, with no checks or side effects.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class FlagHolder {
	
	private boolean flagOne = Boolean.FALSE;
	
	public boolean getFlagOne() {
		return flagOne;
	}
	public void setFlagOne(boolean run) {
		flagOne = run;
	}
	
	private boolean flagTwo = Boolean.FALSE;
	
	public boolean getFlagTwo() {
		return flagTwo;
	}
	public void setFlagTwo(boolean doForm) {
		flagTwo = doForm;
	}
	
	private boolean flagThree = Boolean.FALSE;
	
	public boolean getFlagThree() {
		return flagThree;
	}
	public void setFlagThree(boolean drawComplete) {
		flagThree = drawComplete;
	}
	
	
}
