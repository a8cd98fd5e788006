/*
 * Holds a closed list of named int constants, each also wrapped in a ScriptTag instance, and maps
 * every one of them to a name string. The names live in one private array that the static
 * initializer builds once, at class initialization, by cutting packed strings into length-prefixed
 * chunks and running each chunk through two XOR steps. getName switches on an instance's int to
 * pick a fixed slot of that array, and returns the decimal digits of the value for any int not in
 * the list. The two private helpers are called only from that initializer.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

 /**
  * Adds no instance fields of its own: the int handed to the constructor is the only per-instance
  * data, and getName relies on the inherited getValue to give that int back.
  */
 public final class ScriptTag extends Enums
    {
 /**
  * Public, so callers can wrap any int, not only the listed constants; an unlisted value such as 5
  * still gets a name, because getName's default branch turns it into the string "5".
  */
 public ScriptTag(int value)
 {
 super(value);
 }

 /**
  * Indexed by fixed positions in getName, and the slot order does not follow the declaration order
  * of the constants: COMMON, declared first, reads slot 23, while slot 0 belongs to PHAGS_PA. It
  * has 141 slots, matching the 141 int constants, and getName's indexes run from 0 to 140.
  * Assigned once, as the last step of the static block, and not written afterwards by any code
  * here.
  */
 private static final String[] scriptNames;
 /**
  * Every VAR_ value is a compile-time constant int, which is what lets getName use them as case
  * labels; the HB_SCRIPT_ instances below wrap these same numbers. A new entry needs a constant
  * here, an instance, a case in getName and a slot in the name array. The labels in one switch
  * must be distinct, so a new constant equal to an existing one stops getName from compiling.
  */
 public static final int VAR_HB_SCRIPT_COMMON = 2054781305;
 public static final int VAR_HB_SCRIPT_INHERITED = 2053729896;
 public static final int VAR_HB_SCRIPT_UNKNOWN = 2054847098;
 public static final int VAR_HB_SCRIPT_ARABIC = 1634885986;
 public static final int VAR_HB_SCRIPT_ARMENIAN = 1634889070;
 public static final int VAR_HB_SCRIPT_BENGALI = 1650814567;
 public static final int VAR_HB_SCRIPT_CYRILLIC = 1668903532;
 public static final int VAR_HB_SCRIPT_DEVANAGARI = 1684371041;
 public static final int VAR_HB_SCRIPT_GEORGIAN = 1734700914;
 public static final int VAR_HB_SCRIPT_GREEK = 1735550315;
 public static final int VAR_HB_SCRIPT_GUJARATI = 1735748210;
 public static final int VAR_HB_SCRIPT_GURMUKHI = 1735750261;
 public static final int VAR_HB_SCRIPT_HANGUL = 1751215719;
 public static final int VAR_HB_SCRIPT_HAN = 1751215721;
 public static final int VAR_HB_SCRIPT_HEBREW = 1751474802;
 public static final int VAR_HB_SCRIPT_HIRAGANA = 1751741025;
 public static final int VAR_HB_SCRIPT_KANNADA = 1802396769;
 public static final int VAR_HB_SCRIPT_KATAKANA = 1801547361;
 public static final int VAR_HB_SCRIPT_LAO = 1818324847;
 public static final int VAR_HB_SCRIPT_LATIN = 1818326126;
 public static final int VAR_HB_SCRIPT_MALAYALAM = 1835825517;
 public static final int VAR_HB_SCRIPT_ORIYA = 1869773153;
 public static final int VAR_HB_SCRIPT_TAMIL = 1952542060;
 public static final int VAR_HB_SCRIPT_TELUGU = 1952803957;
 public static final int VAR_HB_SCRIPT_THAI = 1952997737;
 public static final int VAR_HB_SCRIPT_TIBETAN = 1953063540;
 public static final int VAR_HB_SCRIPT_BOPOMOFO = 1651470447;
 public static final int VAR_HB_SCRIPT_BRAILLE = 1651663209;
 public static final int VAR_HB_SCRIPT_CANADIAN_SYLLABICS = 1667329651;
 public static final int VAR_HB_SCRIPT_CHEROKEE = 1667786098;
 public static final int VAR_HB_SCRIPT_ETHIOPIC = 1702127721;
 public static final int VAR_HB_SCRIPT_KHMER = 1802005874;
 public static final int VAR_HB_SCRIPT_MONGOLIAN = 1836019303;
 public static final int VAR_HB_SCRIPT_MYANMAR = 1836674418;
 public static final int VAR_HB_SCRIPT_OGHAM = 1869046125;
 public static final int VAR_HB_SCRIPT_RUNIC = 1920298610;
 public static final int VAR_HB_SCRIPT_SINHALA = 1936289384;
 public static final int VAR_HB_SCRIPT_SYRIAC = 1937338979;
 public static final int VAR_HB_SCRIPT_THAANA = 1952997729;
 public static final int VAR_HB_SCRIPT_YI = 2036951401;
 public static final int VAR_HB_SCRIPT_DESERET = 1685287540;
 public static final int VAR_HB_SCRIPT_GOTHIC = 1735357544;
 public static final int VAR_HB_SCRIPT_OLD_ITALIC = 1769234796;
 public static final int VAR_HB_SCRIPT_BUHID = 1651861604;
 public static final int VAR_HB_SCRIPT_HANUNOO = 1751215727;
 public static final int VAR_HB_SCRIPT_TAGALOG = 1952935015;
 public static final int VAR_HB_SCRIPT_TAGBANWA = 1952540514;
 public static final int VAR_HB_SCRIPT_CYPRIOT = 1668313716;
 public static final int VAR_HB_SCRIPT_LIMBU = 1818848610;
 public static final int VAR_HB_SCRIPT_LINEAR_B = 1818848866;
 public static final int VAR_HB_SCRIPT_OSMANYA = 1869835617;
 public static final int VAR_HB_SCRIPT_SHAVIAN = 1936220535;
 public static final int VAR_HB_SCRIPT_TAI_LE = 1952541797;
 public static final int VAR_HB_SCRIPT_UGARITIC = 1969709426;
 public static final int VAR_HB_SCRIPT_BUGINESE = 1651861353;
 public static final int VAR_HB_SCRIPT_COPTIC = 1668247668;
 public static final int VAR_HB_SCRIPT_GLAGOLITIC = 1735156071;
 public static final int VAR_HB_SCRIPT_KHAROSHTHI = 1802002802;
 public static final int VAR_HB_SCRIPT_NEW_TAI_LUE = 1952541813;
 public static final int VAR_HB_SCRIPT_OLD_PERSIAN = 2020631919;
 public static final int VAR_HB_SCRIPT_SYLOTI_NAGRI = 1937337455;
 public static final int VAR_HB_SCRIPT_TIFINAGH = 1952869991;
 public static final int VAR_HB_SCRIPT_BALINESE = 1650551913;
 public static final int VAR_HB_SCRIPT_CUNEIFORM = 2020832632;
 public static final int VAR_HB_SCRIPT_NKO = 1852534639;
 public static final int VAR_HB_SCRIPT_PHAGS_PA = 1885888871;
 public static final int VAR_HB_SCRIPT_PHOENICIAN = 1885892216;
 public static final int VAR_HB_SCRIPT_CARIAN = 1667330665;
 public static final int VAR_HB_SCRIPT_CHAM = 1667785069;
 public static final int VAR_HB_SCRIPT_KAYAH_LI = 1801546857;
 public static final int VAR_HB_SCRIPT_LEPCHA = 1818587235;
 public static final int VAR_HB_SCRIPT_LYCIAN = 1819894633;
 public static final int VAR_HB_SCRIPT_LYDIAN = 1819894889;
 public static final int VAR_HB_SCRIPT_OL_CHIKI = 1869374315;
 public static final int VAR_HB_SCRIPT_REJANG = 1919577703;
 public static final int VAR_HB_SCRIPT_SAURASHTRA = 1935766898;
 public static final int VAR_HB_SCRIPT_SUNDANESE = 1937075812;
 public static final int VAR_HB_SCRIPT_VAI = 1986095465;
 public static final int VAR_HB_SCRIPT_AVESTAN = 1635152756;
 public static final int VAR_HB_SCRIPT_BAMUM = 1650552181;
 public static final int VAR_HB_SCRIPT_EGYPTIAN_HIEROGLYPHS = 1701280112;
 public static final int VAR_HB_SCRIPT_IMPERIAL_ARAMAIC = 1634889065;
 public static final int VAR_HB_SCRIPT_INSCRIPTIONAL_PAHLAVI = 1885891689;
 public static final int VAR_HB_SCRIPT_INSCRIPTIONAL_PARTHIAN = 1886549097;
 public static final int VAR_HB_SCRIPT_JAVANESE = 1784772193;
 public static final int VAR_HB_SCRIPT_KAITHI = 1802791017;
 public static final int VAR_HB_SCRIPT_LISU = 1818850165;
 public static final int VAR_HB_SCRIPT_MEETEI_MAYEK = 1836344681;
 public static final int VAR_HB_SCRIPT_OLD_SOUTH_ARABIAN = 1935766114;
 public static final int VAR_HB_SCRIPT_OLD_TURKIC = 1869769576;
 public static final int VAR_HB_SCRIPT_SAMARITAN = 1935764850;
 public static final int VAR_HB_SCRIPT_TAI_THAM = 1818324577;
 public static final int VAR_HB_SCRIPT_TAI_VIET = 1952544372;
 public static final int VAR_HB_SCRIPT_BATAK = 1650553963;
 public static final int VAR_HB_SCRIPT_BRAHMI = 1651663208;
 public static final int VAR_HB_SCRIPT_MANDAIC = 1835101796;
 public static final int VAR_HB_SCRIPT_CHAKMA = 1667328877;
 public static final int VAR_HB_SCRIPT_MEROITIC_CURSIVE = 1835364963;
 public static final int VAR_HB_SCRIPT_MEROITIC_HIEROGLYPHS = 1835364975;
 public static final int VAR_HB_SCRIPT_MIAO = 1886155364;
 public static final int VAR_HB_SCRIPT_SHARADA = 1936224868;
 public static final int VAR_HB_SCRIPT_SORA_SOMPENG = 1936683617;
 public static final int VAR_HB_SCRIPT_TAKRI = 1952541554;
 public static final int VAR_HB_SCRIPT_BASSA_VAH = 1650553715;
 public static final int VAR_HB_SCRIPT_CAUCASIAN_ALBANIAN = 1634166882;
 public static final int VAR_HB_SCRIPT_DUPLOYAN = 1685418092;
 public static final int VAR_HB_SCRIPT_ELBASAN = 1701601889;
 public static final int VAR_HB_SCRIPT_GRANTHA = 1735549294;
 public static final int VAR_HB_SCRIPT_KHOJKI = 1802006378;
 public static final int VAR_HB_SCRIPT_KHUDAWADI = 1936289380;
 public static final int VAR_HB_SCRIPT_LINEAR_A = 1818848865;
 public static final int VAR_HB_SCRIPT_MAHAJANI = 1835100266;
 public static final int VAR_HB_SCRIPT_MANICHAEAN = 1835101801;
 public static final int VAR_HB_SCRIPT_MENDE_KIKAKUI = 1835363940;
 public static final int VAR_HB_SCRIPT_MODI = 1836016745;
 public static final int VAR_HB_SCRIPT_MRO = 1836216175;
 public static final int VAR_HB_SCRIPT_NABATAEAN = 1851941236;
 public static final int VAR_HB_SCRIPT_OLD_NORTH_ARABIAN = 1851880034;
 public static final int VAR_HB_SCRIPT_OLD_PERMIC = 1885696621;
 public static final int VAR_HB_SCRIPT_PAHAWH_HMONG = 1752002151;
 public static final int VAR_HB_SCRIPT_PALMYRENE = 1885432941;
 public static final int VAR_HB_SCRIPT_PAU_CIN_HAU = 1885435235;
 public static final int VAR_HB_SCRIPT_PSALTER_PAHLAVI = 1885891696;
 public static final int VAR_HB_SCRIPT_SIDDHAM = 1936286820;
 public static final int VAR_HB_SCRIPT_TIRHUTA = 1953067624;
 public static final int VAR_HB_SCRIPT_WARANG_CITI = 2002874977;
 public static final int VAR_HB_SCRIPT_AHOM = 1634234221;
 public static final int VAR_HB_SCRIPT_ANATOLIAN_HIEROGLYPHS = 1751938423;
 public static final int VAR_HB_SCRIPT_HATRAN = 1751217266;
 public static final int VAR_HB_SCRIPT_MULTANI = 1836412020;
 public static final int VAR_HB_SCRIPT_OLD_HUNGARIAN = 1752526439;
 public static final int VAR_HB_SCRIPT_SIGNWRITING = 1936158327;
 public static final int VAR_HB_SCRIPT_ADLAM = 1633971309;
 public static final int VAR_HB_SCRIPT_BHAIKSUKI = 1651010419;
 public static final int VAR_HB_SCRIPT_MARCHEN = 1835102819;
 public static final int VAR_HB_SCRIPT_OSAGE = 1869834085;
 public static final int VAR_HB_SCRIPT_TANGUT = 1952542311;
 public static final int VAR_HB_SCRIPT_NEWA = 1852143457;
 /**
  * Zero, also the default of an uninitialized int field; as a listed constant it has its own name
  * slot, 101, instead of falling through to the digit fallback.
  */
 public static final int VAR_HB_SCRIPT_INVALID = 0;
 /**
  * -1 is the int with all 32 bits set and the only negative constant in the list, so any code that
  * orders these values as signed ints sees it below every other one; getName gives it slot 78.
  */
 public static final int VAR_HB_SCRIPT_MAX_VALUE = -1;
 /**
  * Equal to Integer.MAX_VALUE, so no listed constant compares above it as a signed int; getName
  * gives it slot 70.
  */
 public static final int VAR_HB_SCRIPT_MAX_VALUE_SIGNED = 2147483647;

 /** @category enum */
        public static final ScriptTag HB_SCRIPT_COMMON = new ScriptTag(VAR_HB_SCRIPT_COMMON);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_INHERITED = new ScriptTag(VAR_HB_SCRIPT_INHERITED);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_UNKNOWN = new ScriptTag(VAR_HB_SCRIPT_UNKNOWN);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_ARABIC = new ScriptTag(VAR_HB_SCRIPT_ARABIC);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_ARMENIAN = new ScriptTag(VAR_HB_SCRIPT_ARMENIAN);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_BENGALI = new ScriptTag(VAR_HB_SCRIPT_BENGALI);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_CYRILLIC = new ScriptTag(VAR_HB_SCRIPT_CYRILLIC);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_DEVANAGARI = new ScriptTag(VAR_HB_SCRIPT_DEVANAGARI);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_GEORGIAN = new ScriptTag(VAR_HB_SCRIPT_GEORGIAN);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_GREEK = new ScriptTag(VAR_HB_SCRIPT_GREEK);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_GUJARATI = new ScriptTag(VAR_HB_SCRIPT_GUJARATI);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_GURMUKHI = new ScriptTag(VAR_HB_SCRIPT_GURMUKHI);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_HANGUL = new ScriptTag(VAR_HB_SCRIPT_HANGUL);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_HAN = new ScriptTag(VAR_HB_SCRIPT_HAN);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_HEBREW = new ScriptTag(VAR_HB_SCRIPT_HEBREW);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_HIRAGANA = new ScriptTag(VAR_HB_SCRIPT_HIRAGANA);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_KANNADA = new ScriptTag(VAR_HB_SCRIPT_KANNADA);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_KATAKANA = new ScriptTag(VAR_HB_SCRIPT_KATAKANA);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_LAO = new ScriptTag(VAR_HB_SCRIPT_LAO);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_LATIN = new ScriptTag(VAR_HB_SCRIPT_LATIN);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_MALAYALAM = new ScriptTag(VAR_HB_SCRIPT_MALAYALAM);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_ORIYA = new ScriptTag(VAR_HB_SCRIPT_ORIYA);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_TAMIL = new ScriptTag(VAR_HB_SCRIPT_TAMIL);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_TELUGU = new ScriptTag(VAR_HB_SCRIPT_TELUGU);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_THAI = new ScriptTag(VAR_HB_SCRIPT_THAI);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_TIBETAN = new ScriptTag(VAR_HB_SCRIPT_TIBETAN);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_BOPOMOFO = new ScriptTag(VAR_HB_SCRIPT_BOPOMOFO);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_BRAILLE = new ScriptTag(VAR_HB_SCRIPT_BRAILLE);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_CANADIAN_SYLLABICS = new ScriptTag(VAR_HB_SCRIPT_CANADIAN_SYLLABICS);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_CHEROKEE = new ScriptTag(VAR_HB_SCRIPT_CHEROKEE);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_ETHIOPIC = new ScriptTag(VAR_HB_SCRIPT_ETHIOPIC);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_KHMER = new ScriptTag(VAR_HB_SCRIPT_KHMER);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_MONGOLIAN = new ScriptTag(VAR_HB_SCRIPT_MONGOLIAN);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_MYANMAR = new ScriptTag(VAR_HB_SCRIPT_MYANMAR);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_OGHAM = new ScriptTag(VAR_HB_SCRIPT_OGHAM);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_RUNIC = new ScriptTag(VAR_HB_SCRIPT_RUNIC);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_SINHALA = new ScriptTag(VAR_HB_SCRIPT_SINHALA);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_SYRIAC = new ScriptTag(VAR_HB_SCRIPT_SYRIAC);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_THAANA = new ScriptTag(VAR_HB_SCRIPT_THAANA);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_YI = new ScriptTag(VAR_HB_SCRIPT_YI);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_DESERET = new ScriptTag(VAR_HB_SCRIPT_DESERET);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_GOTHIC = new ScriptTag(VAR_HB_SCRIPT_GOTHIC);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_OLD_ITALIC = new ScriptTag(VAR_HB_SCRIPT_OLD_ITALIC);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_BUHID = new ScriptTag(VAR_HB_SCRIPT_BUHID);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_HANUNOO = new ScriptTag(VAR_HB_SCRIPT_HANUNOO);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_TAGALOG = new ScriptTag(VAR_HB_SCRIPT_TAGALOG);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_TAGBANWA = new ScriptTag(VAR_HB_SCRIPT_TAGBANWA);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_CYPRIOT = new ScriptTag(VAR_HB_SCRIPT_CYPRIOT);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_LIMBU = new ScriptTag(VAR_HB_SCRIPT_LIMBU);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_LINEAR_B = new ScriptTag(VAR_HB_SCRIPT_LINEAR_B);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_OSMANYA = new ScriptTag(VAR_HB_SCRIPT_OSMANYA);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_SHAVIAN = new ScriptTag(VAR_HB_SCRIPT_SHAVIAN);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_TAI_LE = new ScriptTag(VAR_HB_SCRIPT_TAI_LE);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_UGARITIC = new ScriptTag(VAR_HB_SCRIPT_UGARITIC);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_BUGINESE = new ScriptTag(VAR_HB_SCRIPT_BUGINESE);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_COPTIC = new ScriptTag(VAR_HB_SCRIPT_COPTIC);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_GLAGOLITIC = new ScriptTag(VAR_HB_SCRIPT_GLAGOLITIC);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_KHAROSHTHI = new ScriptTag(VAR_HB_SCRIPT_KHAROSHTHI);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_NEW_TAI_LUE = new ScriptTag(VAR_HB_SCRIPT_NEW_TAI_LUE);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_OLD_PERSIAN = new ScriptTag(VAR_HB_SCRIPT_OLD_PERSIAN);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_SYLOTI_NAGRI = new ScriptTag(VAR_HB_SCRIPT_SYLOTI_NAGRI);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_TIFINAGH = new ScriptTag(VAR_HB_SCRIPT_TIFINAGH);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_BALINESE = new ScriptTag(VAR_HB_SCRIPT_BALINESE);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_CUNEIFORM = new ScriptTag(VAR_HB_SCRIPT_CUNEIFORM);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_NKO = new ScriptTag(VAR_HB_SCRIPT_NKO);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_PHAGS_PA = new ScriptTag(VAR_HB_SCRIPT_PHAGS_PA);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_PHOENICIAN = new ScriptTag(VAR_HB_SCRIPT_PHOENICIAN);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_CARIAN = new ScriptTag(VAR_HB_SCRIPT_CARIAN);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_CHAM = new ScriptTag(VAR_HB_SCRIPT_CHAM);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_KAYAH_LI = new ScriptTag(VAR_HB_SCRIPT_KAYAH_LI);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_LEPCHA = new ScriptTag(VAR_HB_SCRIPT_LEPCHA);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_LYCIAN = new ScriptTag(VAR_HB_SCRIPT_LYCIAN);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_LYDIAN = new ScriptTag(VAR_HB_SCRIPT_LYDIAN);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_OL_CHIKI = new ScriptTag(VAR_HB_SCRIPT_OL_CHIKI);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_REJANG = new ScriptTag(VAR_HB_SCRIPT_REJANG);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_SAURASHTRA = new ScriptTag(VAR_HB_SCRIPT_SAURASHTRA);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_SUNDANESE = new ScriptTag(VAR_HB_SCRIPT_SUNDANESE);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_VAI = new ScriptTag(VAR_HB_SCRIPT_VAI);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_AVESTAN = new ScriptTag(VAR_HB_SCRIPT_AVESTAN);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_BAMUM = new ScriptTag(VAR_HB_SCRIPT_BAMUM);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_EGYPTIAN_HIEROGLYPHS = new ScriptTag(VAR_HB_SCRIPT_EGYPTIAN_HIEROGLYPHS);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_IMPERIAL_ARAMAIC = new ScriptTag(VAR_HB_SCRIPT_IMPERIAL_ARAMAIC);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_INSCRIPTIONAL_PAHLAVI = new ScriptTag(VAR_HB_SCRIPT_INSCRIPTIONAL_PAHLAVI);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_INSCRIPTIONAL_PARTHIAN = new ScriptTag(VAR_HB_SCRIPT_INSCRIPTIONAL_PARTHIAN);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_JAVANESE = new ScriptTag(VAR_HB_SCRIPT_JAVANESE);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_KAITHI = new ScriptTag(VAR_HB_SCRIPT_KAITHI);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_LISU = new ScriptTag(VAR_HB_SCRIPT_LISU);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_MEETEI_MAYEK = new ScriptTag(VAR_HB_SCRIPT_MEETEI_MAYEK);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_OLD_SOUTH_ARABIAN = new ScriptTag(VAR_HB_SCRIPT_OLD_SOUTH_ARABIAN);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_OLD_TURKIC = new ScriptTag(VAR_HB_SCRIPT_OLD_TURKIC);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_SAMARITAN = new ScriptTag(VAR_HB_SCRIPT_SAMARITAN);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_TAI_THAM = new ScriptTag(VAR_HB_SCRIPT_TAI_THAM);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_TAI_VIET = new ScriptTag(VAR_HB_SCRIPT_TAI_VIET);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_BATAK = new ScriptTag(VAR_HB_SCRIPT_BATAK);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_BRAHMI = new ScriptTag(VAR_HB_SCRIPT_BRAHMI);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_MANDAIC = new ScriptTag(VAR_HB_SCRIPT_MANDAIC);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_CHAKMA = new ScriptTag(VAR_HB_SCRIPT_CHAKMA);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_MEROITIC_CURSIVE = new ScriptTag(VAR_HB_SCRIPT_MEROITIC_CURSIVE);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_MEROITIC_HIEROGLYPHS = new ScriptTag(VAR_HB_SCRIPT_MEROITIC_HIEROGLYPHS);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_MIAO = new ScriptTag(VAR_HB_SCRIPT_MIAO);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_SHARADA = new ScriptTag(VAR_HB_SCRIPT_SHARADA);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_SORA_SOMPENG = new ScriptTag(VAR_HB_SCRIPT_SORA_SOMPENG);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_TAKRI = new ScriptTag(VAR_HB_SCRIPT_TAKRI);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_BASSA_VAH = new ScriptTag(VAR_HB_SCRIPT_BASSA_VAH);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_CAUCASIAN_ALBANIAN = new ScriptTag(VAR_HB_SCRIPT_CAUCASIAN_ALBANIAN);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_DUPLOYAN = new ScriptTag(VAR_HB_SCRIPT_DUPLOYAN);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_ELBASAN = new ScriptTag(VAR_HB_SCRIPT_ELBASAN);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_GRANTHA = new ScriptTag(VAR_HB_SCRIPT_GRANTHA);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_KHOJKI = new ScriptTag(VAR_HB_SCRIPT_KHOJKI);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_KHUDAWADI = new ScriptTag(VAR_HB_SCRIPT_KHUDAWADI);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_LINEAR_A = new ScriptTag(VAR_HB_SCRIPT_LINEAR_A);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_MAHAJANI = new ScriptTag(VAR_HB_SCRIPT_MAHAJANI);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_MANICHAEAN = new ScriptTag(VAR_HB_SCRIPT_MANICHAEAN);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_MENDE_KIKAKUI = new ScriptTag(VAR_HB_SCRIPT_MENDE_KIKAKUI);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_MODI = new ScriptTag(VAR_HB_SCRIPT_MODI);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_MRO = new ScriptTag(VAR_HB_SCRIPT_MRO);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_NABATAEAN = new ScriptTag(VAR_HB_SCRIPT_NABATAEAN);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_OLD_NORTH_ARABIAN = new ScriptTag(VAR_HB_SCRIPT_OLD_NORTH_ARABIAN);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_OLD_PERMIC = new ScriptTag(VAR_HB_SCRIPT_OLD_PERMIC);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_PAHAWH_HMONG = new ScriptTag(VAR_HB_SCRIPT_PAHAWH_HMONG);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_PALMYRENE = new ScriptTag(VAR_HB_SCRIPT_PALMYRENE);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_PAU_CIN_HAU = new ScriptTag(VAR_HB_SCRIPT_PAU_CIN_HAU);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_PSALTER_PAHLAVI = new ScriptTag(VAR_HB_SCRIPT_PSALTER_PAHLAVI);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_SIDDHAM = new ScriptTag(VAR_HB_SCRIPT_SIDDHAM);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_TIRHUTA = new ScriptTag(VAR_HB_SCRIPT_TIRHUTA);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_WARANG_CITI = new ScriptTag(VAR_HB_SCRIPT_WARANG_CITI);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_AHOM = new ScriptTag(VAR_HB_SCRIPT_AHOM);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_ANATOLIAN_HIEROGLYPHS = new ScriptTag(VAR_HB_SCRIPT_ANATOLIAN_HIEROGLYPHS);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_HATRAN = new ScriptTag(VAR_HB_SCRIPT_HATRAN);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_MULTANI = new ScriptTag(VAR_HB_SCRIPT_MULTANI);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_OLD_HUNGARIAN = new ScriptTag(VAR_HB_SCRIPT_OLD_HUNGARIAN);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_SIGNWRITING = new ScriptTag(VAR_HB_SCRIPT_SIGNWRITING);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_ADLAM = new ScriptTag(VAR_HB_SCRIPT_ADLAM);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_BHAIKSUKI = new ScriptTag(VAR_HB_SCRIPT_BHAIKSUKI);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_MARCHEN = new ScriptTag(VAR_HB_SCRIPT_MARCHEN);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_OSAGE = new ScriptTag(VAR_HB_SCRIPT_OSAGE);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_TANGUT = new ScriptTag(VAR_HB_SCRIPT_TANGUT);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_NEWA = new ScriptTag(VAR_HB_SCRIPT_NEWA);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_INVALID = new ScriptTag(VAR_HB_SCRIPT_INVALID);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_MAX_VALUE = new ScriptTag(VAR_HB_SCRIPT_MAX_VALUE);
 /** @category enum */
        public static final ScriptTag HB_SCRIPT_MAX_VALUE_SIGNED = new ScriptTag(VAR_HB_SCRIPT_MAX_VALUE_SIGNED);

 /**
  * Returns the input's characters and flips them with the mask 112 only when the string is exactly
  * one character long; longer strings come back unchanged, in the new array that toCharArray
  * makes. Example: a one-char input with code 65 becomes 65 ^ 112 = 49. decodeString then XORs
  * this same array again, so a single-char chunk gets both flips. With key 104 at position 0 the
  * net mask is 112 ^ (104 ^ 63) = 112 ^ 87 = 39.
  */
 private static char[] toXorChars(String s)
 						{
 							int mask = 112;
 							char[] chars = s.toCharArray();
 							// The test is for exactly one character: an empty string yields an
 							// empty array, and anything longer skips the flip.
 							if (chars.length == 1)
 							{
 								chars[0] = (char) (chars[0] ^ mask);
 							}
 							// Hands back the same array it may have flipped, so decodeString's
 							// masks are applied on top of this one.
 							return chars;
 						}
 /**
  * XORs each character of s in place with the key combined with one of seven constants, chosen by
  * position modulo 7, then builds a String and interns it. The caller's array is overwritten,
  * because flipperr is the same array and not a copy. XOR undoes itself, so running the method
  * twice with the same key over one array restores the first characters. Example with key 104:
  * positions 0, 7 and 14 use 104 ^ 63 = 87, position 1 uses 104 ^ 99 = 11, and positions 6 and 13
  * use 104 ^ 112 = 24.
  */
 private static String decodeString(int key, char[] s)
 						{
 							char[] flipperr = s;
 							// An empty array skips the loop entirely, and the result is built from
 							// zero characters.
 							for (int flipper = 0; flipper < flipperr.length; flipper++)
 							{
							 int temp = 0;
 							 // The seven masks repeat in a cycle: position 7 uses the same mask as
 							 // position 0 and position 8 the same as position 1. With key 117, the
 							 // position-0 mask is 117 ^ 63 = 74.
 							 switch (flipper % 7)
 							 {
 								case 0: temp = (key ^ 63); break;
 								case 1: temp = (key ^ 99); break;
 								case 2: temp = (key ^ 58); break;
 								case 3: temp = (key ^ 93); break;
 								case 4: temp = (key ^ 110); break;
 								case 5: temp = (key ^ 13); break;
 								// Reached only for remainder 6, since remainders 0 to 5 each have
 								// their own case.
 								default: temp = (key ^ 112); break;
 							 }
 							 // The cast keeps the low 16 bits. With the keys 104 and 117 used
 							 // here, and all seven constants below 128, each mask stays below 128,
 							 // so only the low seven bits of a character can change.
 							 flipperr[flipper] = (char) (flipperr[flipper] ^ temp);
 							}
 							// intern returns the pooled instance, so equal decoded names share one
 							// String object.
 							return new String(flipperr).intern();
 						}
 /**
  * Runs once at class initialization, textually after the ScriptTag instances above are built, and
  * scriptNames stays null until its last statement. Nothing in the construction of those instances
  * may call getName.
  */
 static
 {
 // Unpacks the name table: each packed string holds length-prefixed chunks, each one decoded with its key.
 String[] names = new String[141];
 // Filling first means any slot the two loops do not reach still holds a non-null string; the
 // loops store only decodeString results, so getName never returns null for a listed constant.
 java.util.Arrays.fill(names, "");
 // A write cursor shared by both loops: the tail loop resumes wherever the first loop stopped, so
 // the first string's chunks fill the lower slots. Swapping the loops would shift which name each
 // getName index finds. More than 141 chunks in total would throw ArrayIndexOutOfBoundsException
 // at a names[index++] write.
 int index = 0;
 String packed = "";
 // Cached once; after each chunk the cursor is compared against it to decide whether another
 // length char follows.
 int packedLength = packed.length();
 // The first chunk's length, 18, is fixed here rather than read from the string. Every later
 // length is the single char stored right after the previous chunk.
 char chunkLength = '\u0012';
 // Starts at -1 because each pass first steps one character forward, past a length char; on the
 // first pass that step lands on 0, so the first chunk is characters 0 to 17.
 int position = -1;
 // The condition only checks that the string has content; the loop actually ends at the break
 // below, once the cursor reaches the end.
 while (!packed.isEmpty())
 {
 // Trace: the first chunk covers 0 to 17, the cursor then moves to 18, where the next length char
 // sits, and this increment moves it to 19, the next chunk's first character.
 position++;
 // substring throws StringIndexOutOfBoundsException if a length char claims more characters than
 // remain, so every stored length must fit inside the packed string. Every chunk of this string
 // uses key 104.
 String name = decodeString(104, toXorChars(packed.substring(position, position + chunkLength)));
 // Each chunk yields exactly one name, stored in the order the chunks appear.
 names[index++] = name;
 // Stops once the cursor reaches or passes the end, which covers a final chunk that ends on the
 // last character with no length char after it.
 if ((position += chunkLength) >= packedLength)
 {
 break;
 }
 // The length is read as the char's numeric code, not as a digit, so one chunk can be up to 65535
 // characters long.
 chunkLength = packed.charAt(position);
 }
 String packedTail = "";
 int packedTailLength = packedTail.length();
 // Uses the same layout as the first string, but with its own first-chunk length of 16 and its own
 // key, so the two strings cannot be joined and read by one loop.
 char tailChunkLength = '\u0010';
 // Starts at -1 for the same reason as position: the first increment lands on 0, so the first tail
 // chunk is characters 0 to 15.
 int tailPosition = -1;
 while (!packedTail.isEmpty())
 {
 tailPosition++;
 // Every chunk of this string uses key 117 instead of 104; the single-char flip in toXorChars
 // still uses 112.
 String name = decodeString(117, toXorChars(packedTail.substring(tailPosition, tailPosition + tailChunkLength)));
 // Continues the shared cursor, so tail names land directly after the last name from the first
 // string.
 names[index++] = name;
 // Same end test as the first loop: reaching or passing the tail's length ends the reading.
 if ((tailPosition += tailChunkLength) >= packedTailLength)
 {
 break;
 }
 // Read from the char just after the chunk; the next pass's increment steps over it before the
 // substring.
 tailChunkLength = packedTail.charAt(tailPosition);
 }
 // Publishes the array only after both loops finish; until this line scriptNames is null.
 scriptNames = names;
 }
 /**
  * Switches on the wrapped int: a listed constant returns its fixed slot of scriptNames, and any
  * other int returns its decimal form through String.valueOf. The slot numbers form a hand-kept
  * index table that must stay in step with the order in which the static block writes chunks;
  * inserting or removing a chunk shifts every name after it.
  */
 @Override
 public String getName()
 {
 // Because the lookup is by int value and not by object identity, a new ScriptTag holding the same
 // int as a listed constant gets that constant's name.
 switch (this.getValue())
 {
 // COMMON is declared first but reads slot 23: the slot numbers follow the order of the packed
 // chunks, not the order of the constants.
 case VAR_HB_SCRIPT_COMMON: return scriptNames[23];
 case VAR_HB_SCRIPT_INHERITED: return scriptNames[120];
 case VAR_HB_SCRIPT_UNKNOWN: return scriptNames[122];
 case VAR_HB_SCRIPT_ARABIC: return scriptNames[3];
 case VAR_HB_SCRIPT_ARMENIAN: return scriptNames[72];
 case VAR_HB_SCRIPT_BENGALI: return scriptNames[26];
 case VAR_HB_SCRIPT_CYRILLIC: return scriptNames[135];
 case VAR_HB_SCRIPT_DEVANAGARI: return scriptNames[132];
 case VAR_HB_SCRIPT_GEORGIAN: return scriptNames[56];
 case VAR_HB_SCRIPT_GREEK: return scriptNames[81];
 case VAR_HB_SCRIPT_GUJARATI: return scriptNames[31];
 case VAR_HB_SCRIPT_GURMUKHI: return scriptNames[116];
 case VAR_HB_SCRIPT_HANGUL: return scriptNames[106];
 case VAR_HB_SCRIPT_HAN: return scriptNames[17];
 case VAR_HB_SCRIPT_HEBREW: return scriptNames[68];
 case VAR_HB_SCRIPT_HIRAGANA: return scriptNames[92];
 case VAR_HB_SCRIPT_KANNADA: return scriptNames[136];
 case VAR_HB_SCRIPT_KATAKANA: return scriptNames[105];
 case VAR_HB_SCRIPT_LAO: return scriptNames[104];
 case VAR_HB_SCRIPT_LATIN: return scriptNames[54];
 case VAR_HB_SCRIPT_MALAYALAM: return scriptNames[43];
 case VAR_HB_SCRIPT_ORIYA: return scriptNames[39];
 case VAR_HB_SCRIPT_TAMIL: return scriptNames[93];
 case VAR_HB_SCRIPT_TELUGU: return scriptNames[42];
 case VAR_HB_SCRIPT_THAI: return scriptNames[8];
 case VAR_HB_SCRIPT_TIBETAN: return scriptNames[107];
 case VAR_HB_SCRIPT_BOPOMOFO: return scriptNames[1];
 case VAR_HB_SCRIPT_BRAILLE: return scriptNames[134];
 case VAR_HB_SCRIPT_CANADIAN_SYLLABICS: return scriptNames[63];
 case VAR_HB_SCRIPT_CHEROKEE: return scriptNames[28];
 case VAR_HB_SCRIPT_ETHIOPIC: return scriptNames[79];
 case VAR_HB_SCRIPT_KHMER: return scriptNames[74];
 case VAR_HB_SCRIPT_MONGOLIAN: return scriptNames[61];
 case VAR_HB_SCRIPT_MYANMAR: return scriptNames[10];
 case VAR_HB_SCRIPT_OGHAM: return scriptNames[29];
 case VAR_HB_SCRIPT_RUNIC: return scriptNames[99];
 case VAR_HB_SCRIPT_SINHALA: return scriptNames[109];
 case VAR_HB_SCRIPT_SYRIAC: return scriptNames[4];
 case VAR_HB_SCRIPT_THAANA: return scriptNames[62];
 case VAR_HB_SCRIPT_YI: return scriptNames[77];
 case VAR_HB_SCRIPT_DESERET: return scriptNames[127];
 case VAR_HB_SCRIPT_GOTHIC: return scriptNames[139];
 case VAR_HB_SCRIPT_OLD_ITALIC: return scriptNames[102];
 case VAR_HB_SCRIPT_BUHID: return scriptNames[19];
 case VAR_HB_SCRIPT_HANUNOO: return scriptNames[20];
 case VAR_HB_SCRIPT_TAGALOG: return scriptNames[110];
 case VAR_HB_SCRIPT_TAGBANWA: return scriptNames[112];
 case VAR_HB_SCRIPT_CYPRIOT: return scriptNames[111];
 case VAR_HB_SCRIPT_LIMBU: return scriptNames[16];
 case VAR_HB_SCRIPT_LINEAR_B: return scriptNames[18];
 case VAR_HB_SCRIPT_OSMANYA: return scriptNames[75];
 case VAR_HB_SCRIPT_SHAVIAN: return scriptNames[83];
 case VAR_HB_SCRIPT_TAI_LE: return scriptNames[71];
 case VAR_HB_SCRIPT_UGARITIC: return scriptNames[66];
 case VAR_HB_SCRIPT_BUGINESE: return scriptNames[130];
 case VAR_HB_SCRIPT_COPTIC: return scriptNames[103];
 case VAR_HB_SCRIPT_GLAGOLITIC: return scriptNames[33];
 case VAR_HB_SCRIPT_KHAROSHTHI: return scriptNames[117];
 case VAR_HB_SCRIPT_NEW_TAI_LUE: return scriptNames[115];
 case VAR_HB_SCRIPT_OLD_PERSIAN: return scriptNames[5];
 case VAR_HB_SCRIPT_SYLOTI_NAGRI: return scriptNames[57];
 case VAR_HB_SCRIPT_TIFINAGH: return scriptNames[44];
 case VAR_HB_SCRIPT_BALINESE: return scriptNames[49];
 case VAR_HB_SCRIPT_CUNEIFORM: return scriptNames[64];
 case VAR_HB_SCRIPT_NKO: return scriptNames[48];
 // Slot 0, the very first chunk the first loop writes.
 case VAR_HB_SCRIPT_PHAGS_PA: return scriptNames[0];
 case VAR_HB_SCRIPT_PHOENICIAN: return scriptNames[69];
 case VAR_HB_SCRIPT_CARIAN: return scriptNames[85];
 case VAR_HB_SCRIPT_CHAM: return scriptNames[125];
 case VAR_HB_SCRIPT_KAYAH_LI: return scriptNames[86];
 case VAR_HB_SCRIPT_LEPCHA: return scriptNames[21];
 case VAR_HB_SCRIPT_LYCIAN: return scriptNames[124];
 case VAR_HB_SCRIPT_LYDIAN: return scriptNames[131];
 case VAR_HB_SCRIPT_OL_CHIKI: return scriptNames[91];
 case VAR_HB_SCRIPT_REJANG: return scriptNames[137];
 case VAR_HB_SCRIPT_SAURASHTRA: return scriptNames[45];
 case VAR_HB_SCRIPT_SUNDANESE: return scriptNames[15];
 case VAR_HB_SCRIPT_VAI: return scriptNames[95];
 case VAR_HB_SCRIPT_AVESTAN: return scriptNames[35];
 case VAR_HB_SCRIPT_BAMUM: return scriptNames[40];
 case VAR_HB_SCRIPT_EGYPTIAN_HIEROGLYPHS: return scriptNames[9];
 case VAR_HB_SCRIPT_IMPERIAL_ARAMAIC: return scriptNames[46];
 case VAR_HB_SCRIPT_INSCRIPTIONAL_PAHLAVI: return scriptNames[96];
 case VAR_HB_SCRIPT_INSCRIPTIONAL_PARTHIAN: return scriptNames[12];
 case VAR_HB_SCRIPT_JAVANESE: return scriptNames[88];
 case VAR_HB_SCRIPT_KAITHI: return scriptNames[73];
 case VAR_HB_SCRIPT_LISU: return scriptNames[67];
 case VAR_HB_SCRIPT_MEETEI_MAYEK: return scriptNames[34];
 // Slot 140, the last of the 141 slots; no case uses a higher index, so every listed case stays
 // inside the array.
 case VAR_HB_SCRIPT_OLD_SOUTH_ARABIAN: return scriptNames[140];
 case VAR_HB_SCRIPT_OLD_TURKIC: return scriptNames[89];
 case VAR_HB_SCRIPT_SAMARITAN: return scriptNames[82];
 case VAR_HB_SCRIPT_TAI_THAM: return scriptNames[7];
 case VAR_HB_SCRIPT_TAI_VIET: return scriptNames[58];
 case VAR_HB_SCRIPT_BATAK: return scriptNames[128];
 case VAR_HB_SCRIPT_BRAHMI: return scriptNames[36];
 case VAR_HB_SCRIPT_MANDAIC: return scriptNames[113];
 case VAR_HB_SCRIPT_CHAKMA: return scriptNames[11];
 case VAR_HB_SCRIPT_MEROITIC_CURSIVE: return scriptNames[37];
 case VAR_HB_SCRIPT_MEROITIC_HIEROGLYPHS: return scriptNames[53];
 case VAR_HB_SCRIPT_MIAO: return scriptNames[41];
 case VAR_HB_SCRIPT_SHARADA: return scriptNames[30];
 case VAR_HB_SCRIPT_SORA_SOMPENG: return scriptNames[55];
 case VAR_HB_SCRIPT_TAKRI: return scriptNames[32];
 case VAR_HB_SCRIPT_BASSA_VAH: return scriptNames[65];
 case VAR_HB_SCRIPT_CAUCASIAN_ALBANIAN: return scriptNames[50];
 case VAR_HB_SCRIPT_DUPLOYAN: return scriptNames[114];
 case VAR_HB_SCRIPT_ELBASAN: return scriptNames[52];
 case VAR_HB_SCRIPT_GRANTHA: return scriptNames[27];
 case VAR_HB_SCRIPT_KHOJKI: return scriptNames[126];
 case VAR_HB_SCRIPT_KHUDAWADI: return scriptNames[47];
 case VAR_HB_SCRIPT_LINEAR_A: return scriptNames[6];
 case VAR_HB_SCRIPT_MAHAJANI: return scriptNames[22];
 case VAR_HB_SCRIPT_MANICHAEAN: return scriptNames[51];
 case VAR_HB_SCRIPT_MENDE_KIKAKUI: return scriptNames[14];
 case VAR_HB_SCRIPT_MODI: return scriptNames[76];
 case VAR_HB_SCRIPT_MRO: return scriptNames[108];
 case VAR_HB_SCRIPT_NABATAEAN: return scriptNames[2];
 case VAR_HB_SCRIPT_OLD_NORTH_ARABIAN: return scriptNames[123];
 case VAR_HB_SCRIPT_OLD_PERMIC: return scriptNames[24];
 case VAR_HB_SCRIPT_PAHAWH_HMONG: return scriptNames[94];
 case VAR_HB_SCRIPT_PALMYRENE: return scriptNames[90];
 case VAR_HB_SCRIPT_PAU_CIN_HAU: return scriptNames[100];
 case VAR_HB_SCRIPT_PSALTER_PAHLAVI: return scriptNames[133];
 case VAR_HB_SCRIPT_SIDDHAM: return scriptNames[119];
 case VAR_HB_SCRIPT_TIRHUTA: return scriptNames[59];
 case VAR_HB_SCRIPT_WARANG_CITI: return scriptNames[80];
 case VAR_HB_SCRIPT_AHOM: return scriptNames[118];
 case VAR_HB_SCRIPT_ANATOLIAN_HIEROGLYPHS: return scriptNames[87];
 case VAR_HB_SCRIPT_HATRAN: return scriptNames[138];
 case VAR_HB_SCRIPT_MULTANI: return scriptNames[97];
 case VAR_HB_SCRIPT_OLD_HUNGARIAN: return scriptNames[38];
 case VAR_HB_SCRIPT_SIGNWRITING: return scriptNames[13];
 case VAR_HB_SCRIPT_ADLAM: return scriptNames[121];
 case VAR_HB_SCRIPT_BHAIKSUKI: return scriptNames[84];
 case VAR_HB_SCRIPT_MARCHEN: return scriptNames[60];
 case VAR_HB_SCRIPT_OSAGE: return scriptNames[129];
 case VAR_HB_SCRIPT_TANGUT: return scriptNames[25];
 case VAR_HB_SCRIPT_NEWA: return scriptNames[98];
 case VAR_HB_SCRIPT_INVALID: return scriptNames[101];
 // The label matches only the signed int -1; the switch compares plain ints, so there is no
 // unsigned reading of this value.
 case VAR_HB_SCRIPT_MAX_VALUE: return scriptNames[78];
 case VAR_HB_SCRIPT_MAX_VALUE_SIGNED: return scriptNames[70];
 // Covers every int not listed above, with no exception for unknown values: 5 gives "5" and -2
 // gives "-2".
 default: return String.valueOf(this.getValue());
      }
    }
 }
