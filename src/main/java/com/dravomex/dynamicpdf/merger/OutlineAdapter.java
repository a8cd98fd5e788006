/*
 * Presents a source bookmark as an outline entry. Title and colour come from the bookmark until
 * they are set through this object, or, for colour, first read through it; after that the base
 * outline's values are used. Both colour paths finish by letting the bookmark draw itself.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class OutlineAdapter extends com.dravomex.dynamicpdf.Outline {
    
    private Bookmark bookmark;
    
    public OutlineAdapter(Bookmark source){
        super(source.isOpen(),source.getStyle(),source.getAction());
        bookmark=source;
    }
    @Override
    protected void drawTitle(DocumentWriter writer){
        // After setText the base outline draws the title. Otherwise the bookmark's title object is
        // written under text_Title, and nothing is written if the bookmark has no title.
        if (textSet) {
            super.drawTitle(writer);
            return;
        }
        if (bookmark.getTitle()!=null) {
            writer.writeName(text_Title);
            bookmark.getTitle().draw(writer);
        }
        
    }
    
    private boolean textSet = false;
    
    @Override
    protected void drawColor(DocumentWriter writer){
        // Both paths end with bookmark.draw, so the bookmark's own output follows the colour
        // either way.
        if (colorSet) {
            super.drawColor(writer);
            bookmark.draw(writer);
            return;
        }
        if (bookmark.getColorArray()!=null) {
            
            // With no colour array on the bookmark, no colour key is written.
            writer.writeName((byte)0x43);
            bookmark.getColorArray().draw(writer);
            
        }
        bookmark.draw(writer);
        
    }
    private boolean colorSet = false;
    
    @Override
    public String getText(){
        if (textSet) {
            return super.getText();
        }
        
        // Needs a bookmark title unless setText was called; a null title throws
        // NullPointerException.
        return bookmark.getTitle().getValue();
    }
    
    @Override
    public void setText(String value){
        textSet=true;
        super.setText(value);
    }
    
    @Override
    public RgbColor getColor(){
        // The first read copies the bookmark's RGB colour into the base and sets colorSet. After
        // any getColor call, drawColor therefore uses the base colour instead of the bookmark's
        // array.
        if (!colorSet) {
            colorSet=true;
            super.setColor(bookmark.getRgbColor());
            
        }
        return super.getColor();
        
    }
    
    @Override
    public void setColor(RgbColor value){
        colorSet=true;
        super.setColor(value);
    }
    
}
