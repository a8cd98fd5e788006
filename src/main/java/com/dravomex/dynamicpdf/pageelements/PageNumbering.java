/*
 * Holds the settings for one numbering scheme: a start value, a level, a NumberingType, a
 * NumberingStyle2 scheme, an indent and a padding character. The constructors differ only in which
 * of these they take, and the rest default to indent 0 and padding '0'. A char type code is turned
 * into a NumberingType by parseNumberingType.
 */
package com.dravomex.dynamicpdf.pageelements;

/*package*/ class PageNumbering {

    int startValue;
    int level;
    NumberingType numberingType;
    NumberingStyle2 scheme;
    int indent;
    char padding;

    /*package*/ PageNumbering(int startValue, int level, char numberingType, NumberingStyle2 scheme) {

        this.startValue = startValue;
        this.level = level;
        this.numberingType = parseNumberingType(numberingType);
        this.scheme = scheme;
        this.indent = 0;
        this.padding = '0';
    }

    /*package*/ PageNumbering(int startValue, int level, NumberingType numberingType, NumberingStyle2 scheme) {

        this.startValue = startValue;
        this.level = level;
        this.numberingType = numberingType;
        this.scheme = scheme;
        this.indent = 0;
        this.padding = '0';
    }

    /*package*/ PageNumbering(int startValue, int level) {

        this.startValue = startValue;
        this.level = level;
        // With no type given, numbering defaults to NONE with scheme VARIANT_5.
        this.numberingType = NumberingType.NONE;
        this.scheme = NumberingStyle2.VARIANT_5;
        this.indent = 0;
        this.padding = '0';
    }

    /*package*/ PageNumbering(int startValue, int level, NumberingType numberingType, NumberingStyle2 scheme, int indent, char padding) {

        this.startValue = startValue;
        this.level = level;
        this.numberingType = numberingType;
        this.scheme = scheme;
        this.indent = indent;
        this.padding = padding;
    }

    /*package*/ PageNumbering(int startValue, int level, char numberingType, NumberingStyle2 scheme, int indent, char padding) {
    
    	   int checkCode = TaggablePageElement.getCheckState();
        this.startValue = startValue;
        this.level = level;
        this.numberingType = parseNumberingType(numberingType);
        this.scheme = scheme;
        this.indent = indent;
         
        // For numeric numbering, a space pad is replaced with '0'; if getCheckState returns
        // nonzero, the space is kept instead.
        if (this.numberingType == NumberingType.NUMERIC && padding == ' ') {
            this.padding = '0';
            if (checkCode != 0)
              this.padding = padding;
          
        } else {

            this.padding = padding;
        }
    }

    /**
     * Maps single-letter codes to their types; '1' and any code not listed, such as 'x', give
     * NUMERIC, so the result is never null.
     */
    private static NumberingType parseNumberingType(char value) {

        char item = value;
        switch (item) {
            case 'A':
                return NumberingType.ALPHABETIC_UPPER_CASE;
            case 'a':
                return NumberingType.ALPHABETIC_LOWER_CASE;
            case 'B':
                return NumberingType.SHORTENED_ALPHABETIC_UPPER_CASE;
            case 'b':
                return NumberingType.SHORTENED_ALPHABETIC_LOWER_CASE;
            case 'I':
                return NumberingType.ROMAN_UPPER_CASE;
            case 'i':
                return NumberingType.ROMAN_LOWER_CASE;
            case '1':
                return NumberingType.NUMERIC;
            default:
                return NumberingType.NUMERIC;
        }
    }
}
