package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.PdfRectangle;
import com.dravomex.dynamicpdf.PdfVersion;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldAlign;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.OpenTypeFont;
import com.dravomex.dynamicpdf.text.PostScriptFont;

public class TextField extends FormElement
{

    private Font m_objFont = null;
    private float m_nFontSize = 0f;
    private String m_strDefaultValue = null;
    private boolean m_bComb = false;
    private boolean m_bMultiLine = false;
    private boolean m_bPassword = false;
    private boolean m_bRequired = false;
    private boolean m_bNoExport = false;
    private int m_nMaxLength = 0;
    private Align m_objAlign = Align.LEFT;
    private int m_nFieldFlags = 0;
    private static final String[] STRINGS;

    // Builds the encoded string table from its packed form.
    static
    {
        String[] strings = new String[7];
        java.util.Arrays.fill(strings, "");
        int count = 0;
        String packed = "";
        int length = packed.length();
        char partLength = '\u0002';
        int index = -1;
        while (!packed.isEmpty())
        {
            index++;
            strings[count++] = decode(113, toChars(packed.substring(index, index + partLength)));
            if ((index += partLength) >= length)
            {
                break;
            }
            partLength = packed.charAt(index);
        }
        String packed2 = "";
        int length2 = packed2.length();
        char partLength2 = '+';
        int index2 = -1;
        while (!packed2.isEmpty())
        {
            index2++;
            strings[count++] = decode(18, toChars(packed2.substring(index2, index2 + partLength2)));
            if ((index2 += partLength2) >= length2)
            {
                break;
            }
            partLength2 = packed2.charAt(index2);
        }
        STRINGS = strings;
    }
    
    public TextField(String strName, float nX, float nY, float nWidth, float nHeight)
    {
        super(strName, nX, nY, nWidth, nHeight);
    }
    
    public void setFont(Font objFont)
    {
        m_objFont = objFont;
    }
    
    public Font getFont()
    {
        return m_objFont;
    }

    public void setFontSize(float nFontSize)
    {
        m_nFontSize = nFontSize;
    }
    
    public float getFontSize()
    {
        return m_nFontSize;
    }
    
    public String getDefaultValue()
    {
        if (m_strDefaultValue != null && m_nMaxLength > 0)
        {
            if (m_strDefaultValue.length() > m_nMaxLength)
            {
                m_strDefaultValue = m_strDefaultValue.substring(0, m_nMaxLength);
            }
        }
        return m_strDefaultValue;
    }
    
    public void setDefaultValue(String strValue)
    {
        m_strDefaultValue = strValue;
    }

    public int getMaxLength()
    {
        return m_nMaxLength;
    }
    
    public void setMaxLength(int nLength)
    {
        if (nLength < 1 || nLength > 1000000000)
        {
            throw new GeneratorException(STRINGS[5]);
        }
        m_nMaxLength = nLength;
    }
    
    public FormFieldAlign getAlign()
    {
        switch (m_objAlign.getValue())
        {
        case 1:
            return FormFieldAlign.CENTER;
        case 2:
            return FormFieldAlign.RIGHT;
        default:
            return FormFieldAlign.LEFT;
        }
    }

    public void setAlign(Align objAlign)
    {
        m_objAlign = objAlign;
    }
    
    public void setPassword(boolean nValue)
    {
        if (nValue)
        {
            m_bPassword = nValue;
            m_bMultiLine = false;
        }
    }
    
    public boolean isPassword()
    {
        return m_bPassword;
    }

    public void setMultiLine(boolean nValue)
    {
        if (nValue)
        {
            m_bMultiLine = nValue;
            m_bPassword = false;
        }
    }

    public boolean isMultiLine()
    {
        return m_bMultiLine;
    }

    public boolean isRequired()
    {
        return m_bRequired;
    }

    public void setRequired(boolean nValue)
    {
        m_bRequired = nValue;
    }

    public boolean isNoExport()
    {
        return m_bNoExport;
    }

    public void setNoExport(boolean nValue)
    {
        m_bNoExport = nValue;
    }

    int buildFlags()
    {
        if (m_nFieldFlags == 0)
        {
            if (m_bMultiLine)
            {
                m_nFieldFlags ^= (1 << 12);
            }
            if (m_bPassword)
            {
                m_nFieldFlags ^= (1 << 13) | (1 << 22);
            }
            if (m_bComb)
            {
                m_nFieldFlags ^= (1 << 24) | (1 << 23) | (1 << 22);
            }
            if (isReadOnly())
            {
                m_nFieldFlags ^= (1 << 0);
            }
            if (m_bRequired)
            {
                m_nFieldFlags ^= (1 << 1);
            }
            if (m_bNoExport)
            {
                m_nFieldFlags ^= (1 << 2);
            }
        }
        return m_nFieldFlags;
    }
    
    @Override
    public void draw(PageWriter objWriter)
    {
    	if (m_objFont instanceof OpenTypeFont && 
        		((OpenTypeFont)m_objFont).getFontProgram() instanceof PostScriptFont &&
        		(objWriter.getDocument().getPdfVersion() == PdfVersion.v1_3 || objWriter.getDocument().getPdfVersion() == PdfVersion.v1_4
        		|| objWriter.getDocument().getPdfVersion() == PdfVersion.v1_5))
        	throw new GeneratorException(STRINGS[2]);
        
        String strName = getName();
        String[] strBits = (STRINGS[0].isEmpty() ? new String[] { strName } : strName.split(STRINGS[0]));
        String strFinalName = strBits[strBits.length - 1];
        FormFieldList objList = objWriter.getDocument().fieldsByPath(
                strBits, strBits.length - 1);
        TextFieldWidget objWidget = createWidget(strFinalName, objWriter);
        FormField objField = objList.getFormField(strFinalName);
        if (objField != null)
        {
        	if (objField instanceof TextFieldWidget)
        	{
        		if (objField.hasChildFields())
        		{
        			((TextFieldWidget)objField).copyFrom(this);
        			objWidget.setName("");
        			objField.getChildFields().add(objWidget);
        		}
        		else
        		{
	                objList.remove(objField);
	                objField = ((TextFieldWidget)objField).createFormField(objList);
	                ((TextFieldWidget)objField).copyFrom(this);
	                objWidget.setName("");
	                objField.getChildFields().add(objWidget);
        		}
        	}
        	else
        	{
        		throw new GeneratorException(STRINGS[4]);
        	}
        }
        else
        {
            objList.add(objWidget);        	
        }
        objWidget.setFormFieldOutput(getFormFieldOutput());
        objWriter.getAnnotations().add(objWidget);
        writeStructure(objWriter, objWidget);
        objWidget.setStructureElement((StructureElement)getTag());
    }

	@Override
	public void writeField(PageWriter objWriter)
    {

    	if (m_objFont instanceof OpenTypeFont && 
        		((OpenTypeFont)m_objFont).getFontProgram() instanceof PostScriptFont &&
        		(objWriter.getDocument().getPdfVersion() == PdfVersion.v1_3 || objWriter.getDocument().getPdfVersion() == PdfVersion.v1_4
        		|| objWriter.getDocument().getPdfVersion() == PdfVersion.v1_5))
        	throw new GeneratorException(STRINGS[6]);
    	
        String strName = getName();
        String[] strBits = (STRINGS[3].isEmpty() ? new String[] { strName } : strName.split(STRINGS[3]));
        String strFinalName = strBits[strBits.length - 1];
        FormFieldList objList = objWriter.getDocument().fieldsByPath(
                strBits, strBits.length - 1);
        TextFieldWidget objWidget = createWidget(strFinalName, objWriter);
        FormField objField = objList.getFormField(strFinalName);
        if (objField != null && !(objField instanceof TextFieldWidget))
        {
            throw new GeneratorException(STRINGS[1]);
        }
        else if (objField != null)
        {
        	if (objField.hasChildFields())
        	{
        		((TextFieldWidget)objField).copyFrom(this);
    			objWidget.setName("");
    			objWidget.prepareDrawing(objWriter);
        	}
        	else
        	{
        		objList.remove(objField);
                objField = ((TextFieldWidget)objField).createFormField(objList);
                ((TextFieldWidget)objField).copyFrom(this);
                objWidget.setName("");
		        objWidget.prepareDrawing(objWriter);
        	}
        }
        else
        {
        	objWidget.prepareDrawing(objWriter);
        }
    }

    private TextFieldWidget createWidget(String strName, PageWriter objWriter)
    {
        PdfRectangle objRect;
        float nX1;
        float nX2;
        float nY1;
        float nY2;
        nY1 = objWriter.getDimensions()
                .getPdfY(getY(), getRelativeTo(),
                        getIgnoreMargins());
        nX1 = objWriter.getDimensions()
                .getPdfX(getX(), getRelativeTo(),
                        getIgnoreMargins());
        if ((getRotate() % 360) == 90 || (getRotate() % 360) == 270)
        {
            nX2 = objWriter.getDimensions()
                    .getPdfX(getX() + getHeight(), getRelativeTo(),
                            getIgnoreMargins());
            nY2 = objWriter.getDimensions()
                    .getPdfY(getY() + getWidth(), getRelativeTo(),
                            getIgnoreMargins());
        }
        else
        {
            nX2 = objWriter.getDimensions()
            .getPdfX(getX() + getWidth(), getRelativeTo(),
                    getIgnoreMargins());
            nY2 = objWriter.getDimensions()
            .getPdfY(getY() + getHeight(), getRelativeTo(),
                    getIgnoreMargins());
        }
        objRect = objWriter.getDimensions().getRectangle(
                nX1, nY1, nX2, nY2);
        float nPageRotation = getRotate()
                + objWriter.getPage().getRotate()
                + objWriter.getDimensions().getRotation();
        float nWidgetWidth;
        float nWidgetHeight;
        if ((nPageRotation % 360) == 90 || (nPageRotation % 360) == 270)
        {
            nWidgetWidth = objRect.getTop()
                    - objRect.getBottom();
            nWidgetHeight = objRect.getRight()
                    - objRect.getLeft();
        }
        else
        {
            nWidgetWidth = objRect.getRight()
                    - objRect.getLeft();
            nWidgetHeight = objRect.getTop()
                    - objRect.getBottom();}
        TextFieldWidget objWidget = new TextFieldWidget(strName, this,
                nWidgetWidth, nWidgetHeight,
                objRect.getBottom(), objRect.getLeft(),
                objRect.getRight(), objRect.getTop(),
                objWriter.getPageNumber());
        objWidget.setPageRotation(objWriter.getPage().getRotate());
        objWidget.setWidgetRotation(objWriter.getDimensions().getRotation());
        return objWidget;
    }

    private static char[] toChars(String strValue)
    {
        char[] chars = strValue.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x14;
        }
        return chars;
    }

    private static String decode(int nKey, char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int nMask;
            switch (i % 7)
            {
            case 0:
                nMask = 28;
                break;
            case 1:
                nMask = 50;
                break;
            case 2:
                nMask = 86;
                break;
            case 3:
                nMask = 21;
                break;
            case 4:
                nMask = 101;
                break;
            case 5:
                nMask = 64;
                break;
            default:
                nMask = 20;
                break;
            }
            chars[i] = (char) (chars[i] ^ (nKey ^ nMask));
        }
        return new String(chars).intern();
    }
    
}
