/*
 * Base for output pieces; each one writes its bytes and reports how many it writes.
 */
package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

abstract class StreamSegment  {
	abstract void writeTo(OutputStream os);

	abstract int getSize();
}
