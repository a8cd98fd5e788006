package com.dravomex.dynamicpdf.text;

/**
    * 	Internal class used to structure the list of font names.
    */
   class NamedFontRecord
   {
       private String name;

       String getName()
       {
           return this.name;
       }
       private String location;

       String getLocation()
       {
           return this.location;
       }
       private int index;

       int getIndex()
       {
           return this.index;
       }

       /**
        * 	Constructs a new NamedFontRecord object
        */
       public NamedFontRecord(String name, String location, int index)
       {
           this.name = name;
           this.location = location;
           this.index = index;
       }

    public int compareKeys(Object o)
    {
        return this.name.compareTo(((NamedFontRecord)o).getName());
    }
}
