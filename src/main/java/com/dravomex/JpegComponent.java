/*
 * Holds the settings for one JPEG component: an id fixed at construction, sampling factors, DC and
 * AC Huffman tables, a quantization table and its index, a block count, a minimum required size
 * and two predictor values. Every field except id starts at zero or null and is filled in through
 * package-private setters. Only the two minimum-size getters are public.
 */
package com.dravomex;

public class JpegComponent {
	private int id;

	private int index;

	private HuffmanTable dcTable;

	private HuffmanTable acTable;

	/**
	 * setQuantTable stores the caller's array itself, so later writes to that array show up here.
	 */
	private byte[] quantTable;

	private int hSampling;

	private int vSampling;

	private int tqIndex;

	private int blockCount;

	private int minReqWidth;

	private int minReqHeight;

	/**
	 * Starts at 0 explicitly; dcPredictor is a separate field and is also 0 until it is set.
	 */
	private int predictor = 0;

	private int dcPredictor;

	int getId() {
		return this.id;
	}

	int getIndex() {
		return this.index;
	}

	void setIndex(int index) {
		this.index = index;
	}

	HuffmanTable getDcTable() {
		return this.dcTable;
	}

	void setDcTable(HuffmanTable dcTable) {
		this.dcTable = dcTable;
	}

	HuffmanTable getAcTable() {
		return this.acTable;
	}

	void setAcTable(HuffmanTable acTable) {
		this.acTable = acTable;
	}

	public int getMinReqWidth() {
		return this.minReqWidth;
	}

	void setMinReqWidth(int minReqWidth) {
		this.minReqWidth = minReqWidth;
	}

	public int getMinReqHeight() {
		return this.minReqHeight;
	}

	void setMinReqHeight(int minReqHeight) {
		this.minReqHeight = minReqHeight;
	}

	int getTqIndex() {
		return this.tqIndex;
	}

	void setTqIndex(int tqIndex) {
		this.tqIndex = tqIndex;
	}

	int getBlockCount() {
		return this.blockCount;
	}

	void setBlockCount(int blockCount) {
		this.blockCount = blockCount;
	}

	JpegComponent(int id) {
		this.id = id;
	}

	int getVSampling() {
		return this.vSampling;
	}

	void setVSampling(int vSampling) {
		this.vSampling = vSampling;
	}

	int getHSampling() {
		return this.hSampling;
	}

	void setHSampling(int hSampling) {
		this.hSampling = hSampling;
	}

	byte[] getQuantTable() {
		return this.quantTable;
	}

	void setQuantTable(byte[] quantTable) {
		this.quantTable = quantTable;
	}

	int getPredictor() {
		return this.predictor;
	}

	void setPredictor(int predictor) {
		this.predictor = predictor;
	}

	int getDcPredictor() {
		return this.dcPredictor;
	}

	void setDcPredictor(int dcPredictor) {
		this.dcPredictor = dcPredictor;
	}
}
