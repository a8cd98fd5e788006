package com.dravomex.dynamicpdf.text;

/** The operands read from a CFF DICT so far, how many there are (flags), and the operator that ends them. */
class InstructionState
{
	private int opcode = -1;
	private int[] operands = new int[48];
	private byte flags;

	/** Starts a new operator: no operands, and no operator found yet. */
	void reset()
	{
		opcode = -1;
		flags = 0;
	}

	int getOpcode()
	{
		return opcode;
	}

	void setOpcode(int opcode)
	{
		this.opcode = opcode;
	}

	int[] getOperands()
	{
		return operands;
	}

	byte getFlags()
	{
		return flags;
	}

	void setFlags(byte flags)
	{
		this.flags = flags;
	}
}
