/*
 * Reads color text made of a cmyk, rgb or gray prefix followed by numbers, and builds a CmykColor,
 * RgbColor or Grayscale from it. The is* methods test the prefix of the character array given to
 * the constructor. The matching parse* method then scans the same array for numbers. Each parse*
 * method resets the shared position field and hands each number to parseNumber, which moves
 * position to where that number ends, so the scanning loop resumes just after it. Components above
 * one become one, and too many numbers give the black color of that model.
 */
package com.dravomex.dynamicpdf;

class ColorParser {
   /**
    * Index into chars, shared by the parse methods and parseNumber; after a number is read it
    * rests on the character that ended it.
    */
   private int position;
   private char[] chars;

   ColorParser(char[] chars) {
      this.chars = chars;
      this.position = 0;
   }

   /**
    * Walks chars one character at a time, ignoring case, expecting c, m, y, k in that order;
    * matched counts the letters seen so far. The fourth letter returns true at once, so text after
    * the prefix, as in "CMYK(0,0,0,1)", is never examined. Any unexpected character at a step
    * returns false. Input that runs out while the letters seen still match, including an empty
    * array, leaves the loop and returns true.
    */
   boolean isCmyk() {
      int matched = 0;
      String[] names = Resource.getNames();
      int index = 0;

      while(index <= this.chars.length - 1) {
         match: {
            // The index == 0 test ties the first letter to the start of the array; each later
            // letter is tied to its place by the matched count.
            if((this.chars[index] == 'c' || this.chars[index] == 'C') && index == 0) {
               ++matched;
               if(names != null) {
                  break match;
               }
            }

            if((this.chars[index] == 'm' || this.chars[index] == 'M') && matched == 1) {
               ++matched;
               if(names != null) {
                  break match;
               }
            }

            if((this.chars[index] == 'y' || this.chars[index] == 'Y') && matched == 2) {
               ++matched;
               if(names != null) {
                  break match;
               }
            }

            if((this.chars[index] == 'k' || this.chars[index] == 'K') && matched == 3) {
               ++matched;
               if(names != null) {
                  return true;
               }
            }

            // Reached when the character at this step is not the next expected letter.
            return false;
         }

         ++index;
         if(names == null) {
            break;
         }
      }

      return true;
   }

   /**
    * Same prefix test as isCmyk, for the letters r, g, b; the third letter returns true.
    */
   boolean isRgb() {
      int matched = 0;
      String[] names = Resource.getNames();
      int index = 0;

      while(index <= this.chars.length - 1) {
         match: {
            if((this.chars[index] == 'r' || this.chars[index] == 'R') && index == 0) {
               ++matched;
               if(names != null) {
                  break match;
               }
            }

            if((this.chars[index] == 'g' || this.chars[index] == 'G') && matched == 1) {
               ++matched;
               if(names != null) {
                  break match;
               }
            }

            if((this.chars[index] == 'b' || this.chars[index] == 'B') && matched == 2) {
               ++matched;
               if(names != null) {
                  return true;
               }
            }

            return false;
         }

         ++index;
         if(names == null) {
            break;
         }
      }

      return true;
   }

   /**
    * Same prefix test as isCmyk, for the letters g, r, a, y; "Gray(0.5)" returns true at the y.
    */
   boolean isGray() {
      int matched = 0;
      String[] names = Resource.getNames();
      int index = 0;

      while(index <= this.chars.length - 1) {
         match: {
            if((this.chars[index] == 'g' || this.chars[index] == 'G') && index == 0) {
               ++matched;
               if(names != null) {
                  break match;
               }
            }

            if((this.chars[index] == 'r' || this.chars[index] == 'R') && matched == 1) {
               ++matched;
               if(names != null) {
                  break match;
               }
            }

            if((this.chars[index] == 'a' || this.chars[index] == 'A') && matched == 2) {
               ++matched;
               if(names != null) {
                  break match;
               }
            }

            if((this.chars[index] == 'y' || this.chars[index] == 'Y') && matched == 3) {
               ++matched;
               if(names != null) {
                  return true;
               }
            }

            return false;
         }

         ++index;
         if(names == null) {
            break;
         }
      }

      return true;
   }

   /**
    * Reads an unsigned decimal starting at index and returns it as a float. It stores in position
    * the index where reading stopped: the first character that is not part of the number, or the
    * last index of source when the number runs to the end. For example, in "k(0.25)" starting at
    * the '0', the zero is skipped and ".25" gives digits 25 and divisor 100. Position lands on ')'
    * and the result is 0.25. A minus sign is not read here; callers check the character before
    * index.
    */
   float parseNumber(char[] source, int index) {
      String[] names = Resource.getNames();
      int digits = 0;

      // Skip leading zeros.
      while(source[index] == '0') {
         // Stops on the last character, so the digit loop below still reads a lone or final zero,
         // as in "0".
         if(index >= source.length - 1) {
            break;
         }

         ++index;
         if(names == null) {
            break;
         }
      }

      // Integer and fraction digits build up in the same int, so more than nine digits in total
      // can overflow it.
      while(this.isDigit(source[index])) {
         digits = digits * 10 + source[index] - 48;
         if(index >= source.length - 1) {
            break;
         }

         ++index;
         if(names == null) {
            break;
         }
      }

      if(source[index] == '.') {
         // A point that is the last character is not stepped past, so the fraction loop sees no
         // digits and the divisor stays 1.
         if(index < source.length - 1) {
            ++index;
         }

         int divisor = 1;

         while(this.isDigit(source[index])) {
            digits = digits * 10 + source[index] - 48;
            // The divisor gains a factor of ten per fraction digit, so "1.05" gives 105 / 100 =
            // 1.05.
            divisor *= 10;
            if(index >= source.length - 1) {
               break;
            }

            ++index;
            if(names == null) {
               break;
            }
         }

         this.position = index;
         return (float)digits / divisor;
      }

      this.position = index;
      return digits;
   }

   boolean isDigit(char value) {
      return value >= '0' && value <= '9';
   }

   // Negative components are read past and set to zero; components above one are clamped to one.
   Color parseCmyk() {
      // Counts the numbers taken so far and picks which channel the next number fills; channels
      // that get no number stay 0.
      int component = 0;
      float cyan = 0.0F;
      String[] names = Resource.getNames();
      float magenta = 0.0F;
      float yellow = 0.0F;
      float black = 0.0F;
      // Reset so each call starts from the beginning, whatever an earlier parse or parseNumber
      // left in position.
      this.position = 0;

      while(this.position <= this.chars.length - 1) {
         scan: {
            // A number may start with a digit or with a point, as in ".5".
            if(this.isDigit(this.chars[this.position]) || this.chars[this.position] == '.') {
               if(component == 0) {
                  cyanValue: {
                     // The sign is decided by the character just before the number, so every
                     // number needs at least one character in front of it.
                     if(this.chars[this.position - 1] == '-') {
                        // Called only to move position past the digits; its result is discarded.
                        this.parseNumber(this.chars, this.position);
                        cyan = 0.0F;
                        if(names != null) {
                           break cyanValue;
                        }
                     }

                     cyan = this.parseNumber(this.chars, this.position);
                     if(cyan > 1.0) {
                        cyan = 1.0F;
                     }
                  }

                  ++component;
                  if(names != null) {
                     break scan;
                  }
               }

               if(component == 1) {
                  magentaValue: {
                     if(this.chars[this.position - 1] == '-') {
                        this.parseNumber(this.chars, this.position);
                        magenta = 0.0F;
                        if(names != null) {
                           break magentaValue;
                        }
                     }

                     magenta = this.parseNumber(this.chars, this.position);
                     if(magenta > 1.0) {
                        magenta = 1.0F;
                     }
                  }

                  ++component;
                  if(names != null) {
                     break scan;
                  }
               }

               if(component == 2) {
                  yellowValue: {
                     if(this.chars[this.position - 1] == '-') {
                        this.parseNumber(this.chars, this.position);
                        yellow = 0.0F;
                        if(names != null) {
                           break yellowValue;
                        }
                     }

                     yellow = this.parseNumber(this.chars, this.position);
                     if(yellow > 1.0) {
                        yellow = 1.0F;
                     }
                  }

                  ++component;
                  if(names != null) {
                     break scan;
                  }
               }

               // A fifth number arrives with component at 4, so the whole string falls back to
               // CmykColor.getBlack().
               if(component != 3) {
                  return CmykColor.getBlack();
               }

               blackValue: {
                  if(this.chars[this.position - 1] == '-') {
                     this.parseNumber(this.chars, this.position);
                     black = 0.0F;
                     if(names != null) {
                        break blackValue;
                     }
                  }

                  black = this.parseNumber(this.chars, this.position);
                  if(black > 1.0) {
                     black = 1.0F;
                  }
               }

               ++component;
               if(names == null) {
                  return CmykColor.getBlack();
               }
            }
         }

         // Steps past the character that ended the number, such as a comma, or past a character
         // that starts no number.
         ++this.position;
         if(names == null) {
            break;
         }
      }

      // Example: "cmyk(0.5,2,-0.3,1)" gives cyan 0.5, magenta clamped from 2 to 1, yellow 0
      // because of the minus sign, and black 1.
      return new CmykColor(cyan, magenta, yellow, black);
   }

   /**
    * Same scan as parseCmyk, for three channels: a negative number sets its channel to 0 and
    * values above one become one. For example, "rgb(1,0.5,0)" gives red 1, green 0.5 and blue 0.
    */
   Color parseRgb() {
      int component = 0;
      String[] names = Resource.getNames();
      float red = 0.0F;
      float green = 0.0F;
      float blue = 0.0F;
      this.position = 0;

      while(this.position <= this.chars.length - 1) {
         scan: {
            if(this.isDigit(this.chars[this.position]) || this.chars[this.position] == '.') {
               if(component == 0) {
                  redValue: {
                     if(this.chars[this.position - 1] == '-') {
                        this.parseNumber(this.chars, this.position);
                        red = 0.0F;
                        if(names != null) {
                           break redValue;
                        }
                     }

                     red = this.parseNumber(this.chars, this.position);
                     if(red > 1.0) {
                        red = 1.0F;
                     }
                  }

                  ++component;
                  if(names != null) {
                     break scan;
                  }
               }

               if(component == 1) {
                  greenValue: {
                     if(this.chars[this.position - 1] == '-') {
                        this.parseNumber(this.chars, this.position);
                        green = 0.0F;
                        if(names != null) {
                           break greenValue;
                        }
                     }

                     green = this.parseNumber(this.chars, this.position);
                     if(green > 1.0) {
                        green = 1.0F;
                     }
                  }

                  ++component;
                  if(names != null) {
                     break scan;
                  }
               }

               // A fourth number arrives here with component at 3, so the result is
               // RgbColor.getBlack().
               if(component != 2) {
                  return RgbColor.getBlack();
               }

               blueValue: {
                  if(this.chars[this.position - 1] == '-') {
                     this.parseNumber(this.chars, this.position);
                     blue = 0.0F;
                     if(names != null) {
                        break blueValue;
                     }
                  }

                  blue = this.parseNumber(this.chars, this.position);
                  if(blue > 1.0) {
                     blue = 1.0F;
                  }
               }

               ++component;
               if(names == null) {
                  return RgbColor.getBlack();
               }
            }
         }

         ++this.position;
         if(names == null) {
            break;
         }
      }

      // Text with no numbers at all yields red, green and blue of 0.
      return new RgbColor(red, green, blue);
   }

   /**
    * Takes a single number as the gray level, clamped to at most one.
    */
   Color parseGray() {
      int component = 0;
      String[] names = Resource.getNames();
      float gray = 0.0F;
      this.position = 0;

      while(this.position <= this.chars.length - 1) {
         scan: {
            if(this.isDigit(this.chars[this.position]) || this.chars[this.position] == '.') {
               // Any second number returns Grayscale.getBlack().
               if(component != 0) {
                  return Grayscale.getBlack();
               }

               if(this.chars[this.position - 1] == '-') {
                  gray = 0.0F;
                  if(names != null) {
                     break scan;
                  }
               }

               gray = this.parseNumber(this.chars, this.position);
               if(gray > 1.0) {
                  gray = 1.0F;
               }

               ++component;
               if(names == null) {
                  return Grayscale.getBlack();
               }
            }
         }

         ++this.position;
         if(names == null) {
            break;
         }
      }

      // Text with no number leaves gray at 0.
      return new Grayscale(gray);
   }
}
