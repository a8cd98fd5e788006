package com.dravomex.dynamicpdf.pageelements.forms;

/**
 * An enumeration of the possible push button behaviors.
 */
public class Behavior {
	/**
	 * An integer constant for <code>Behavior</code>.
	 */
	static final int NONE_CODE = 78; // 'N'
	/**
	 * An integer constant for <code>Behavior</code>.
	 */
	static final int INVERT_CODE = 73; // 'I'
	/**
	 * An integer constant for <code>Behavior</code>.
	 */
	static final int OUTLINE_CODE = 79; // 'O'
	/**
	 * An integer constant for <code>Behavior</code>.
	 */
	static final int PUSH_CODE = 80; // 'P'
	/**
	 * No highlighting behavior, nothing is drawn.
	 */
	public static Behavior NONE = new Behavior(Behavior.NONE_CODE);
	/**
	 * Background color is swapped with the border color, visually the reverse of normal.
	 */
	public static Behavior INVERT = new Behavior(Behavior.INVERT_CODE);
	/**
	 * The outline is drawn around the push button, nothing more.
	 */
	public static Behavior OUTLINE = new Behavior(Behavior.OUTLINE_CODE);
	/**
	 * The push button displays two labels, Normal and down.
	 */
	public static PushBehavior PUSH = new PushBehavior(Behavior.PUSH_CODE);;

	/**
	 * Returns a new push behavior given the normal label.
	 * @param normal The label displayed normally for the push-button.
	 * @return The new push behavior.
	 */
	public static PushBehavior createPush(String normal) {
		return new PushBehavior(normal);
	}

	/**
	 * Returns a new push behavior given the normal label and the down label.
	 * @param normal The label displayed normally for the push-button.
	 * @param down The label displayed when the button is pushed.
	 * @return The new push behavior.
	 */
	public static PushBehavior createPush(String normal, String down) {
		return new PushBehavior(normal, down);
	}

	/**
	 * An integer code representing this behavior.
	 */
	private int code;

	/**
	 * Creates a new behavior, hidden constructor.
	 * @param code The integer code representing the behavior.
	 */
	Behavior(int code) {
		this.code = code;
	}

	/**
	 * Returns the integer code associated with this <code>Behavior</code>.
	 * @return The integer code name of this <code>Behavior</code>.
	 */
	int getCode() {
		return this.code;
	}
}
