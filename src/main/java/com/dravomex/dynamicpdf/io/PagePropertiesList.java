/*
 * Names the marked-content property resources a page's content stream refers to, and later writes
 * them as a resource dictionary. add writes the name prefix and a number to the operator stream,
 * giving each distinct uid one number and reusing it on later calls. drawEntries writes the
 * name/reference pairs in list order, starting from the same startingNameNumber, so the dictionary
 * names match those already in the stream only if that start is not changed after the first add.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.util.ArrayList;
import java.util.Hashtable;

public class PagePropertiesList
{
    /**
     * Property resources in first-use order; it stays null until the first add, which creates
     * indexByUid as well.
     */
    private ArrayList resources = null;
    /**
     * Maps a uid to the name number it was given.
     */
    private Hashtable indexByUid = null;
    private int startingNameNumber = 0;
    private static byte[] namePrefix = new byte[2];
    private static byte[] dictionaryKey = new byte[0];


    /**
     * Message prefix for the GeneratorException thrown by add; it is computed in the static block.
     */
    private static final String errorPrefix;

    static
    {
        namePrefix[0] = (byte) '/';
        namePrefix[1] = (byte) 'M';

        char[] tempArray = toXorChars("");
        errorPrefix = decodeString(27, tempArray);

    }

    PagePropertiesList()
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

        writer.write(PagePropertiesList.namePrefix);

        Long uid = new Long(resource.getUid());
        try
        {
            if(this.indexByUid.containsKey(uid))
            {
                Integer temp = (Integer) this.indexByUid.get(uid);
                writer.write(temp.intValue());
                // Returns when the enum cache is null, so a uid seen before keeps its number and
                // is not listed again.
                if (enums == null)
                    {return;}
            }

            this.resources.add(resource);

            // Example: with startingNameNumber 4 and no entries yet, the first resource makes the
            // size 1 and gets 1 - 1 + 4 = 4; the second gets 5.
            int index = this.resources.size() - 1 + this.startingNameNumber;

            this.indexByUid.put(uid, new Integer(index));
            writer.write(index);
        }
        catch(NullPointerException nullPointerException)
        {
           // A NullPointerException inside the lookup or append is wrapped in a GeneratorException
           // whose message starts with errorPrefix.
           throw new GeneratorException(errorPrefix + nullPointerException);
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
     * Writes nothing when add was never called, so a page without properties has no entry.
     */
    void writeDictionary(DocumentWriter writer)
    {
        try
        {
            if(null != this.resources)
            {
                writer.writeName(PagePropertiesList.dictionaryKey);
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

        // Walks the list from startingNameNumber upward, matching the numbers add produced. With a
        // null enum cache all entries are written; a non-null cache stops after the first.
        for(int i = 0; i < this.resources.size(); i++)
        {
            Resource resource = (Resource) this.resources.get(i);

            prefix = (byte) 'M';
            writer.writeName(prefix, nameNumber++);
            writer.writeReference(resource);


            if (enums != null)
                {break;}

        }
    }

   /**
    * Returns its argument unchanged, so the catch blocks rethrow the original exception.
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
         chars[0] ^= 0x0b;
      }
      return(chars);
   }

   /**
    * XORs each character in place with key ^ mask, where the mask depends on position modulo 7,
    * and interns the result.
    */
   private static String decodeString(int key, char[] data)
   {
      for(int i = 0; i < data.length; i++)
      {
         char mask;
         switch(i%7)
         {
            case 0:
               mask = 0x75;
               break;
            case 1:
               mask = 0x39;
               break;
            case 2:
               mask = 0x20;
               break;
            case 3:
               mask = 0x47;
               break;
            case 4:
               mask = 0x59;
               break;
            case 5:
               mask = 0x6a;
               break;
            default:
               mask = 0x0b;
         }
         data[i] = (char)(data[i] ^ (key ^ mask));
      }

      String localString = new String(data);
      return(localString.intern());
   }
}
