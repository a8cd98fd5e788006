/*
 * Holds one lazily created ElementGroup, one current Page2 and a list of further Page2 objects,
 * and serializes them into a single dictionary through a DocumentWriter. write writes the root
 * name, opens the outer dictionary and then writes a nested dictionary holding the current Page2's
 * entries. After that it writes an array filled by the ElementGroup's drawAll and then the extra
 * Page2 list, and closes the outer dictionary. Each getter creates its object on first access. If
 * neither getter nor setConfig has been called, write still emits the nested dictionary and the
 * array, only empty.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;

public class Catalog
{
    private static byte[] rootName;
    private static byte[] dictionaryName;
    private static byte[] kidsName;
    private static byte[] configsName;
    private ElementGroup primary;
    private Page2 config;
    /**
     * Extra Page2 objects kept in the order addConfig received them; the raw list is cast back to
     * Page2 in write, so only Page2 instances may be added.
     */
    private ArrayList configs;

    Catalog()
    {
        this.primary = null;
        this.config = null;
        this.configs = new ArrayList();
    }

    public ElementGroup getPrimary()
    {
        if (this.primary == null)
        {
            this.primary = new ElementGroup();
        }
        return this.primary;
    }

    public Page2 getConfig()
    {
        if (this.config == null)
        {
            this.config = new Page2();
        }
        return this.config;
    }

    /**
     * Replaces the current Page2 with no check; passing null makes write leave the nested
     * dictionary empty until getConfig creates a new one.
     */
    void setConfig(final Page2 config)
    {
        this.config = config;
    }

    public void addConfig(final Page2 page2)
    {
        this.configs.add(page2);
    }

    /**
     * The order of name, nested dictionary, array and extra configs is fixed here. Each open call
     * is paired with its close call, so a section is never left unterminated.
     */
    void write(final DocumentWriter documentWriter)
    {
        final int size = this.configs.size();
        documentWriter.writeName(Catalog.rootName);
        final String[] names = Resource.getNames();
        documentWriter.writeDictionaryOpen();
        documentWriter.writeName(Catalog.dictionaryName);
        documentWriter.writeDictionaryOpen();
        if (this.config != null)
        {
            this.config.write(documentWriter);
        }
        documentWriter.writeDictionaryClose();
        documentWriter.writeName(Catalog.kidsName);
        documentWriter.writeArrayOpen();
        if (this.primary != null)
        {
            this.primary.drawAll(documentWriter);
        }
        documentWriter.writeArrayClose();
        // The configs name is written only when the list is non-empty. Its Page2 entries follow
        // the name directly, with no array brackets around them.
        if (size > 0)
        {
            documentWriter.writeName(Catalog.configsName);
            int i = 0;
            while (i < size)
            {
                ((Page2)this.configs.get(i)).write(documentWriter);
                ++i;
                if (names == null)
                {
                    break;
                }
            }
        }
        documentWriter.writeDictionaryClose();
    }

    static {
        Catalog.rootName = new byte[0];
        Catalog.dictionaryName = new byte[] { 68 };
        Catalog.kidsName = new byte[0];
        Catalog.configsName = new byte[0];
    }
}
