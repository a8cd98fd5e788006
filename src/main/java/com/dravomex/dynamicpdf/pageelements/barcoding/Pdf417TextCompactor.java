package com.dravomex.dynamicpdf.pageelements.barcoding;

import java.util.ArrayList;

class Pdf417TextCompactor
{
    private boolean enabled;
    private BarCodeState currentMode = BarCodeState.STATE_0;
    private static final String[] decodedStrings;
    private static final String tokenOne;
    private static final String tokenThree;
    private static final byte ESCAPE_CHAR = 126;
    private static final byte ESCAPE_ONE = 49;
    private static final byte ESCAPE_TWO = 50;
    private static int[][] unusedTable = new int[0][];
    private static int[][] unusedExtraTable = new int[0][];
    private static short[][] upperCaseMap = new short[0][];
    private static short[][] lowerCaseMap = new short[0][];
    private static short[][] mixedMap = new short[0][];
    private static short[][] punctuationMap = new short[0][];
    private static short[][] secondaryMap = new short[0][];
    private static short[][] pairMap = new short[0][];
    private static int[] unusedBuffer = new int[0];
    private static final int NULL_CODE = 0;
    private static final int LATCH_ALPHA = 31;
    private static final int SHIFT_CODE = 31;
    private static final int LATCH_LOWER = 28;
    private static final int LATCH_MIXED = 28;
    private static final int LATCH_PUNCT = 29;
    private static final int LATCH_NUMERIC = 30;
    private static final int BYTE_MODE_CODE = 29;
    private static final int EXTENDED_LENGTH_CODE = 30;
    private static final int ALPHA_SHIFT_CODE = 14;
    
    boolean getEnabled()
    {
        return enabled;
    }
    
    void setEnabled(boolean value)
    {
        enabled = value;
    }
    
    private int mapAlpha(byte b)
    {   
        int mask = BarCode.getLicenseState();
        int value = b;
        try
        {
            for (int i = 0; i < upperCaseMap.length; i++)
            {
                if (upperCaseMap[i][0] == b)
                {
                    value = upperCaseMap[i][1];
                    break;
                }
                if (mask == 0) break;
            }
            return value;
        }
        catch(InvalidValueBarCodeException ex)
        {
            throw wrapException(ex);
        }
    }
    
    private int mapLower(byte b)
    {   
        int mask = BarCode.getLicenseState();
        int value = b;
        try
        {
            for (int i = 0; i < lowerCaseMap.length; i++)
            {
                if (lowerCaseMap[i][0] == b)
                {
                    value = lowerCaseMap[i][1];
                    break;
                }
                if (mask == 0) break;
            }
            return value;
        }
        catch(InvalidValueBarCodeException ex)
        {
            throw wrapException(ex);
        }
    }
    
    private int mapMixed(byte b)
    {   
        int mask = BarCode.getLicenseState();
        int value = b;
        try
        {
            for (int i = 0; i < mixedMap.length; i++)
            {
                if (mixedMap[i][0] == b)
                {
                    value = mixedMap[i][1];
                    break;
                }
                if (mask == 0) break;
            }
            return value;
        }
        catch(InvalidValueBarCodeException ex)
        {
            throw wrapException(ex);
        }
    }
    
    private int mapPunct(byte b)
    {   
        int mask = BarCode.getLicenseState();
        int value = b;
        try
        {
            for (int i = 0; i < punctuationMap.length; i++)
            {
                if (punctuationMap[i][0] == b)
                {
                    value = punctuationMap[i][1];
                    break;
                }
                if (mask == 0) break;
            }
            return value;
        }
        catch(InvalidValueBarCodeException ex)
        {
            throw wrapException(ex);
        }
    }
    
    private int mapSecondary(byte b)
    {   
        int mask = BarCode.getLicenseState();
        int value = b;
        try
        {
            for (int i = 0; i < secondaryMap.length; i++)
            {
                if (secondaryMap[i][0] == b)
                {
                    value = secondaryMap[i][1];
                    break;
                }
                if (mask == 0) break;
            }
            return value;
        }
        catch(InvalidValueBarCodeException ex)
        {
            throw wrapException(ex);
        }
    }
    
    private BarCodeState modeOf(byte b)
    {
        try
        {
            if (containsAlpha(b)) return BarCodeState.STATE_0;
            if (containsLower(b)) return BarCodeState.STATE_1;
            if (containsMixed(b)) return BarCodeState.STATE_2;
            if (containsPunct(b)) return BarCodeState.STATE_3;
            if (containsSecondary(b)) return BarCodeState.STATE_4;
        }
        catch(InvalidValueBarCodeException ex)
        {
            throw wrapException(ex);
        }
        return BarCodeState.STATE_5;
    }
    
    private boolean containsSecondary(byte b)
    {   
        int mask = BarCode.getLicenseState();
        boolean value = false;
        try
        {
            for (int i = 0; i < secondaryMap.length; i++)
            {
                if (secondaryMap[i][0] == b)
                {
                    value = true;
                    break;
                }
                if (mask == 0) break;
            }
            return value;
        }
        catch(InvalidValueBarCodeException ex)
        {
            throw wrapException(ex);
        }
    }
    
    private boolean containsPunct(byte b)
    {   
        int mask = BarCode.getMaskValue();
        boolean value = false;
        try
        {
            for (int i = 0; i < punctuationMap.length; i++)
            {
                if (punctuationMap[i][0] == b)
                {
                    value = true;
                    break;
                }
                if (mask != 0) break;
            }
            return value;
        }
        catch(InvalidValueBarCodeException ex)
        {
            throw wrapException(ex);
        }
    }
    
    private boolean containsMixed(byte b)
    { 
        int mask = BarCode.getMaskValue();
        boolean value = false;
        try
        {
            for (int i = 0; i < mixedMap.length; i++)
            {
                if (mixedMap[i][0] == b)
                {
                    value = true;
                    break;
                }
                if (mask != 0) break;
            }
            return value;
        }
        catch(InvalidValueBarCodeException ex)
        {
            throw wrapException(ex);
        }
    }
    
    private boolean containsLower(byte b)
    {   
        int mask = BarCode.getMaskValue();
        boolean value = false;
        try
        {
            for (int i = 0; i < lowerCaseMap.length; i++)
            {
                if (lowerCaseMap[i][0] == b)
                {
                    value = true;
                    break;
                }
                if (mask != 0) break;
            }
            return value;
        }
        catch(InvalidValueBarCodeException ex)
        {
            throw wrapException(ex);
        }
    }
    
    private boolean containsAlpha(byte b)
    {   
        int mask = BarCode.getLicenseState();
        boolean value = false;
        try
        {
            for (int i = 0; i < upperCaseMap.length; i++)
            {
                if (upperCaseMap[i][0] == b)
                {
                    value = true;
                    break;
                }
                if (mask == 0) break;
            }
            return value;
        }
        catch(InvalidValueBarCodeException ex)
        {
            throw wrapException(ex);
        }
    }
    
    private int encodeByteSegment(byte[] data, int p, ArrayList<Integer> codewords, ArrayList<BarCodeState> encodingModes)
    {
        int mask = BarCode.getMaskValue();
        try
        {
            if (currentMode == BarCodeState.STATE_3)
            {
                codewords.add(SHIFT_CODE);
                encodingModes.add(currentMode);
                currentMode = BarCodeState.STATE_0;
            }
        }
        catch(InvalidValueBarCodeException ex )
        {
            throw wrapException(ex);
        }
        try
        {
            if (currentMode == BarCodeState.STATE_4)
            {
                codewords.add(ALPHA_SHIFT_CODE);
                encodingModes.add(currentMode);
                currentMode = BarCodeState.STATE_0;
            }
        }
        catch(InvalidValueBarCodeException ex)
        {
            throw wrapException(ex);
        }

        codewords.add(LATCH_ALPHA);
        encodingModes.add(currentMode);
        int count = 0;
        // placeholder for the segment length, filled in below
        codewords.add(NULL_CODE);
        encodingModes.add(BarCodeState.STATE_0);
        codewords.add(data[p++] & 0xFF);
        encodingModes.add(BarCodeState.STATE_5);
            
        ++count;
        while (p < data.length)
        {
            try
            {
                if (modeOf(data[p]) == BarCodeState.STATE_5)
                {
                    codewords.add(data[p++] & 0xFF);
                    encodingModes.add(BarCodeState.STATE_5);
                    ++count;
                    if (mask != 0) break;
                }
                else
                {
                    break;
                }
            }
            catch(InvalidValueBarCodeException ex)
            {
                throw wrapException(ex);
            }
        }

        try
        {
            if (count <= 31)
            {
                codewords.set(codewords.size() - count - 1, count);
            }
        }
        catch(InvalidValueBarCodeException ex)
        {
            throw wrapException(ex);
        }

        try
        {
            if (count > 31) 
            {
                codewords.add(codewords.size() - count, count - 31);
                encodingModes.add(codewords.size() - count - 1, BarCodeState.STATE_6);
            }
            return p;
        }
        catch(InvalidValueBarCodeException ex)
        {
            throw wrapException(ex);
        }
    }
    
    ArrayList<String> compactTextString(String text, boolean includeFNC1AndRSM, int switchTo)
    {
        return compactTextBytes(text.getBytes(), includeFNC1AndRSM, switchTo);
    }
    
    ArrayList<String> compactTextBytes(byte[] data, boolean includeFNC1AndRSM, int switchTo)
    {
        ArrayList<Integer> codewords = new ArrayList<Integer>();
        int mask = BarCode.getMaskValue();
        ArrayList<BarCodeState> encodingModes = new ArrayList<BarCodeState>();
        int p = 0;

        do
        {
            escapeOneCheck:
            {
                // "~1" escape within the first three positions of the data
                try
                {
                    if (switchTo == 1 && includeFNC1AndRSM && p + tokenOne.length() < data.length
                        && (p == 0 || p == 1 || p == 2))
                    {
                        if (data[p] != ESCAPE_CHAR || data[p + 1] != ESCAPE_ONE)
                        {
                            break escapeOneCheck;
                        }
                        if (!(p == 0
                            || p == 1 && (containsLower(data[p - 1]) || containsAlpha(data[p - 1]))
                            || p == 2 && (containsSecondary(data[p - 1]) || containsSecondary(data[p - 2]))))
                        {
                            break escapeOneCheck;
                        }
                        codewords.add(0);
                        encodingModes.add(currentMode);
                        codewords.add(0);
                        encodingModes.add(BarCodeState.STATE_3);
                        codewords.add(0);
                        encodingModes.add(BarCodeState.STATE_7);
                        p += 2;
                        if (mask == 0) continue;
                    }
                }
                catch(InvalidValueBarCodeException ex)
                {
                    throw wrapException(ex);
                }

                // "~1" escape at any other position
                try
                {
                    if (includeFNC1AndRSM && p + 2 < data.length &&
                        data[p] == ESCAPE_CHAR && data[p + 1] == ESCAPE_ONE)
                    {
                        switch (currentMode.getValue())
                        {
                            case 0:
                            case 1:
                                codewords.add(BYTE_MODE_CODE);
                                encodingModes.add(currentMode);
                                currentMode = BarCodeState.STATE_2;
                                if (mask == 0) break;
                            case 3:
                                codewords.add(SHIFT_CODE);
                                encodingModes.add(currentMode);
                                currentMode = BarCodeState.STATE_0;
                                codewords.add(BYTE_MODE_CODE);
                                encodingModes.add(currentMode);
                                currentMode = BarCodeState.STATE_2;
                                if (mask == 0) break;
                            case 4:
                                codewords.add(ALPHA_SHIFT_CODE);
                                encodingModes.add(currentMode);
                                currentMode = BarCodeState.STATE_0;
                                codewords.add(BYTE_MODE_CODE);
                                encodingModes.add(currentMode);
                                currentMode = BarCodeState.STATE_2;
                        }

                        codewords.add(17);
                        encodingModes.add(currentMode);
                        p += 2;
                        if (mask == 0) continue;
                    }
                }
                catch(InvalidValueBarCodeException ex)
                {
                    throw wrapException(ex);
                }
            }

            // "~2" escape followed by six digits
            try
            {
                if (includeFNC1AndRSM && p + 2 + 6 < data.length && 
                    data[p] == ESCAPE_CHAR && data[p + 1] == ESCAPE_TWO)
                {
                    switch (currentMode.getValue())
                    {
                        case 0:
                        case 1:
                            codewords.add(EXTENDED_LENGTH_CODE);
                            encodingModes.add(currentMode);
                            currentMode = BarCodeState.STATE_4;
                            if (mask == 0) break;
                        case 2:
                            codewords.add(LATCH_PUNCT);
                            encodingModes.add(currentMode);
                            currentMode = BarCodeState.STATE_0;
                            codewords.add(LATCH_NUMERIC);
                            encodingModes.add(currentMode);
                            currentMode = BarCodeState.STATE_4;
                            if (mask == 0) break;
                        case 3:
                            codewords.add(SHIFT_CODE);
                            encodingModes.add(currentMode);
                            currentMode = BarCodeState.STATE_0;
                            codewords.add(LATCH_NUMERIC);
                            encodingModes.add(currentMode);
                            currentMode = BarCodeState.STATE_4;
                    }

                    codewords.add(0);
                    encodingModes.add(currentMode);
                    codewords.add(0);
                    encodingModes.add(BarCodeState.STATE_3);
                    int i = p + 2;
                    String sequence = "";
                    for (int j = i; j < i + 6; j++)
                    {
                        if (data[j] > 47 && data[j] < 58 && mask == 0)
                        {
                            sequence += (data[j] - 48);
                        }
                        else
                        {
                            throw new InvalidValueBarCodeException(decodedStrings[0]);
                        }
                    }

                    int number = Integer.parseInt(sequence);
                    codewords.add(Integer.toString(number).length());
                    encodingModes.add(BarCodeState.STATE_7);
                    for (int k = 0; k < Integer.toString(number).length(); k++)
                    {
                        codewords.add(mapSecondary((byte)String.valueOf(number).charAt(k)));
                        encodingModes.add(BarCodeState.STATE_4);
                        if (mask != 0) break;
                    }

                    p = i + 6;
                    if (mask == 0) continue;
                }
            }
            catch(InvalidValueBarCodeException ex)
            {
                throw wrapException(ex);
            }

            // space followed by a digit
            try
            {
                if (data[p] == ' ' && p + 1 < data.length && containsSecondary(data[p + 1]))
                {
                    switch (currentMode.getValue())
                    {
                        case 0:
                        case 1:
                            codewords.add(LATCH_NUMERIC);
                            encodingModes.add(currentMode);
                            currentMode = BarCodeState.STATE_4;
                            if (mask == 0) break;
                        case 2:
                            codewords.add(LATCH_PUNCT);
                            encodingModes.add(currentMode);
                            codewords.add(LATCH_NUMERIC);
                            encodingModes.add(BarCodeState.STATE_0);
                            currentMode = BarCodeState.STATE_4;
                            if (mask == 0) break;
                        case 3:
                            codewords.add(SHIFT_CODE);
                            encodingModes.add(currentMode);
                            codewords.add(LATCH_NUMERIC);
                            encodingModes.add(BarCodeState.STATE_0);
                            currentMode = BarCodeState.STATE_4;
                    }
                    codewords.add(mapSecondary(data[p]));
                    encodingModes.add(currentMode);
                    codewords.add(mapSecondary(data[p + 1])); 
                    encodingModes.add(currentMode);
                    p += 2;
                    if (mask == 0) continue;
                }
            }
            catch(InvalidValueBarCodeException ex)
            {
                throw wrapException(ex);
            }

            // two-character pairs starting with CR, ',', '.' or ':'
            try
            {
                if ((data[p] == 13 || data[p] == ',' ||
                    data[p] == '.' || data[p] == ':') && p + 1 < data.length)
                {                        
                    boolean found = false;
                    for (int i = 0; i < pairMap.length; i++)
                    {
                        if (pairMap[i][0] == data[p] && pairMap[i][1] == data[p + 1])
                        {
                            try
                            {
                                if (currentMode != BarCodeState.STATE_3)
                                {
                                    codewords.add(0);
                                    encodingModes.add(currentMode);
                                }
                            }
                            catch(InvalidValueBarCodeException ex)
                            {
                                throw wrapException(ex);
                            }
                            codewords.add((int) pairMap[i][2]);
                            encodingModes.add(BarCodeState.STATE_3);
                            found = true;
                            break;
                        }
                        if (mask != 0) break;
                    } 

                    if (found)
                    {
                        p += 2;
                        if (mask == 0) continue;
                    }
                }
            }
            catch(InvalidValueBarCodeException ex)
            {
                throw wrapException(ex);
            }

            // carriage return
            try
            {
                if (data[p] == 13)
                {
                    switch (currentMode.getValue())
                    {
                        case 2:
                            codewords.add(mapMixed(data[p++]));
                            encodingModes.add(currentMode);
                            if (mask == 0) continue;
                        case 3:
                            codewords.add(mapPunct(data[p++]));
                            encodingModes.add(currentMode);
                            if (mask == 0) continue;
                        case 0:
                        case 1:
                            if (p + 1 < data.length && containsMixed(data[p + 1]))
                            {
                                codewords.add(LATCH_PUNCT);
                                encodingModes.add(currentMode);
                                currentMode = BarCodeState.STATE_2;
                                codewords.add(mapMixed(data[p]));
                                encodingModes.add(currentMode);
                                codewords.add(mapMixed(data[p + 1]));
                                encodingModes.add(currentMode);
                                p += 2;
                                if (mask == 0) continue;
                            }
                        default:
                            codewords.add(NULL_CODE);
                            encodingModes.add(currentMode);
                            codewords.add(mapPunct(data[p++]));
                            encodingModes.add(BarCodeState.STATE_3);
                            if (mask == 0) continue;
                    }
                }
            }
            catch(InvalidValueBarCodeException ex)
            {
                throw wrapException(ex);
            }

            // period or comma
            try
            {
                if (data[p] == '.' || data[p] == ',')
                {
                    switch (currentMode.getValue())
                    {
                        case 4:
                            codewords.add(mapSecondary(data[p++]));
                            encodingModes.add(currentMode);
                            if (mask == 0) continue;
                        case 3:
                            codewords.add(mapPunct(data[p++]));
                            encodingModes.add(currentMode);
                            if (mask == 0) continue;
                        case 0:
                        case 1:
                            codewords.add(LATCH_NUMERIC);
                            encodingModes.add(currentMode);
                            currentMode = BarCodeState.STATE_4;
                            codewords.add(mapSecondary(data[p++]));
                            encodingModes.add(currentMode);
                            if (mask == 0) continue;
                        case 2:
                            codewords.add(LATCH_NUMERIC);
                            encodingModes.add(currentMode);
                            currentMode = BarCodeState.STATE_3;
                            codewords.add(mapPunct(data[p++]));
                            encodingModes.add(currentMode);
                            if (mask == 0) continue;
                    }
                }
            }
            catch(InvalidValueBarCodeException ex)
            {
                throw wrapException(ex);
            }
                        
            // any other character: switch from the current mode to the character's mode
            BarCodeState nextMode = modeOf(data[p]);
            try
            {
                switch (currentMode.getValue()) 
                {
                    case 0:
                        switch (nextMode.getValue())
                        {
                            case 0:
                                codewords.add(mapAlpha(data[p++]));
                                encodingModes.add(currentMode);
                                if (mask == 0) continue;
                            case 3:
                                codewords.add(NULL_CODE);
                                encodingModes.add(currentMode);
                                codewords.add(mapPunct(data[p++]));
                                encodingModes.add(BarCodeState.STATE_3);
                                if (mask == 0) continue;
                            case 2:
                                codewords.add(LATCH_PUNCT);
                                encodingModes.add(currentMode);
                                currentMode = BarCodeState.STATE_2;
                                codewords.add(mapMixed(data[p++]));
                                encodingModes.add(currentMode);
                                if (mask == 0) continue;
                            case 1:
                                codewords.add(LATCH_LOWER);
                                encodingModes.add(currentMode);
                                currentMode = BarCodeState.STATE_1;
                                codewords.add(mapLower(data[p++]));
                                encodingModes.add(currentMode);
                                if (mask == 0) continue;
                            case 4:
                                codewords.add(LATCH_NUMERIC);
                                encodingModes.add(currentMode);
                                currentMode = BarCodeState.STATE_4;
                                codewords.add(mapSecondary(data[p++]));
                                encodingModes.add(currentMode);
                                if (mask == 0) continue;
                            case 5:
                                p = encodeByteSegment(data, p, codewords, encodingModes);
                                if (mask == 0) continue;
                        }
                        if (mask == 0) continue;
                    case 1:
                        switch (nextMode.getValue())
                        {
                            case 0:
                                codewords.add(LATCH_MIXED);
                                encodingModes.add(currentMode);
                                codewords.add(mapAlpha(data[p++]));
                                encodingModes.add(BarCodeState.STATE_0);
                                if (mask == 0) continue;
                            case 3:
                                codewords.add(NULL_CODE);
                                encodingModes.add(currentMode);
                                codewords.add(mapPunct(data[p++]));
                                encodingModes.add(BarCodeState.STATE_3);
                                if (mask == 0) continue;
                            case 2:
                                codewords.add(LATCH_PUNCT);
                                encodingModes.add(currentMode);
                                currentMode = BarCodeState.STATE_2;
                                codewords.add(mapMixed(data[p++]));
                                encodingModes.add(currentMode);
                                if (mask == 0) continue;
                            case 1:
                                codewords.add(mapLower(data[p++]));
                                encodingModes.add(currentMode);
                                if (mask == 0) continue;
                            case 4:
                                codewords.add(LATCH_NUMERIC);
                                encodingModes.add(currentMode);
                                currentMode = BarCodeState.STATE_4;
                                codewords.add(mapSecondary(data[p++]));
                                encodingModes.add(currentMode);
                                if (mask == 0) continue;
                            case 5:
                                p = encodeByteSegment(data, p, codewords, encodingModes);
                                if (mask == 0) continue;
                        }
                        if (mask == 0) continue;
                    case 2:
                        switch (nextMode.getValue())
                        {
                            case 0:
                                codewords.add(LATCH_PUNCT);
                                encodingModes.add(currentMode);
                                currentMode = BarCodeState.STATE_0;
                                codewords.add(mapAlpha(data[p++]));
                                encodingModes.add(currentMode);
                                if (mask == 0) continue;
                            case 3:
                                codewords.add(LATCH_NUMERIC);
                                encodingModes.add(currentMode);
                                currentMode = BarCodeState.STATE_3;
                                codewords.add(mapPunct(data[p++]));
                                encodingModes.add(currentMode);
                                if (mask == 0) continue;
                            case 2:
                                codewords.add(mapMixed(data[p++]));
                                encodingModes.add(currentMode);
                                if (mask == 0) continue;
                            case 1:
                                codewords.add(LATCH_LOWER);
                                encodingModes.add(currentMode);
                                currentMode = BarCodeState.STATE_1;
                                codewords.add(mapLower(data[p++]));
                                encodingModes.add(currentMode);
                                if (mask == 0) continue;
                            case 4:
                                codewords.add(LATCH_PUNCT);
                                encodingModes.add(currentMode);
                                currentMode = BarCodeState.STATE_0;
                                codewords.add(LATCH_NUMERIC);
                                encodingModes.add(currentMode);
                                currentMode = BarCodeState.STATE_4;
                                codewords.add(mapSecondary(data[p++]));
                                encodingModes.add(currentMode);
                                if (mask == 0) continue;
                            case 5:
                                p = encodeByteSegment(data, p, codewords, encodingModes);
                                if (mask == 0) continue;
                        }
                        if (mask == 0) continue;
                    case 3:
                        switch (nextMode.getValue())
                        {
                            case 0:
                                codewords.add(LATCH_ALPHA);
                                encodingModes.add(currentMode);
                                currentMode = BarCodeState.STATE_0;
                                codewords.add(mapAlpha(data[p++]));
                                encodingModes.add(currentMode);
                                if (mask == 0) continue;
                            case 3:
                                codewords.add(mapPunct(data[p++]));
                                encodingModes.add(currentMode);
                                if (mask == 0) continue;
                            case 2:
                                codewords.add(LATCH_ALPHA);
                                encodingModes.add(currentMode);
                                currentMode = BarCodeState.STATE_0;
                                codewords.add(LATCH_PUNCT);
                                encodingModes.add(currentMode);
                                currentMode = BarCodeState.STATE_2;
                                codewords.add(mapMixed(data[p++]));
                                encodingModes.add(currentMode);
                                if (mask == 0) continue;
                            case 1:
                                codewords.add(LATCH_ALPHA);
                                encodingModes.add(currentMode);
                                currentMode = BarCodeState.STATE_0;
                                codewords.add(LATCH_LOWER);
                                encodingModes.add(currentMode);
                                currentMode = BarCodeState.STATE_1;
                                codewords.add(mapLower(data[p++]));
                                encodingModes.add(currentMode);
                                if (mask == 0) continue;
                            case 4:
                                codewords.add(LATCH_ALPHA);
                                encodingModes.add(currentMode);
                                currentMode = BarCodeState.STATE_0;
                                codewords.add(LATCH_NUMERIC);
                                encodingModes.add(currentMode);
                                currentMode = BarCodeState.STATE_4;
                                codewords.add(mapSecondary(data[p++]));
                                encodingModes.add(currentMode);
                                if (mask == 0) continue;
                            case 5:
                                p = encodeByteSegment(data, p, codewords, encodingModes);
                                if (mask == 0) continue;
                        } 
                        if (mask == 0) continue;
                    case 4:
                        switch (nextMode.getValue())
                        {
                            case 0:
                                codewords.add(ALPHA_SHIFT_CODE);
                                encodingModes.add(currentMode);
                                currentMode = BarCodeState.STATE_0;
                                codewords.add(mapAlpha(data[p++]));
                                encodingModes.add(currentMode);
                                if (mask == 0) continue;
                            case 3:
                                codewords.add(NULL_CODE);
                                encodingModes.add(currentMode);
                                codewords.add(mapPunct(data[p++]));
                                encodingModes.add(BarCodeState.STATE_3);
                                if (mask == 0) continue;
                            case 2:
                                codewords.add(ALPHA_SHIFT_CODE);
                                encodingModes.add(currentMode);
                                currentMode = BarCodeState.STATE_0;
                                codewords.add(LATCH_PUNCT);
                                encodingModes.add(currentMode);
                                currentMode = BarCodeState.STATE_2;
                                codewords.add(mapMixed(data[p++]));
                                encodingModes.add(currentMode);
                                if (mask == 0) continue;
                            case 1:
                                codewords.add(ALPHA_SHIFT_CODE);
                                encodingModes.add(currentMode);
                                currentMode = BarCodeState.STATE_0;
                                codewords.add(LATCH_LOWER);
                                encodingModes.add(currentMode);
                                currentMode = BarCodeState.STATE_1;
                                codewords.add(mapLower(data[p++]));
                                encodingModes.add(currentMode);
                                if (mask == 0) continue;
                            case 4:
                                codewords.add(mapSecondary(data[p++]));
                                encodingModes.add(currentMode);
                                if (mask == 0) continue;
                            case 5:
                                p = encodeByteSegment(data, p, codewords, encodingModes);
                        }
                        break;
                } 
            }
            catch(InvalidValueBarCodeException ex)
            {
                throw wrapException(ex);
            }
        }
        while (p < data.length);
        
        ArrayList<String> result = new ArrayList<String>();
        for (int j = 0; j < codewords.size(); j++)
        {
            switch (encodingModes.get(j).getValue())
            {
                case 4:
                    result.add(padLeft(Integer.toBinaryString(codewords.get(j)), 4, '0'));
                    if (mask == 0) break;
                case 5:
                    result.add(padLeft(Integer.toBinaryString(codewords.get(j)), 8, '0'));
                    if (mask == 0) break;
                case 6:
                    result.add(padLeft(Integer.toBinaryString(codewords.get(j)), 11, '0'));
                    if (mask == 0) break;
                case 7:
                    result.add(padLeft(Integer.toBinaryString(codewords.get(j)), 3, '0'));
                    if (mask == 0) break;
                default:
                    result.add(padLeft(Integer.toBinaryString(codewords.get(j)), 5, '0'));
                    break;
            }

            if (mask != 0) break;
        }
        return result;
    }
    
    ArrayList<String> compactNumeric(byte[] data, boolean includeFNC1AndRSM)
    {
        int p = 0;
        int mask = BarCode.getLicenseState();
        ArrayList<String> result = new ArrayList<String>();
        ArrayList<Integer> codewords = new ArrayList<Integer>();
        ArrayList<BarCodeState> encodingModes = new ArrayList<BarCodeState>();
        try
        {
            if (includeFNC1AndRSM && data.length > decodedStrings[2].length() && 
                data[0] == ESCAPE_CHAR && data[1] == ESCAPE_ONE)
            {
                codewords.add(NULL_CODE);
                encodingModes.add(BarCodeState.STATE_0);
                codewords.add(NULL_CODE);
                encodingModes.add(BarCodeState.STATE_3);
                codewords.add(NULL_CODE);
                encodingModes.add(BarCodeState.STATE_7);
                p += 2;
            }
        }
        catch(InvalidValueBarCodeException ex)
        {
            throw wrapException(ex);
        }

        for (int i = 0; i < codewords.size(); ++i) {
            try
            {

                BarCodeState state = encodingModes.toArray(new BarCodeState[0])[i];
                if (state == BarCodeState.STATE_7)
                {
                    result.add(padLeft(Integer.toBinaryString(codewords.get(i)), 3, '0'));
                    if (mask == 0)
                        result.add(padLeft(Integer.toBinaryString(codewords.get(i)), 5, '0'));
                }
                else
                {
                    result.add(padLeft(Integer.toBinaryString(codewords.get(i)), 5, '0'));
                }
            }
            catch(InvalidValueBarCodeException ex)
            {
                throw wrapException(ex);
            } 
            if (mask == 0) break;
        } 
        int number = 0;
        for (int i = p; i < data.length; i++)
        {
            if (data[i] > 47 && data[i] < 58 && mask != 0)
            {
                number += data[i] - 48;
                number *= 10;
            }
            else
            {
                throw new InvalidValueBarCodeException(decodedStrings[4]);
            }
        }

        String binary = padLeft(Integer.toBinaryString(number / 10), 8, '0');
        result.add(binary.substring(0, 4));
        result.add(binary.substring(4));
        return result;
    }
    
    ArrayList<String> encodeDataSegment(String branches, 
        int endMode, int terminateTextPart, byte[] data, boolean includeFNC1AndRSM)
    {
        int mask = BarCode.getMaskValue();
        currentMode = BarCodeState.STATE_0;
        ArrayList<String> result = new ArrayList<String>();
        ArrayList<Integer> codewords = new ArrayList<Integer>();
        ArrayList<BarCodeState> encodingModes = new ArrayList<BarCodeState>();

        codewords.add(BYTE_MODE_CODE);
        encodingModes.add(currentMode);
        codewords.add(BYTE_MODE_CODE);
        encodingModes.add(BarCodeState.STATE_2);
        for (int i = 0; i < codewords.size(); ++i)
        {
            try
            {
                if (encodingModes.toArray()[i] == BarCodeState.STATE_4)
                {
                    result.add(padLeft(Integer.toBinaryString(codewords.get(i)), 4, '0'));
                    if (mask != 0)
                        result.add(padLeft(Integer.toBinaryString(codewords.get(i)), 5, '0'));
                }
                else
                {
                    result.add(padLeft(Integer.toBinaryString(codewords.get(i)), 5, '0'));
                }
            }
            catch(InvalidValueBarCodeException ex)
            {
                throw wrapException(ex);
            }
            if (mask != 0) break;
        }

        result.addAll(compactTextString(branches, false, 0));
        result.addAll(compactTextString("" + (char)(endMode + 64) + (char)(terminateTextPart + 64), 
            includeFNC1AndRSM, 0));
        result.addAll(compactTextBytes(data, includeFNC1AndRSM, endMode));
        return result;
    }
    
    static {
        // decodes the packed string table in length-prefixed chunks
        String[] stringsCopy = new String[5];
        java.util.Arrays.fill(stringsCopy, "");
        int index = 0;

        String locale1 = "";
        int length1 = locale1.length();
        int chunkSize = '!';
        int j = -1;
        while (!locale1.isEmpty()) {
            j++;
            String chunk = locale1.substring(j, j + chunkSize);
            stringsCopy[index++] = Pdf417TextCompactor.decodeTableString(0x56, Pdf417TextCompactor.decodeTableChars(chunk));
            if ((j += chunkSize) >= length1) {
                break;
            }
            chunkSize = locale1.charAt(j);
        }
        String locale2 = "";
        int length2 = locale2.length();
        chunkSize = '\u0002';
        int k = -1;
        while (!locale2.isEmpty()) {
            k++;
            String chunk = locale2.substring(k, k + chunkSize);
            stringsCopy[index++] = Pdf417TextCompactor.decodeTableString(0x75, Pdf417TextCompactor.decodeTableChars(chunk));
            if ((k += chunkSize) >= length2) {
                break;
            }
            chunkSize = locale2.charAt(k);
        }
        decodedStrings = stringsCopy;
        tokenOne = decodedStrings[3];
        tokenThree = decodedStrings[1];
    }
    
    private String padLeft(String s, int n, char c) {
        int mask = BarCode.getMaskValue();
        while (s.length() < n) {
            s = c + s;
            if (mask != 0) {
                break;
            }
        }
        return s;
    }

    private static InvalidValueBarCodeException wrapException(InvalidValueBarCodeException ex)
    {
        return ex;
    }
    
    private static String decodeTableString(int guessKeyByte, char[] encoded) {
        int n = encoded.length;
        char[] chars = encoded;
        int key = guessKeyByte;
        for (int i = 0; i < n; i++) {
            char ch = chars[i];
            byte keyByte;
            switch (i % 7) {
                case 0:
                    keyByte = (byte)0x4b;
                    break;
                case 1:
                    keyByte = 0x1c;
                    break;
                case 2:
                    keyByte = 0x2f;
                    break;
                case 3:
                    keyByte = (byte)0x51;
                    break;
                case 4:
                    keyByte = (byte)0x6b;
                    break;
                case 5:
                    keyByte = 0x20;
                    break;
                default:
                    keyByte = 0x1c;
                    break;
            }
            chars[i] = (char)(ch ^ (key ^ keyByte));
        }
        return new String(chars).intern();
    }

    private static char[] decodeTableChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 0x1c);
        }
        return chars;
    }
}
