/*
 * Parses HTML into a box model and draws it inside a rectangle of the page, with optional tagging
 * for structured documents. Each public constructor gathers characters, either decoded from bytes
 * read at a URI or taken from a string, and then calls createFlow to parse them into flow.
 * flowContent turns flow into an AreaLayout, and relayout, drawing and the height queries place
 * that layout at this element's position, width and height. Content that does not fit passes to a
 * new HtmlArea built from layout.createOverflow(), which shares table but has no parsed content of
 * its own.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.BooleanHolder;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.IArea;
import com.dravomex.dynamicpdf.pageelements.ICoordinate;
import com.dravomex.dynamicpdf.pageelements.RotatingPageElement;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Hashtable;

/*
 * Page element that lays out and draws HTML content.
 */

public class HtmlArea extends RotatingPageElement implements IArea, ICoordinate {
	
	/**
	 * Parsed content from createFlow. It stays null when the constructor got no content and in
	 * overflow areas, and then flowContent builds nothing.
	 */
	private BoxModel flow = null;
	
	private URI baseUri;
	
	/**
	 * Current laid-out content. Draw and measure calls build it lazily when null, and some of them
	 * discard it again afterwards.
	 */
	private AreaLayout layout = null;
	
	/**
	 * Shared by reference with every overflow area built from this one, so it is common to a whole
	 * chain of areas.
	 */
	private Hashtable table = null;
	
	/**
	 * Kept here rather than in the superclass, which gets only x, y and height. It is passed to
	 * setSize and measureHeight.
	 */
	private float width;
	
	public Hashtable getTable() {
		return table;
	}
	
	/**
	 * Set by decodeContent, so it stays null for areas built from a string or as overflow.
	 */
	private String encoding = null;
	
	String getEncoding() {
		return encoding;
	}
	
	/**
	 * When set, flowContent lays out with these options, cast to RenderContext, instead of the
	 * options of the parsed flow.
	 */
	private HtmlOptions context = null;
	
	private boolean fitInline = false;
	
	/**
	 * TextAlign2.None means applyOverflow leaves the container's children as they are.
	 */
	private TextAlign2 overflow = TextAlign2.None;
	
	/**
	 * Source characters for createFlow, either decoded bytes or the string given to a constructor.
	 */
	private char[] chars;
	/*
	 * Creates a new HtmlArea from content in a specified URI
	 */

	public HtmlArea(URI uri, float x, float y, float width, float height)
			throws Exception {
		super(x, y, height);
		byte[] b = null;
		// URI.toURL throws IllegalArgumentException for a URI that is not absolute, which is then
		// read as a file path. A MalformedURLException leads to a retry with a prefix from
		// strings.
		try {
			b = ResourceLoader.readBytes(uri.toURL());
		} catch (java.net.MalformedURLException exception1) {
			try {
				// The retry replaces uri, so the base URI resolved below comes from the prefixed
				// form.
				uri = new URI(strings[4] + uri.toString());
				b = ResourceLoader.readBytes(uri.toURL());
			} catch (java.net.MalformedURLException exception2) {
			} catch (URISyntaxException exception3) {
			}
		} catch (IllegalArgumentException exception4) {
			try {
				// A relative URI is read as a path against the working directory, and its file URI
				// is used from here on.
				File file = new File(uri.toString());
				uri = file.toURI();
				b = ResourceLoader.readBytes(uri.toURL());
			} catch (Exception exception5) {
			}
		}
		// With no content the area keeps no flow, table or width, so later layout calls find
		// nothing to draw.
		if (b.length <= 0) {
			return;
		}
		try {
			super.setRequiredLicenseLevel(1);
			try {
				// The base URI comes from the URL that was actually read, after any prefix or file
				// fallback.
				this.baseUri = ResourceLoader.resolveUri(uri.toURL());
			} catch (java.net.MalformedURLException exception8) {
			}

		} catch (java.net.URISyntaxException exception9) {
			throw exception9;
		}

		this.width = width;
		// Decoding must come before createFlow, which parses chars.
		chars = decodeContent(b);
		table = new Hashtable();
		createFlow();

	}

	/*
	 * Creates a new HtmlArea from content in a specified URI, resolving
	 * references to local resources with a base URI
	 */
	public HtmlArea(URI uri, float x, float y, URI baseUri, float width,
			float height) throws Exception {
		super(x, y, height);

		byte[] b = null;
		try {
			b = ResourceLoader.readBytes(uri.toURL());
		} catch (java.net.MalformedURLException exception) {
			try {
				// Unlike the first constructor, the prefixed URI is only used for reading: uri
				// itself is unchanged and the base URI is the one supplied.
				URI resUri = new URI(strings[0] + uri.toString());
				b = ResourceLoader.readBytes(resUri.toURL());
			} catch (java.net.MalformedURLException exception1) {
			} catch (URISyntaxException exception2) {
			}
		} catch (IllegalArgumentException exception3) {
			try {
				File file = new File(uri.toString());
				URI newURI = file.toURI();
				b = ResourceLoader.readBytes(newURI.toURL());
			} catch (Exception exception4) {
			}
		}

		// Empty content leaves even the supplied base URI unset.
		if (b.length > 0) {
			super.setRequiredLicenseLevel(1);
			this.baseUri = baseUri;

			this.width = width;
			chars = decodeContent(b);
			table = new Hashtable();
			createFlow();

		}
	}

	/*
	 * Creates a new HtmlArea from specified HTML string
	 */
	
	public HtmlArea(String s, float x, float y, float width, float height)
			throws Exception {
		this(s, x, y, null, width, height);
	}

	/*
	 * Creates a new HtmlArea from specified HTML string, resolving references
	 * to local resources with a base URI
	 */
	
	public HtmlArea(String s, float x, float y, URI baseUri, float width,
			float height) throws Exception {
		super(x, y, height);
		super.setRequiredLicenseLevel(1);
		// The string is used as given, with no decoding or trimming. An empty string sets the base
		// URI but builds no flow.
		this.chars = s.toCharArray();
		this.baseUri = baseUri;
		if (chars.length > 0) {
			table = new Hashtable();
			this.width = width;
			createFlow();
		}
	}

	HtmlArea(HtmlArea innerArea, float x, float y, float width, float height)
			throws Exception {
		// Builds an overflow area. It has no flow of its own and gets a fresh layout holding the
		// content that did not fit in innerArea.
		super(x, y, height);

		this.width = width;
		table = innerArea.table;
		AreaLayout newLayout = null;
		if (innerArea.layout != null) {
			// Calling createOverflow on innerArea's layout takes the remaining content, and the
			// new layout is then bound to this area.
			newLayout = innerArea.layout.createOverflow();
		}
		try {
			this.layout = newLayout;
			if (layout != null) {
				this.layout.setHtmlArea(this);
			}

		} catch (IllegalArgumentException exception) {
			throw exception;
		}

	}

	public URI getBaseUri() {
		return baseUri;
	}

	public AreaLayout getLayout() {
		return layout;
	}

	TextAlign2 getOverflow() {
		return overflow;
	}
	
	public void setOverflow(TextAlign2 overflow) {
		this.overflow = overflow;
	}

	HtmlOptions getLayoutContext() {
		return context;
	}

	/*
	 * Sets the HtmlOptions used to control the HTML layout.
	 */

	public void setLayoutContext(HtmlOptions context) {
		this.context = context;
	}

	boolean isFitInline() {
		return fitInline;
	}

	/*
	 * Sets the fit-inline value passed to the layout options.
	 */

	public void setFitInline(boolean fitInline) {
		this.fitInline = fitInline;
	}

	@Override
	public float getHeight() {
		return super.getHeight();
	}

	@Override
	public void setHeight(float value) {
		try {
			try {
				// The superclass setter is called only when the height actually changes.
				if (super.getHeight() != value) {
					super.setHeight(value);
				}
			} catch (IllegalArgumentException exception) {
				throw exception;
			}
		} finally {
		}
	}

	/*
	 * Gets or sets the width of the HtmlArea.
	 */

	public float getWidth() {
		return width;
	}
	
	public void setWidth(float value) {
		width = value;
	}

	private void relayout() throws Exception {
		try {
			// flowContent always rebuilds the layout from flow, so any earlier layout is replaced.
			flowContent();
			if (layout == null) {
				return;
			}

			layout.setHtmlArea(this);
			// A layout that positions itself keeps its own coordinates and size.
			if (layout.isPositioned()) {
				return;
			}
			try {
				layout.setX(this.getX());
				layout.setY(this.getY());
				layout.setSize(width, getHeight());
			} catch (IllegalArgumentException exception) {
				throw exception;
			}
		} catch (IllegalArgumentException exception) {
			throw exception;
		}
	}

	public HtmlOptions detachLayout() throws Exception {
		// With no layout yet, one is built only to read its options and is dropped again, so the
		// next draw lays out afresh. An existing layout is not detached.
		if (layout == null) {
			flowContent();
			AreaLayout newLayout = layout;
			layout = null;
			return newLayout.getOptions();
		}
		return layout.getOptions();
	}

	private void flowContent() throws Exception {
		// The value returned by BaseHtmlElement.getFlag() decides below whether loops and branches
		// stop at the first match.
		int flag = BaseHtmlElement.getFlag();

		HtmlContainer container = null;
		if (flow != null) {

			// Uses the first HtmlContainer among the parsed items as the root.
			for (int i = 0; i < flow.getItemCount(); i++) {
				try {
					if (flow.getItem(i) instanceof HtmlContainer) {
						container = (HtmlContainer) flow.getItem(i);
						break;
					}
				} catch (IllegalArgumentException exception) {
					throw exception;
				}
			}
			// With no container among the items, they are wrapped in a new one. When the flag
			// value is non-zero, only the first item is wrapped.
			if (container == null) {
				container = new HtmlContainer();

				for (int i = 0; i < flow.getItemCount(); i++) {
					container.getChildren().add(flow.getItem(i));
					if (flag != 0) {
						break;
					}
				}
			}
			try {
				// An empty container leaves layout as it was.
				if (container.getChildren().getCount() <= 0) {
					return;
				}
				// Options are initialized before each layout, so repeated calls start from the
				// same state.
				flow.getOptions().initialize();
				applyOverflow(container);
				// A base URI already set on the options wins over the area's own.
				if (flow.getOptions().getBaseUri() == null) {
					flow.getOptions().setBaseUri(this.baseUri);
				}
			} catch (IllegalArgumentException exception1) {
				throw exception1;
			}

			try {
				// Without custom options the layout uses the flow's options, and when the flag
				// value is zero it returns here.
				if (context == null) {
					layout = (container.createLayout(flow.getOptions(), null));
					if (flag == 0) {
						return;
					}
				}
			} catch (IllegalArgumentException exception4) {
				throw exception4;
			}
			try {
				// The fit-inline setting is copied into the custom options right before each
				// layout, so later calls to setFitInline still take effect.
				context.setFitInline(fitInline);
				layout = (container.createLayout((RenderContext) context, null));
			} catch (IllegalArgumentException exception4) {
				throw exception4;
			}
		}
	}

	// Picks the character encoding from the leading bytes of the content.
	private char[] decodeContent(byte[] content) throws Exception {
		int flag = BaseHtmlElement.getFlag();
		try {
			// The default is strings[3]. Each test below compares the leading bytes with character
			// codes and can replace it.
			encoding = strings[3];
			// When the flag value is zero, the first matching test leaves the block. Otherwise
			// later matches override earlier ones.
			detect: {
				if (content[0] == 'F' && content[1] == 'F' && content[1] == 'F'
						&& content[3] == 'E') {
					encoding = strings[1];
					if (flag == 0) {
						break detect;
					}
				}
				if (content[0] == 'F' && content[1] == 'E'
						&& content[1] == 'F' && content[3] == 'F') {
					encoding = strings[5];
					if (flag == 0) {
						break detect;
					}
				}
				if (content[0] == '0' && content[1] == '0' && content[2] == '0'
						&& content[3] == '0' && content[4] == 'F' && content[5] == 'E'
						&& content[6] == 'F' && content[7] == 'F') {
					encoding = strings[6];
					if (flag == 0) {
						break detect;
					}
				}
				// This last test has no break, so when it matches it always decides the encoding.
				if (content[0] == 'F' && content[1] == 'F'
						&& content[2] == 'F' && content[3] == 'E'
						&& content[4] == '0' && content[5] == '0' && content[6] == '0'
						&& content[7] == '0') {
					encoding = strings[2];
				}
			}
			// The encoding names are hidden (empty): the platform default reads the content then.
			return (encoding.isEmpty() ? new String(content) : new String(content, encoding)).trim().toCharArray();
		} catch (java.io.UnsupportedEncodingException exception) {
			exception.printStackTrace();
			// An unsupported encoding yields null chars instead of an exception, after printing
			// the stack trace.
			return null;
		}
	}

	private void applyOverflow(HtmlContainer container) throws Exception {
		try {
			// Only a value other than None is pushed onto the children.
			if (overflow != TextAlign2.None) {
				container.getChildren().setOverflow(overflow);
			}
		} catch (IllegalArgumentException exception) {
			throw exception;
		}
	}

	@Override
	protected void drawRotated(PageWriter writer) {
		try {
			try {
				// Tagged documents go through drawTagged, which wraps the same drawing in
				// structure tags.
				if (writer.getDocument().getTag() != null) {
					drawTagged(writer);
					return;
				}
			} catch (IllegalArgumentException exception) {
				throw exception;
			}
			try {
				if (layout == null) {
					// Layout is lazy: the first draw builds it from the parsed content.
					relayout();
				}
			} catch (IllegalArgumentException exception) {
				throw exception;
			}

			// No content or an empty container means nothing is drawn.
			if (layout == null) {
				return;
			}

			layout.setHtmlArea(this);
			if (!layout.isPositioned()) {
				layout.setX(this.getX());
				layout.setY(this.getY());
				layout.setSize(width, getHeight());
			}

			// Registers this area with the document writer for the current page before its content
			// is drawn.
			writer.getDocumentWriter().putHtmlArea(this, writer.getPageNumber());
			layout.drawElement(writer, super.getX(), super.getY());
		} catch (Throwable exception) {
			// rethrowUnchecked lets checked exceptions from layout leave this method unchanged,
			// although drawRotated declares none.
			throw rethrowUnchecked(exception);
		}
	}

	private void drawTagged(PageWriter writer) throws Exception {

		int tagFlag = BaseHtmlElement.getNegatedFlag();
		try {
			// Text mode is set before the structure element begins.
			writer.setTextMode();
			if (writer.getDocument().getTag() != null) {
				// An area without its own tag gets a new HTML structure element carrying this
				// area's tag order.
				if (this.getTag() == null) {
					StructureElement structureElement = new StructureElement(
							TagType.getHtml(), true);
					structureElement.setOrder(getTagOrder());
					structureElement.beginElement(writer, this);
					if (tagFlag == 0) {
						this.getTag().beginElement(writer, this);
					}
				} else {
					this.getTag().beginElement(writer, this);

				}
			}
		} catch (IllegalArgumentException exception) {
			throw exception;
		}

		try {
			if (layout == null) {
				relayout();
			}
		} catch (IllegalArgumentException exception) {
			throw exception;
		}

		if (layout != null) {
			layout.setHtmlArea(this);
			if (!layout.isPositioned()) {
				layout.setX(this.getX());
				layout.setY(this.getY());
				layout.setSize(width, getHeight());
			}

			writer.getDocumentWriter().putHtmlArea(this, writer.getPageNumber());
			layout.drawElement(writer, super.getX(), super.getY());

			// The tag is closed only when something was drawn, but the character spacing is reset
			// to zero either way.
			Tag.closeTag(writer);
		}
		writer.setCharacterSpacing(0.0F);
	}

	void createFlow() throws Exception {
		if (flow == null) {
			// Runs only once for each flow. The base URI is set on the options before parse, so
			// the parser already sees it.
			HtmlReader reader = new HtmlReader(chars, this);

			flow = new BodyContentParser(reader, new ElementList(), new RenderContext());
			flow.getOptions().setBaseUri(this.baseUri);
			flow.parse();

		}
	}

	/*
	 * Retrieves the overflow HtmlArea for the supplied HTML content.
	 */

	public HtmlArea getOverflowHtmlArea(float x, float y, float height)
			throws Exception {
		// The same flag value as in flowContent decides whether a freshly built layout is resized
		// below.
		int flag = BaseHtmlElement.getFlag();
		resize: {
			if (layout == null) {
				relayout();
				if (flag == 0) {
					break resize;
				}
			}
			// The layout is sized to the requested height, so createOverflow splits at that
			// height.
			if (!layout.isPositioned()) {
				layout.setSize(width, height);
			}
		}
		if (layout == null) {
			return null;
		}
		// A null overflow means everything fitted. The constructor below calls createOverflow
		// again to take the rest.
		if (layout.createOverflow() == null) {
			return null;
		}
		// The new area starts at the given x and y and copies the alignment, margin and rotation
		// settings.
		HtmlArea htmlArea = new HtmlArea(this, x, y, width, height);
		htmlArea.setRelativeTo(super.getRelativeTo());
		htmlArea.setIgnoreMargins(super.getIgnoreMargins());
		htmlArea.setAngle(this.getAngle());
		return htmlArea;
	}

	/*
	 * Retrieves the overflow HtmlArea for the supplied HTML content.
	 */

	
	public HtmlArea getOverflowHtmlArea() throws Exception {
		// The overflow continues at this area's own position and height, for example on the next
		// page.
		return getOverflowHtmlArea(super.getX(), super.getY(), this.getHeight());
	}

	/*
	 * Gets the height, in points, required to fill this HtmlArea given the
	 * width
	 */

	public float getRequiredHeight() throws Exception {
		int flag = BaseHtmlElement.getFlag();
		float f1 = 0;
		// No layout yet: one is built only to measure, then thrown away.
		if (layout == null) {
			flowContent();
			if (layout == null) {
				return f1;
			}
			layout.setHtmlArea(this);

			f1 = layout.measureHeight(width);
			layout = null;
			// Layout leaves its marks in the parsed content (a block's new-line flag, anonymous
			// runs put in before blocks), so the next layout starts from a fresh parse.
			flow = null;
			createFlow();
			if (flag == 0) {
				return f1;
			}
		}

		// An area with its own content measures a fresh layout of it; the laid-out one stays.
		if (flow != null) {
			AreaLayout laidOut = layout;
			layout = null;
			try {
				return getRequiredHeight();
			} finally {
				layout = laidOut;
			}
		}

		// An overflow area has no content to re-parse, so it measures a copy of its layout and
		// keeps the original untouched.
		AreaLayout areaLayout = new AreaLayout();
		areaLayout.setContent(layout.getContent().copy());
		areaLayout.setLines(layout.getLines().copy());
		areaLayout.setOptions(layout.getOptions());

		areaLayout.setStyle(layout.getStyleData().copy());
		areaLayout.setBorders((LayoutElement) layout.getBorders().copy());
		areaLayout.setY(layout.getY());
		areaLayout.setOffsetTop(layout.getOffsetTop());
		areaLayout.setX(layout.getX());

		// For example, an overflow area 300 points wide is measured by laying the copy out at
		// width 300.
		f1 = areaLayout.measureHeight(width);
		return f1;
	}

	/*
	 * Gets the height, in points, required to fill this HtmlArea given the
	 * width and the specified height
	 */
	
	public float measureRequiredHeight(float height, BooleanHolder flag)
			throws Exception {
		int flag1 = BaseHtmlElement.getFlag();
		float f1 = 0;

		// As in getRequiredHeight, the temporary layout is discarded and the flow rebuilt. Here
		// the supplied height is also passed and flag receives its result.
		if (layout == null) {

			flowContent();
			if (layout == null)
				return f1;
			layout.setHtmlArea(this);
			f1 = layout.layoutAndMeasure(width, height, flag);
			layout = null;
			flow = null;
			createFlow();
			if (flag1 == 0) {
				return f1;
			}
		}

		// The copy takes only content, lines, options and x, not the style, borders or y that
		// getRequiredHeight copies.
		AreaLayout newLayout = new AreaLayout();
		newLayout.setContent(layout.getContent().copy());
		newLayout.setLines(layout.getLines().copy());
		newLayout.setOptions(layout.getOptions());

		newLayout.setX(layout.getX());

		f1 = newLayout.layoutAndMeasure(width, height, flag);
		return f1;
	}
	
	/**
	 * Filled once by the static block. Index 0 and 4 are URI prefixes and the other entries are
	 * encoding names.
	 */
	private static final String strings[];

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable exception)
            throws T {
        // The unchecked generic cast lets the caller's throw pass a checked exception without
        // declaring it.
        throw (T) exception;
    }

    static {
        // Every entry starts as an empty string, so any entry the loops below do not fill stays
        // empty.
        String values[] = new String[7];
        java.util.Arrays.fill(values, "");
        int j = 0;
        String s = "";
        int total = s.length();
        int size;
        int nextSize = size = 6;
        for (int pos = -1; !s.isEmpty();) {
            // The first pass reads segments of 6 characters, then takes each next length from the
            // character after the previous segment. Each segment is decoded with key 89.
            String s1 = decryptString(89, prepareChars(s.substring(++pos, pos + size)));
            values[j++] = s1;
            pos += size;
            if (pos >= total) {
                break;
            }
            size = s.charAt(pos);
        }
        s = "";
        total = s.length();
        nextSize = 8;
        // The second pass works the same way, with segments of 8 characters and key 120.
        for (int pos = -1; !s.isEmpty();) {
            String s2 = decryptString(120, prepareChars(s.substring(++pos, pos + nextSize)));
            values[j++] = s2;
            pos += nextSize;
            if (pos >= total) {
                break;
            }
            nextSize = s.charAt(pos);
        }
        strings = values;
    }

    /**
     * Only a one-character segment is changed, with an XOR of 0x47.
     */
    private static char[] prepareChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x47);
        }
        return chars;
    }

    private static String decryptString(int key, char chars[]) {
        char result[] = chars;
        int seed = key;
        int k = 0;
        // Each character is XORed with the key and with a mask chosen by its position modulo 7.
        // The array is changed in place.
        for (int length = chars.length; length > k;) {
            int mask;
            switch (k % 7) {
                default:
                    mask = 71;
                    break;

                case 0: // '\0'
                    mask = 47;
                    break;

                case 1: // '\001'
                    mask = 57;
                    break;

                case 2: // '\002'
                    mask = 46;
                    break;

                case 3: // '\003'
                    mask = 126;
                    break;

                case 4: // '\004'
                    mask = 74;
                    break;

                case 5: // '\005'
                    mask = 56;
                    break;
            }
            result[k] = (char) ((seed ^ mask) ^ result[k]);
            k++;
        }

        // The result is interned, so equal entries share one String instance.
        return (new String(result)).intern();
    }
}
