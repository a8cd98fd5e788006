package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.OpenTypeFont;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Lays out an HTML image element.
 */
class StyledBlock extends HtmlLayoutBase {

    private TextAreaElement style = null;
    private boolean lineBreak = false;

    /**
     * Initializes an instance of the Styled Block class.
     */
    StyledBlock(TextAreaElement style, ElementList list) {
        super(list);
        this.style = style;
    }

    /**
     * Initializes an instance of the Styled Block class.
     */
    StyledBlock(TextAreaElement style) {
        this.style = style;
    }

    @Override
    BaseHtmlElement getLayoutContext() {
        return this.style;
    }

    @Override
    boolean isNewLine() {

        return this.lineBreak;
    }

    @Override
    void setNewLine(boolean set) {

        this.lineBreak = set;
    }

    private void applyBoxStyle(HtmlTextStyle currentStyle, LayoutElement element) throws Exception {

        boolean isImage = BaseHtmlElement.getNegatedFlag() != 0;

        if (this.style.getNameValue() != null) {

            currentStyle.setText(this.style.getNameValue());

            InputStream stream = StyledBlock.resourceNames[2].isEmpty() ? null : this.getClass().getResourceAsStream(
                    StyledBlock.resourceNames[2]);

            ByteArrayOutputStream buffer = new ByteArrayOutputStream();

            if (stream != null) {

                try {

                    byte[] data = new byte[16384];

                    int length;

                    while ((length = stream.read(data, 0, data.length)) != -1) {

                        buffer.write(data, 0, length);

                        if (!isImage) {

                            break;
                        }
                    }

                    buffer.flush();

                } catch (IOException ex) {

                    ex.printStackTrace();
                }
            }

            if (buffer.size() > 0) {

                currentStyle.setFont(new OpenTypeFont(buffer.toByteArray(), LineBreaker.getDefault()));
            } else {
                // Without the font resource (its hidden name is empty) the alt text is left out.
                currentStyle.setText(null);
            }
        }

        // 1 = left, 2 = right, 3 = middle, 4 = top, 5 = bottom
        switch (this.style.getLineStyle().getValue()) {

            case 1:

                if (element.isBlockLevel()) {

                    break;
                }

                element.setFloat(FloatType.Left);

                if (isImage) {

                    break;
                }

            case 2:

                if (element.isBlockLevel()) {

                    break;
                }

                element.setFloat(FloatType.Right);

                if (isImage) {

                    break;
                }

            case 4:

                if (currentStyle.getSizeUnit() != VerticalAlign.None) {

                    break;
                }

                currentStyle.setSizeUnit(VerticalAlign.Top);

                currentStyle.setSize(0.0f);

                if (isImage) {

                    break;
                }

            case 5:

                if (currentStyle.getSizeUnit() != VerticalAlign.None) {

                    break;
                }

                currentStyle.setSizeUnit(VerticalAlign.Bottom);

                currentStyle.setSize(0.0f);

                if (isImage) {

                    break;
                }

            case 3:

                if (currentStyle.getSizeUnit() != VerticalAlign.None) {

                    break;
                }

                currentStyle.setSizeUnit(VerticalAlign.Middle);

                currentStyle.setSize(0.0f);

                break;

            default:

                break;
        }

        if (element.getSizeValue() == Float.MIN_VALUE) {

            if (this.style.getHeight().getTarget().getIndent() != 0) {

                element.setSizeValue(new TableCellStyle(
                        UnitConverter.toPoints(this.style.getHeight()))
                        .getWidth());

                element.setSizeUnit(this.style.getHeight().getTarget().getElement());
            }
        }

        if (element.getLineHeight() == Float.MIN_VALUE) {

            widthCheck: {

                if (this.style.getWidth().getTarget().getIndent() != 0) {

                    element.setLineHeight(new TableCellStyle(
                            UnitConverter.toPoints(this.style.getWidth()))
                            .getWidth());

                    element.setWidthUnit(this.style.getWidth().getTarget().getElement());

                    if (isImage) {

                        break widthCheck;
                    }
                }

                if (this.style.isWidthSet()) {

                    element.setLineHeight(0.75f);

                    element.setWidthUnit(this.style.getWidth().getTarget().getElement());
                }
            }
        }

        if (!element.isExplicitLayout()) {

            if (this.style.getSize() != Integer.MIN_VALUE) {

                HtmlStyleList list = new HtmlStyleList();

                CompoundValue borderStyle = new CompoundValue(
                        BorderStyle2.Solid);

                NumericValue lineWidth = new NumericValue(this.style.getSize());

                list.setProperty(0,
                        new EntryValue<AttributeValue>(548864878, borderStyle));

                list.setProperty(1, new EntryValue<AttributeValue>(663309508, lineWidth));

                list.setProperty(2,
                        new EntryValue<AttributeValue>(1274012590, borderStyle));

                list.setProperty(3, new EntryValue<AttributeValue>(789921929, lineWidth));

                list.setProperty(4,
                        new EntryValue<AttributeValue>(1304279675, borderStyle));

                list.setProperty(5,
                        new EntryValue<AttributeValue>(1930785673, lineWidth));

                list.setProperty(6,
                        new EntryValue<AttributeValue>(758017896, borderStyle));

                list.setProperty(7,
                        new EntryValue<AttributeValue>(1656587748, lineWidth));

                HtmlBorderStyle borderBoxStyle = new HtmlBorderStyle();

                borderBoxStyle.parseProperties(list.getProperties());

                element.setBoxSpacing(borderBoxStyle);
            }
        }
    }

    @Override
    HtmlElement layoutInline(RenderContext context, HtmlElement previous) {
        int flag = BaseHtmlElement.getFlag();

        HtmlImage element = new HtmlImage();

        if (previous.getElementType() != 445520207) {

            context.setStyle(this.style);
        }

        context.pushElement(element);

        HtmlTextStyle styleData = ((HtmlTextStyle) element.getStyleData());

        element.getBorders().getBoxSpacing().setDefaultColor(styleData.getColor());

        context.attach(element);

        boolean visible = true;

        boolean alignSelf = false;

        LayoutElement layoutElement = element.getBorders();

        switch (element.getBorders().getDisplay() != null ? element.getBorders().getDisplay().getValue() : -1) {

            case 0:

                visible = false;

                element = null;

                break;

            case 2:

                alignSelf = true;

                break;

            default:

                break;
        }

        if (visible) {

            done: {

                element.setParentElement(previous);

                if (element.isWidthResolved()) {

                    element.setHeightResolved(previous.isHeightResolved());

                    element.setWidthResolved(previous.isWidthResolved());

                    element.setRightEdge(previous.getRightEdge());
                }

                context.setStyleLocked(false);

                try {

                    if (this.style.getValue() != null) {

                        boolean isLinked = false;

                        resolveBase: {

                            if (!StyledBlock.resourceNames[0].isEmpty() && this.style.getValue().contains(
                                    StyledBlock.resourceNames[0])) {

                                element.loadImage(context, this.style.getValue(),
                                        null);

                                isLinked = true;

                                if (flag == 0) {

                                    break resolveBase;
                                }
                            }

                            if (context.getBaseUri() != null) {

                                break resolveBase;
                            }

                            File file = new File(this.style.getValue());

                            URI uri = file.toURI();

                            if (uri.isAbsolute()) {

                                try {

                                    context.setBaseUri(new URI(
                                            StyledBlock.resourceNames[1]
                                                    + file.getParent()));

                                    break resolveBase;

                                } catch (URISyntaxException ignore) {

                                    if (flag == 0) {

                                        break resolveBase;
                                    }
                                }
                            }

                            context.setBaseUri(uri);
                        }

                        if (!isLinked) {

                            element.loadImage(context, this.style.getValue(),
                                    context.getBaseUriString());
                        }
                    }
                } catch (Exception ignore) {

                }

                HtmlBlockStyle parentData = (HtmlBlockStyle) previous.getStyleData();

                UnitConverter.resolveLayout(parentData,
                        element.getBorders(), alignSelf);

                if (element.getBorders().getTextStyle().getImage() != null) {

                    element.setDrawer(ImageCache.load(
                            context,
                            element.getBorders().getTextStyle().getImage(),
                            context.getBaseUriString()));
                }

                try {

                    this.applyBoxStyle(
                            (HtmlTextStyle) element.getStyleData(),
                            element.getBorders());

                } catch (Exception ex) {

                    throw StyledBlock.<RuntimeException>rethrow(ex);
                }

                switch (layoutElement.getPosition().getValue()) {

                    case 2:

                        if (flag == 0) {

                            break done;
                        }

                        break;

                    default:

                        break;
                }

                switch (layoutElement.getClear().getValue()) {

                    case 0:
                    case 1:

                        if (flag == 0) {

                            break done;
                        }

                        break;

                    default:

                        break;
                }

                switch (layoutElement.getDisplay() != null ? layoutElement.getDisplay().getValue() : -1) {

                    case 1:

                        this.lineBreak = true;

                        break;

                    default:

                        break;
                }
            }
        }

        context.setStyleLocked(false);

        if (context.getStyleRegistry().getDepth() > 0) {

            context.getNodeStack().restore(
                    context.getStyleRegistry().getDepth(), context);

            context.getStyleRegistry().removeLevel(context.getStyleRegistry().getDepth());

            context.getStyleRegistry().setDepth(
                    context.getStyleRegistry().getDepth() - 1);
        }

        return element;
    }

    private static final String[] resourceNames;

    static {
        String[] names = new String[3];
        java.util.Arrays.fill(names, "");
        int index = 0;
        String packed = "";
        int length = ""
                .length();
        char chunk = '\u0006';
        int offset = -1;

        while (!packed.isEmpty()) {

            offset++;

            names[index++] = unscramble(107, toChars(packed.substring(offset, offset + chunk)));

            if ((offset += chunk) >= length) {

                break;
            }

            chunk = packed.charAt(offset);
        }

        resourceNames = names;
    }

    private static String unscramble(int n, char[] c) {

        for (int i = 0; i < c.length; i++) {

            scrambleChar(c, n, i);
        }

        return new String(c).intern();
    }

    private static char[] toChars(String s) {
        char[] result = s.toCharArray();

        if (result.length == 1) {

            result[0] ^= 25;
        }

        return result;
    }

    private static void scrambleChar(char[] c, int n, int i) {

        c[i] ^= (n ^ ((i % 7 == 0) ? 66 : ((i % 7 == 1) ? 62
                : ((i % 7 == 2) ? 124 : ((i % 7 == 3) ? 79 : ((i % 7 == 4) ? 16
                        : ((i % 7 == 5) ? 16 : 25)))))));
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {

        throw (T) thrown;
    }
}
