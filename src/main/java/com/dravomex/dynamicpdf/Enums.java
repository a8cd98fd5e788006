package com.dravomex.dynamicpdf;

/**
 * Internal enumeration class (used internally).
 */
public abstract class Enums {
	private int i;
	
	private static Enums[] registry;
	
	protected Enums(int i) {
		this.i = i;
	}
	/**
	 * Gets the name of the enumeration as a string.
	 * @return String
	 */
	public abstract String getName();
    /**
     * Retrieves int value (used internally).
     * @return int
     */
    public int getValue() {
            return i;
    }
	/**
	 * And method.
	 * @param i (int)
	 */
    public void and(int i) {
        this.i &= i;
    }
	/**
	 * Or method.
	 * @param i (int)
	 */
    public void or(int i) {
        this.i |= i;
    }
	/**
	 * Xor method.
	 * @param i (int)
	 */
    public void xor(int i) {
        this.i ^= i;
    }
	/**
	 * Sets the enumerator registry (used internally).
	 * @param e (Enums[])
	 */
    public static void setRegistry(Enums[] e) {
        registry = e;
    }
	/**
	 * Gets the enumerator registry (used internally).
	 * @return Enums[]
	 */
    public static Enums[] getRegistry() {
        return registry;
    }
	public static boolean controlFlowFlag = false;

	/** 1 while the registry is set (always, after loading). */
	public static int b() {
		return registry == null ? 0 : 1;
	}

	/** 0 while the registry is set (always, after loading). */
	public static int c() {
		return registry == null ? 1 : 0;
	}

	public static void setValues(Enums[] e) {
		registry = e;
	}

	public static void setEnumArray(Enums[] e) {
		registry = e;
	}

	public static void processAll(Enums[] e) {
		registry = e;
	}

	public static Enums[] getEnumArray() {
		return registry;
	}

	static {
		if(Enums.getRegistry() == null)
		{
			Enums.setRegistry(new Enums[3]);
		}
	}
}
