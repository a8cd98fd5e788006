/*
 * Holds one font entry's family name, style name, face kind and file name, all fixed at
 * construction. compareKeys orders entries by family name, then by style name, and never looks at
 * kind or file name.
 */
package com.dravomex.dynamicpdf.text;

/**
    * 	Internal class used to structure the list of families.
    */
   class FontKey
   {
       private String familyName;

       String getFamilyName()
       {
           return this.familyName;
       }
       private String styleName;

       String getStyleName()
       {
           return this.styleName;
       }
       private FontFaceRef kind;

       FontFaceRef getKind()
       {
           return this.kind;
       }
       private String fileName;

       String getFileName()
       {
           return this.fileName;
       }

       /**
        * 	Constructs a new FontKey object.
        */
       public FontKey(String familyName, String styleName, FontFaceRef kind, String fileName)
       {
           this.familyName = familyName;
           this.styleName = styleName;
           this.kind = kind;
           this.fileName = fileName;
       }

       public int compareKeys(Object o)
       {
           // The argument is cast to FontKey, so any other type throws. For example, Arial/Bold
           // against Arial/Italic ties on family, and the style comparison then gives a negative
           // result.
           int result = familyName.compareTo(((FontKey)o).getFamilyName());

           if (result == 0)
           {
               result = styleName.compareTo((((FontKey)o).getStyleName()));
           }

           return result;
       }
   }
