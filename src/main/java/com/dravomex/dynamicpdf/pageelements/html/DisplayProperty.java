/*
 * Turns a display keyword read from a StyleParser into a WrappedElement of the matching
 * DisplayType, which getRenderer and getValue hand back. The parser constructor reads one token
 * hash and maps it through selectDisplay. The text constructor does not parse, so its value stays
 * null. The text and flag fields are kept alongside and are not consulted by parsing.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class DisplayProperty extends StyleHolder {
   String text;
   boolean flag;

   public DisplayProperty(String text) {
      this.text = text;
   }

   public String getText() {
      return this.text;
   }

   public void setText(String text) {
      this.text = text;
   }

   boolean isFlag() {
      return this.flag;
   }

   void setFlag(boolean flag) {
      this.flag = flag;
   }

   /**
    * Returns this, letting a caller that holds the base type reach this property without a cast.
    */
   @Override
   public DisplayProperty getInlineStyle() {
      return this;
   }

    private WrappedElement value;

    /**
     * Parsing runs during construction, so the parser must already be positioned at the display
     * value; one token is consumed.
     */
    public DisplayProperty(StyleParser styleParser) {
        parse(styleParser);
    }

    @Override
    void parse(StyleParser styleParser) {

      // The keyword is matched by its hash, not its text, so an unrecognised keyword yields no
      // value rather than an error.
      int hash = styleParser.readTokenHash();

      selectDisplay(hash);
    }

    // A match falls through to the following entries while the flag is set.
    private void selectDisplay(int hash) {
        // With mode 0, each matched case sets value and returns at once. For example, hash 2250341
        // produces a None element marked flagged and stops there. A hash that matches no case
        // leaves value as it was, which is null after the parser constructor.
        int flag = StyleBase.getAltMode();
        switch (hash) {
            case 303405625: {
                value = new WrappedElement(DisplayType.Block);
                if (flag == 0)
                    return;
            }
            case 377074650: {
                value = new WrappedElement(DisplayType.InlineBlock);
                if (flag == 0)
                    return;
            }
            case 624855391: {
                value = new WrappedElement(DisplayType.Inline);
                if (flag == 0)
                    return;
            }
            case 1463145847: {
                value = new WrappedElement(DisplayType.InlineTable);
                if (flag == 0)
                    return;
            }
            case 1019416310: {
                value = new WrappedElement(DisplayType.ListItem);
                if (flag == 0)
                    return;
            }
            case 2250341: {
                value = new WrappedElement(DisplayType.None);
                // Only the None entry sets the flagged marker on its element.
                value.setFlagged(true);
                if (flag == 0)
                    return;
            }
            case 144937050: {
                value = new WrappedElement(DisplayType.Table);
                if (flag == 0)
                    return;
            }
            case 1034544365: {
                value = new WrappedElement(DisplayType.TableCaption);
                if (flag == 0)
                    return;
            }
            case 1508020898: {
                value = new WrappedElement(DisplayType.TableCell);
                if (flag == 0)
                    return;
            }
            case 1340128247: {
                value = new WrappedElement(DisplayType.TableColumn);
                if (flag == 0)
                    return;
            }
            case 1372277317: {
                value = new WrappedElement(DisplayType.TableColumnGroup);
                if (flag == 0)
                    return;
            }
            case 574840600: {
                value = new WrappedElement(DisplayType.TableFooterGroup);
                if (flag == 0)
                    return;
            }
            case 2088858008: {
                value = new WrappedElement(DisplayType.TableHeaderGroup);
                if (flag == 0)
                    return;
            }
            case 160481058: {
                value = new WrappedElement(DisplayType.TableRow);
                if (flag == 0)
                    return;
            }
            case 1344088233: {
                value = new WrappedElement(DisplayType.TableRowGroup);
                if (flag == 0)
                    return;
            }
            // Inherit is the last keyword case and returns whatever the mode, marking its element
            // important.
            case 505607249: {
                value = new WrappedElement(DisplayType.Inherit);
                value.setImportant(true);
                return;
            }
            default:
                return;
        }
    }

    public WrappedElement getValue() {
        return value;
    }

     /**
      * Same constant for every instance of this property kind.
      */
     @Override
    public int getHashName2() {
        return 679876343;
    }

    /**
     * May return null when no keyword matched or when the text constructor was used.
     */
    @Override
    StyleBase getRenderer() {
        return value;
    }
}
