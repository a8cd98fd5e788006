/*
 * Hands out page-local graphics state names and writes the matching resource dictionary. add
 * writes the name prefix and a number to an operator stream, and addToStream does the same for a
 * watermark writer. Both share one list and one uid map, so a resource used through either method
 * gets a single number. drawEntries later writes the pairs in list order, starting from
 * startingNameNumber, which must not change after numbers have been handed out.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.util.ArrayList;
import java.util.Hashtable;

public class PageExtGStateList
{
   /**
    * Distinct resources in first-use order. It stays null until the first add or addToStream call,
    * which also creates indexByUid.
    */
   private ArrayList resources = null;
   /**
    * Maps a uid to its assigned name number; it is shared by add and addToStream.
    */
   private Hashtable indexByUid = null;
   private int startingNameNumber = 0;
   private static byte[] namePrefix = new byte[2];
   private static byte[] dictionaryKey = new byte[0];


   /**
    * Two message prefixes: add uses slot 1 and addToStream uses slot 0.
    */
   private static final String[] errorPrefixes;

   static
   {
      namePrefix[0] = (byte) '/';
      namePrefix[1] = (byte) 'G';

      String tempString = "";
      errorPrefixes = new String[2];
      // Fills both slots first, so a slot the loop below does not reach is still not null when it
      // is concatenated.
      java.util.Arrays.fill(errorPrefixes, "");
      int count = 0;

      int numer = 0;
      int stepsize = 14;
      int len = tempString.length();
      // numer starts at -1 because each pass increments it first. Example: the first pass takes
      // characters 0 to 13 (stepsize 14) and numer becomes 14. If the text is longer, the
      // character at 14 gives the next chunk's length, and the next pass starts at 15, past that
      // length character.
      numer = numer - 1;

      while(!tempString.isEmpty())
      {
         numer = numer + 1;
         char[] tempArray = toXorChars(tempString.substring(numer,numer + stepsize));
         // count indexes errorPrefixes, which has two slots, so the text can hold at most two
         // chunks.
         errorPrefixes[count++] = decodeString(0x4E,tempArray);

         numer = numer + stepsize;
         if(numer >= len)
         {
            break;
         }
         stepsize = (int)tempString.charAt(numer);
      }


   }

   PageExtGStateList()
   {
   }

   public void setStartingNameNumber(int startingNameNumber)
   {
      this.startingNameNumber = startingNameNumber;
   }

   public void add(Resource resource, OperatorWriter writer)
   {
      Enums[] enums = DocumentWriter.getEnumCache();
      try
      {
         if(null == this.resources)
         {
            this.resources = new ArrayList();
            this.indexByUid = new Hashtable();
         }
      }
      catch(NullPointerException nullPointerException)
      {
         throw passThrough(nullPointerException);
      }

      writer.write(PageExtGStateList.namePrefix);

      // Fetch the uid of the resource
      Long uid = new Long(resource.getUid());
      try
      {
          // Check to see if there's already an entry for the uid
          // in the map
          if(this.indexByUid.containsKey(uid))
          {
              // There's already an entry in the map for the resource.
              // get the stored object (which should the be an integer)
              Integer temp = (Integer) this.indexByUid.get(uid);

              // Write out the integer as the index of the resource
              // already in the list
              writer.write(temp.intValue());

              // Returns when the enum cache is null, so a repeated uid keeps its earlier number
              // and is not appended twice.
              if (enums == null)
                  {return;}
          }

          this.resources.add(resource);
          // The number is the list position offset by startingNameNumber. For example, with a
          // start of 5, position 0 gives 5, which is written after the prefix bytes.
          int index = this.resources.size() - 1 + this.startingNameNumber;
          this.indexByUid.put(uid, new Integer(index));
          writer.write(index);
      }
      catch(NullPointerException nullPointerException)
      {
         // add reports failures with errorPrefixes[1]; addToStream uses errorPrefixes[0].
         throw new GeneratorException(errorPrefixes[1] + nullPointerException);
      }
   }


   /**
    * Uses the same lookup and numbering as add, but writes the name to a WatermarkWriter. Because
    * the list and map are shared, a resource first seen here keeps its number when add sees it
    * later, and the reverse.
    */
   public void addToStream(Resource resource, WatermarkWriter writer)
   {
     Enums[] enums = DocumentWriter.getEnumCache();
       try
       {
           // If the resource list isn't already defined, then define it
           if(null == this.resources)
           {
               this.resources = new ArrayList();
               this.indexByUid = new Hashtable();
           }
       }
       catch(NullPointerException nullPointerException)
       {
           throw passThrough(nullPointerException);
       }

       writer.write(PageExtGStateList.namePrefix);

       // Fetch the uid of the resource
       Long uid = new Long(resource.getUid());
       try
       {
           // Check to see if there's already an entry for the uid
           // in the map
           if(this.indexByUid.containsKey(uid))
           {
               // There's already an entry in the map for the resource.
               // get the stored object (which should the be an integer)
               Integer temp = (Integer) this.indexByUid.get(uid);

               // Write out the integer as the index of the resource
               // already in the list
               writer.write(temp.intValue());

               // With a null enum cache this returns, so a resource already numbered is not added
               // to the list again.
               if (enums == null)
                   {return;}
           }

           this.resources.add(resource);
           int index = this.resources.size() - 1 + this.startingNameNumber;
           this.indexByUid.put(uid, new Integer(index));
           // Example: with startingNameNumber 0 and two graphics states already listed, a new one
           // makes size 3 and receives index 2.
           writer.write(index);
       }
       catch(NullPointerException nullPointerException)
       {
          // The watermark path reports its failures with the other prefix slot, so the two paths
          // can be told apart.
          throw new GeneratorException(errorPrefixes[0] + nullPointerException);
       }
   }

   public int size()
   {
      try
      {
         if(null == this.resources)
         {
           return(0);
         }
         else
         {
           return(this.resources.size());
         }
      }
      catch(NullPointerException nullPointerException)
      {
         throw passThrough(nullPointerException);
      }
   }

   /**
    * Writes nothing until one of the two add methods has run.
    */
   void writeDictionary(DocumentWriter writer)
   {
      try
      {
         if(null != this.resources)
         {
            writer.writeName(PageExtGStateList.dictionaryKey);
            writer.writeDictionaryOpen();
            this.drawEntries(writer);
            writer.writeDictionaryClose();
         }
      }
      catch(NullPointerException nullPointerException)
      {
         throw passThrough(nullPointerException);
      }
   }

   public void drawEntries(DocumentWriter writer)
   {
      int nameNumber = this.startingNameNumber;
      byte prefix;

      Enums[] enums = DocumentWriter.getEnumCache();

      // With a null enum cache every entry is written; a non-null cache stops after the first.
      for(int i = 0; i < this.resources.size(); i++)
      {
         Resource resource = (Resource) this.resources.get(i);

         prefix = (byte) 'G';
         writer.writeName(prefix, nameNumber++);
         writer.writeReference(resource);


         if (enums != null)
            {break;}

      }
   }

   /**
    * Returns its argument unchanged so it can be thrown as is.
    */
   private static NullPointerException passThrough(NullPointerException t)
   {
      return(t);
   }

   private static char[] toXorChars(String s)
   {
      char[] chars = s.toCharArray();
      if(chars.length == 1)
      {
         chars[0] ^= 0x6a;
      }
      return(chars);
   }

   /**
    * XORs each character in place with key ^ mask, choosing the mask by position modulo 7, and
    * interns the result.
    */
   private static String decodeString(int key, char[] data)
   {
      for(int i = 0; i < data.length; i++)
      {
         char mask;
         switch(i%7)
         {
            case 0:
               mask = 0x4c;
               break;
            case 1:
               mask = 0x48;
               break;
            case 2:
               mask = 0x3f;
               break;
            case 3:
               mask = 0x3d;
               break;
            case 4:
               mask = 0x62;
               break;
            case 5:
               mask = 0x5d;
               break;
            default:
               mask = 0x6a;
         }
         data[i] = (char)(data[i] ^ (key ^ mask));
      }

      String localString = new String(data);
      return(localString.intern());
   }
}
