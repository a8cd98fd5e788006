package com.dravomex.dynamicpdf.text;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 
    * This class is a file name filter that accepts only directories.
    *
    */
   final class DirectoryFilter implements FilenameFilter
   {
       /**
        * 	Indicates if the specified name within the given folder 
        * 	identifies a real directory in the file system.
        */
       public boolean accept(File file, String name)
       {
           File temp = new File(file, name);

           return temp.isDirectory();
       }
   }
