package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.pageelements.BlendMode;
import com.dravomex.dynamicpdf.pageelements.ImageWatermark;
import com.dravomex.dynamicpdf.pageelements.TextWatermark;
import com.dravomex.dynamicpdf.pageelements.TransparencyGroup;
import com.dravomex.dynamicpdf.pageelements.Watermark;
import com.dravomex.dynamicpdf.text.IFontSubsettable;
import com.dravomex.dynamicpdf.text.TextLineList;

import java.io.UnsupportedEncodingException;

public class WatermarkWriter extends OperatorWriter {
    
    private static byte[] resourcesKey;
    private static byte[] bboxKey;
    private static byte[] procSetKey;
    private static byte[] pdfProcName;
    private static byte[] fontKey;
    private static byte[] matrixKey;
    private static byte[] textProcName;
    float originX = 0.0F;
    float originY = 0.0F;
    private PageXObjectList pageXObjects;
    private PageExtGStateList pageExtGStates;
    private TextWatermark textWatermark;
    private ImageWatermark imageWatermark;
    private TextLineList textLines;
    
    
    // Decodes the packed string table; each chunk is preceded by its length.
    static
    {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int length = packed.length();
        char chunkLength = '\u0005';
        int index = -1;
        while (!packed.isEmpty())
        {
            index++;
            String value = decode(103, prepareChars(packed.substring(index, index + chunkLength)));
            decoded[count++] = value;
            if ((index += chunkLength) >= length)
            {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        labels = decoded;
        resourcesKey=new byte[]{};
        bboxKey=new byte[]{};
        procSetKey=new byte[]{};
        pdfProcName=new byte[]{};
        fontKey=new byte[]{};
        matrixKey=new byte[]{};
        textProcName=new byte[]{};
    }
    
    
    private static final String[] labels;

    public WatermarkWriter(TextWatermark pWatermark, DocumentWriter pDocWriter,
                           float originX, float originY) {
        super(pDocWriter, pDocWriter.getHeaderCompressor(), new FixedSizeArea(originX, originY));
        textWatermark = pWatermark;
        this.originX = originX;
        this.originY = originY;
    }

    
    public WatermarkWriter(ImageWatermark pWatermark, DocumentWriter pDocWriter,
                           float originX, float originY) {
        super(pDocWriter, pDocWriter.getHeaderCompressor(), new FixedSizeArea(originX, originY));
        imageWatermark = pWatermark;
        this.originX = originX;
        this.originY = originY;
    }

    @Override
    public void draw(DocumentWriter pDocWriter) {
        try {
            pDocWriter.writeBeginObject();
            Enums[] enums = DocumentWriter.getEnumCache();
            pDocWriter.writeDictionaryOpen();
            Enums[] enumCache = enums;

            try {
                pDocWriter.writeName(text_SubType);
                pDocWriter.writeName(text_Form);
                pDocWriter.writeName(resourcesKey);
                pDocWriter.writeDictionaryOpen();
                if (pageXObjects != null) {

                    pageXObjects.draw(pDocWriter);
                }
            } catch (GeneratorException e) {

                throw passThrough(e);
            }
            try {

                if (pageExtGStates != null) {

                    pageExtGStates.writeDictionary(pDocWriter);
                }
            } catch (GeneratorException e) {

                throw passThrough(e);
            }
            try {

                pDocWriter.writeName(procSetKey);
                pDocWriter.writeArrayOpen();
                pDocWriter.writeName(pdfProcName);
                if (pageXObjects != null) {

                    pDocWriter.writeName(textProcName);
                }
            } catch (GeneratorException e) {

                throw passThrough(e);
            }
            try {

                resources: {
                    if (textWatermark != null) {
                        if (textWatermark.getText() != "")

                        {
                            pDocWriter.writeName(fontKey);
                            pDocWriter.writeArrayClose();
                            pDocWriter.writeName(text_Font);
                            pDocWriter.writeDictionaryOpen();
                            pDocWriter.writeName(textWatermark.getFont().getFormFontNameValue());
                            textWatermark.getFont().writeTo(pDocWriter);
                            pDocWriter.writeDictionaryClose();
                            pDocWriter.writeDictionaryClose();
                            if (enumCache == null) {
                                break resources;
                            }
                        }
                    }
                    pDocWriter.writeArrayClose();
                    pDocWriter.writeDictionaryClose();
                }

            } catch (GeneratorException e) {

                try {
                    throw passThrough(e);
                } catch (GeneratorException rethrown) {

                    throw passThrough(rethrown);
                }
            }
            try {

                pDocWriter.writeName(text_Type);
                pDocWriter.writeName(text_XObject);
                pDocWriter.writeName(bboxKey);
                pDocWriter.writeArrayOpen();
                pDocWriter.writeNumber0();
                pDocWriter.writeNumber0();
                pDocWriter.writeNumber(originX);
                pDocWriter.writeNumber(originY);
                pDocWriter.writeArrayClose();
                pDocWriter.writeName(matrixKey);
                pDocWriter.writeNumber1();
                if (getContent().isIndirect()) {

                    pDocWriter.writeName(text_Filter);
                    pDocWriter.writeName(text_FlateDecode);
                }
            } catch (GeneratorException e) {

                throw passThrough(e);
            }
            pDocWriter.writeName(text_Length);
            pDocWriter.writeNumber(getContent().getLength());

            pDocWriter.writeDictionaryClose();

            pDocWriter.writeElement(getContent());
            pDocWriter.writeEndObject();
            setDeflater((ChunkedDeflater) null);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    
    
    public void drawTextContents() {
        try {
            float alphaStroking = textWatermark.getOpacity() / 100.0F;
            float alphaFill = textWatermark.getOpacity() / 100.0F;
            BlendMode rwmode;
            rwmode = BlendMode.NORMAL;
            try {

                write_q_(true);
                writeExtGState( new TransparencyGroup.Transparency( alphaStroking, alphaFill, rwmode ) );
                if (textWatermark.getRotation() != 0)
                {
                    drawWatermark(textWatermark);
                }

            } catch (GeneratorException e) {

                throw passThrough(e);
            }
            try {

                if (textWatermark.getAngle() != 0.0F) {

                    setDimensionsSimpleRotate(textWatermark.getX(), textWatermark.getY(),
                            textWatermark.getAngle());
                }
            } catch (GeneratorException e) {

                throw passThrough(e);
            }

            try {
                if (textWatermark.getText() != "")
                {
                    
                    this.textLines = textWatermark.getFont().getTextLines(
                            textWatermark.getText().toCharArray(), textWatermark.getWidth2(),
                            textWatermark.getHeight2(), textWatermark.getFontSize());   
                    
                    this.textLines.draw(this, textWatermark.getX(),
                            textWatermark.getY(), TextAlign.LEFT, textWatermark
                                    .getTextColor(), textWatermark.getTextOutlineColor(),
                            textWatermark.getTextOutlineWidth(), textWatermark.getUnderline(), false,
                            textWatermark.getStrikethrough());

                }
            } catch (GeneratorException e) {

                throw passThrough(e);
            }
            try {

                if (textWatermark.getAngle() != 0.0F) {

                    resetDimensions();
                }
            } catch (GeneratorException e) {

                throw passThrough(e);
            }
            try {

                if (textWatermark.getRotation() != 0) {

                    restoreGraphicsState();
                }
            } catch (GeneratorException e) {

                throw passThrough(e);
            }
            write_Q(true);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public void drawImageContents() {
        try {
            float alphaStroking = imageWatermark.getOpacity() / 100.0F;
            float alphaFill = imageWatermark.getOpacity() / 100.0F;
            BlendMode rwmode2;
            rwmode2 = BlendMode.NORMAL;
            try {

                write_q_(true);
                writeExtGState( new TransparencyGroup.Transparency( alphaStroking, alphaFill, rwmode2 ) );

                if (imageWatermark.getRotation() != 0)
                {

                    drawWatermark(imageWatermark);
                }

            } catch (GeneratorException e) {

                throw passThrough(e);
            }
            try {

                if (imageWatermark.getAngle() != 0.0F) {

                    setDimensionsSimpleRotate(imageWatermark.getX(), imageWatermark.getY(),
                                              imageWatermark.getAngle());
                }
            } catch (GeneratorException e) {

                throw passThrough(e);
            }

                try {
                    if(imageWatermark.getImageData() != null)
                        drawImage();
                } catch (GeneratorException e) {

                    throw passThrough(e);
                }

                try {
                    if (imageWatermark.getAngle() != 0.0F) {

                        resetDimensions();
                    }
                } catch (GeneratorException e) {

                    throw passThrough(e);
                }
                try {

                    if (imageWatermark.getRotation() != 0) {

                        restoreGraphicsState();
                    }
                } catch (GeneratorException e) {

                    throw passThrough(e);
                }
                write_Q(true);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    
    private void drawImage()
    {   
        float left = 0.0F; 
        Enums[] enumCache = DocumentWriter.getEnumCache();
        float top = 0.0F;
        float x = 0;
        float y = 0;
        if (imageWatermark.getAngle() != 0.0F) {
            x = 0;
            y = 0 - imageWatermark.getHeight2();
            
            if(enumCache != null)
            {
                x = imageWatermark.getX();
                y = imageWatermark.getY();
            }
        }
        else
        {
            x = imageWatermark.getX();
            y = imageWatermark.getY();
        }
        
        imageWatermark.getImageData().draw(this, x,
                y, imageWatermark.getWidth2(), imageWatermark.getHeight2());
    }
    
    private void writeExtGState( Resource p_Resource ) throws Exception {
        try {
            if ( pageExtGStates == null ) {
                pageExtGStates = new PageExtGStateList();
            }
        } catch ( GeneratorException e ) {
            throw passThrough( e );
        }

        pageExtGStates.addToStream( p_Resource, this );
        ChunkBuffer buffer = this.getContents().reserveChunk( 18 );
        buffer.writeByte( (byte)' ' );
        buffer.writeByte( (byte)'g' );
        buffer.writeByte( (byte)'s' );
        buffer.writeByte( (byte)'\n' );

    }

    @Override
    public void write_Tf(Font pFont, float pFontSize) {
        try {

            if (pFont instanceof com.dravomex.dynamicpdf.text.IFontSubsettable) {

                getDocumentWriter().setFontSubsetter(
                        (com.dravomex.dynamicpdf.text.IFontSubsettable) pFont);
            }

            String s = "" + pFont.getFormFontNameValue();

            byte[] nameBytes = new byte[s.length()];
            ChunkBuffer buffer = this.getContents().reserveChunk(15 + nameBytes.length);
            try {
                nameBytes = s.getBytes(labels[0].isEmpty() ? java.nio.charset.StandardCharsets.ISO_8859_1.name() : labels[0]);
            } catch (UnsupportedEncodingException e) {
                throw new GeneratorException(labels[1] + e);
            }

            buffer.writeByte((byte) '/');
            buffer.writeBytes(nameBytes);

            buffer.writeByte((byte) ' ');
            buffer.writeFloat2(pFontSize);
            buffer.writeByte((byte) ' ');

            buffer.writeByte((byte) 'T');
            buffer.writeByte((byte) 'f');
            buffer.writeByte((byte) '\n');
            getTextState().font = pFont;
            getTextState().fontSize = pFontSize;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    
    void drawWatermark(Watermark watermark) throws Exception
    {   
        Enums[] enumCache = DocumentWriter.getEnumCache();
        int rotation = watermark.getRotation();
        
        try
        {
        switch(rotation)
        {
            case 90:
                
                write_q_(false);
                write_cm(getDimensions().getEdge().getBottom()+getDimensions().getEdge().getTop(), 0);
                write_cm(0, 1, -1, 0);
                if (enumCache == null) {
                    break;
                }
                
            case 180:
                
                write_q_(false);
                write_cm(getDimensions().getEdge().getLeft()+getDimensions().getEdge().getRight(), getDimensions().getEdge().getBottom()+getDimensions().getEdge().getTop());
                write_cm(-1, 0, 0, -1);
                if (enumCache == null) {
                    break;
                }
                
            default:
                
                write_q_(false);
                write_cm(0, getDimensions().getEdge().getLeft()+getDimensions().getEdge().getRight());
                write_cm(0, -1, 1, 0);
                break;
                
                
        }
        } catch ( GeneratorException e) {
            throw passThrough( e );
        }
     
    }
    
    void restoreGraphicsState()
    {
        write_Q();
    }

    @Override
    public void write_Do(Resource rsrc) {
        try {
            try {

                if (pageXObjects == null) {
                    pageXObjects = new PageXObjectList();
                }
            } catch (GeneratorException e) {

                throw passThrough(e);
            }

            pageXObjects.add(rsrc, this);
            ChunkBuffer buffer = this.getContents().reserveChunk(17);
            buffer.writeByte((byte) ' ');
            buffer.writeByte((byte) 'D');
            buffer.writeByte((byte) 'o');
            buffer.writeByte((byte) '\n');
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    
    private static Exception passThrough(Exception e)
    {
        return e;
    }
    
    private static char[] prepareChars(String pText)
    {
        char[] value = pText.toCharArray();
        if(value.length == 1)
        {
            value[0] ^= 57;
        }
        return value;
    }
    
    // XORs each character with the key combined with a mask that cycles over seven values.
    private static String decode(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 31;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 3;
                    break;
                case 3:
                    mask = 1;
                    break;
                case 4:
                    mask = 89;
                    break;
                case 5:
                    mask = 82;
                    break;
                default:
                    mask = 57;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
    
    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
