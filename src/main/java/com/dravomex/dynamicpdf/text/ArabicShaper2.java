/*
 * Arabic shaper type that adds nothing to ComplexShaper's inherited behavior.
 */
package com.dravomex.dynamicpdf.text;

public class ArabicShaper2 extends ComplexShaper {
}
