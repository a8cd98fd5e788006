package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.util.Properties;

class CharacterTables
{
	static boolean shapingLoaded;
	static boolean ligatureLoaded;
	static boolean codePointLoaded;
	static boolean combiningLoaded;
	static boolean joinTypesLoaded;
	static boolean widthLoaded;
	static boolean categoryLoaded;
	static boolean flagLoaded;
	static boolean scriptLoaded;
	static boolean lineBreakLoaded;
	static boolean propertyLoaded;
	static boolean resourcesLoaded;
	static Properties properties;
	
	public static ByteSextet[] shapingEntries;
	public static ClassRange[] ligatureEntries;
	public static  GlyphRangeEntry[] decompositionEntries;
	public static GlyphRangeEntry[] compatibilityEntries;
	public static BracketPair[] bracketPairs;
	public static int[] codePointMap;
	public static byte[] combiningClasses;
	public static int[] joinTypes;
	static int[] widthTable;
	static int[] categoryTable;
	public static byte[] scriptTable;
	public static int[] lineBreakTable;
	public static int[] propertyTable;
	static int[] flagTable;
	static int[] emptyIntsA;
	static int[] emptyIntsB;
	static long[] emptyLongs;
	
	static final byte TYPE_A = 5;
	static final byte TYPE_B = 12;
	static final byte TYPE_C = 19;
	static final byte TYPE_D = 21;
	static final byte TYPE_E = 29;
	static final byte TYPE_F = 30;
	static final byte TYPE_G = 31;
	static final byte TYPE_H = 32;
	static final byte TYPE_I = 35;
	static final byte TYPE_J = 36;
	static final byte TYPE_K = 37;
	static final byte TYPE_L = 39;
	static final byte TYPE_M = 10;
	static final byte TYPE_N = 12;
	static final byte TYPE_O = 2;
	
	static final int HANGUL_SBASE = 0xac00;
	static final int HANGUL_LBASE = 0x1100;
	static final int HANGUL_VBASE = 0x1161;
	static final int HANGUL_TBASE = 0x11a7;
	static final int HANGUL_SCOUNT = 11172;
	static final int HANGUL_LCOUNT = 19;
	static final int HANGUL_VCOUNT = 21;
	static final int HANGUL_TCOUNT = 28;
	
	private static final String[] strings;
	
	private static final int[] KEYS = { 30, 101, 104, 29, 113, 119, 61 };
	
	static 
	{
		// Each encoded block is a sequence of chunks; the char after a chunk gives the next chunk's length.
		String[] decoded = new String[14];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = '\u000b';
		int offset = -1;
		while (!encoded.isEmpty())
		{
			offset++;
			String value = xorDecode(66, toPaddedChars(encoded.substring(offset, offset + chunkLength)));
			decoded[count++] = value;
			if ((offset += chunkLength) >= length)
			{
				break;
			}
			chunkLength = encoded.charAt(offset);
		}
		String encoded1 = "";
		int length1 = "".length();
		char chunkLength1 = '\u0013';
		int offset1 = -1;
		while (!encoded1.isEmpty())
		{
			offset1++;
			String value = xorDecode(80, toPaddedChars(encoded1.substring(offset1, offset1 + chunkLength1)));
			decoded[count++] = value;
			if ((offset1 += chunkLength1) >= length1)
			{
				break;
			}
			chunkLength1 = encoded1.charAt(offset1);
		}
		strings = decoded;
		
		shapingLoaded = false;
		ligatureLoaded = false;
		codePointLoaded = false;
		combiningLoaded = false;
		joinTypesLoaded = false;
		widthLoaded = false;
		categoryLoaded = false;
		flagLoaded = false;
		scriptLoaded = false;
		lineBreakLoaded = false;
		propertyLoaded = false;
		resourcesLoaded = false;
		properties = null;
		
		shapingEntries = loadShapingEntries();
		ligatureEntries = loadLigatureEntries();
		decompositionEntries = new GlyphRangeEntry[] 
		{
				new GlyphRangeEntry(0x0000003c, (short)2, (short)0), 
				new GlyphRangeEntry(0x00000041, (short)15, (short)3), 
				new GlyphRangeEntry(0x00000052, (short)8, (short)19), 
				new GlyphRangeEntry(0x00000061, (short)15, (short)28), 
				new GlyphRangeEntry(0x00000072, (short)8, (short)44), 
				new GlyphRangeEntry(0x000000a8, (short)0, (short)53), 
				new GlyphRangeEntry(0x000000c2, (short)0, (short)54), 
				new GlyphRangeEntry(0x000000c4, (short)3, (short)55), 
				new GlyphRangeEntry(0x000000ca, (short)0, (short)59), 
				new GlyphRangeEntry(0x000000cf, (short)0, (short)60), 
				new GlyphRangeEntry(0x000000d4, (short)2, (short)61), 
				new GlyphRangeEntry(0x000000d8, (short)0, (short)64), 
				new GlyphRangeEntry(0x000000dc, (short)0, (short)65), 
				new GlyphRangeEntry(0x000000e2, (short)0, (short)66), 
				new GlyphRangeEntry(0x000000e4, (short)3, (short)67), 
				new GlyphRangeEntry(0x000000ea, (short)0, (short)71), 
				new GlyphRangeEntry(0x000000ef, (short)0, (short)72), 
				new GlyphRangeEntry(0x000000f4, (short)2, (short)73), 
				new GlyphRangeEntry(0x000000f8, (short)0, (short)76), 
				new GlyphRangeEntry(0x000000fc, (short)0, (short)77), 
				new GlyphRangeEntry(0x00000102, (short)1, (short)78), 
				new GlyphRangeEntry(0x00000112, (short)1, (short)80), 
				new GlyphRangeEntry(0x0000014c, (short)1, (short)82), 
				new GlyphRangeEntry(0x0000015a, (short)1, (short)84), 
				new GlyphRangeEntry(0x00000160, (short)1, (short)86), 
				new GlyphRangeEntry(0x00000168, (short)3, (short)88), 
				new GlyphRangeEntry(0x0000017f, (short)0, (short)92), 
				new GlyphRangeEntry(0x000001a0, (short)1, (short)93), 
				new GlyphRangeEntry(0x000001af, (short)1, (short)95), 
				new GlyphRangeEntry(0x000001b7, (short)0, (short)97), 
				new GlyphRangeEntry(0x000001ea, (short)1, (short)98), 
				new GlyphRangeEntry(0x00000226, (short)3, (short)100), 
				new GlyphRangeEntry(0x0000022e, (short)1, (short)104), 
				new GlyphRangeEntry(0x00000292, (short)0, (short)106), 
				new GlyphRangeEntry(0x00000391, (short)0, (short)107), 
				new GlyphRangeEntry(0x00000395, (short)0, (short)108), 
				new GlyphRangeEntry(0x00000397, (short)0, (short)109), 
				new GlyphRangeEntry(0x00000399, (short)0, (short)110), 
				new GlyphRangeEntry(0x0000039f, (short)0, (short)111), 
				new GlyphRangeEntry(0x000003a1, (short)0, (short)112), 
				new GlyphRangeEntry(0x000003a5, (short)0, (short)113), 
				new GlyphRangeEntry(0x000003a9, (short)0, (short)114), 
				new GlyphRangeEntry(0x000003ac, (short)0, (short)115), 
				new GlyphRangeEntry(0x000003ae, (short)0, (short)116), 
				new GlyphRangeEntry(0x000003b1, (short)0, (short)117), 
				new GlyphRangeEntry(0x000003b5, (short)0, (short)118), 
				new GlyphRangeEntry(0x000003b7, (short)0, (short)119), 
				new GlyphRangeEntry(0x000003b9, (short)0, (short)120), 
				new GlyphRangeEntry(0x000003bf, (short)0, (short)121), 
				new GlyphRangeEntry(0x000003c1, (short)0, (short)122), 
				new GlyphRangeEntry(0x000003c5, (short)0, (short)123), 
				new GlyphRangeEntry(0x000003c9, (short)2, (short)124), 
				new GlyphRangeEntry(0x000003ce, (short)0, (short)127), 
				new GlyphRangeEntry(0x000003d2, (short)0, (short)128), 
				new GlyphRangeEntry(0x00000406, (short)0, (short)129), 
				new GlyphRangeEntry(0x00000410, (short)0, (short)130), 
				new GlyphRangeEntry(0x00000413, (short)0, (short)131), 
				new GlyphRangeEntry(0x00000415, (short)3, (short)132), 
				new GlyphRangeEntry(0x0000041a, (short)0, (short)136), 
				new GlyphRangeEntry(0x0000041e, (short)0, (short)137), 
				new GlyphRangeEntry(0x00000423, (short)0, (short)138), 
				new GlyphRangeEntry(0x00000427, (short)0, (short)139), 
				new GlyphRangeEntry(0x0000042b, (short)0, (short)140), 
				new GlyphRangeEntry(0x0000042d, (short)0, (short)141), 
				new GlyphRangeEntry(0x00000430, (short)0, (short)142), 
				new GlyphRangeEntry(0x00000433, (short)0, (short)143), 
				new GlyphRangeEntry(0x00000435, (short)3, (short)144), 
				new GlyphRangeEntry(0x0000043a, (short)0, (short)148), 
				new GlyphRangeEntry(0x0000043e, (short)0, (short)149), 
				new GlyphRangeEntry(0x00000443, (short)0, (short)150), 
				new GlyphRangeEntry(0x00000447, (short)0, (short)151), 
				new GlyphRangeEntry(0x0000044b, (short)0, (short)152), 
				new GlyphRangeEntry(0x0000044d, (short)0, (short)153), 
				new GlyphRangeEntry(0x00000456, (short)0, (short)154), 
				new GlyphRangeEntry(0x00000474, (short)1, (short)155), 
				new GlyphRangeEntry(0x000004d8, (short)1, (short)157), 
				new GlyphRangeEntry(0x000004e8, (short)1, (short)159), 
				new GlyphRangeEntry(0x00000627, (short)0, (short)161), 
				new GlyphRangeEntry(0x00000648, (short)0, (short)162), 
				new GlyphRangeEntry(0x0000064a, (short)0, (short)163), 
				new GlyphRangeEntry(0x000006c1, (short)0, (short)164), 
				new GlyphRangeEntry(0x000006d2, (short)0, (short)165), 
				new GlyphRangeEntry(0x000006d5, (short)0, (short)166), 
				new GlyphRangeEntry(0x00000928, (short)0, (short)167), 
				new GlyphRangeEntry(0x00000930, (short)0, (short)168), 
				new GlyphRangeEntry(0x00000933, (short)0, (short)169), 
				new GlyphRangeEntry(0x000009c7, (short)0, (short)170), 
				new GlyphRangeEntry(0x00000b47, (short)0, (short)171), 
				new GlyphRangeEntry(0x00000b92, (short)0, (short)172), 
				new GlyphRangeEntry(0x00000bc6, (short)1, (short)173), 
				new GlyphRangeEntry(0x00000c46, (short)0, (short)175), 
				new GlyphRangeEntry(0x00000cbf, (short)0, (short)176), 
				new GlyphRangeEntry(0x00000cc6, (short)0, (short)177), 
				new GlyphRangeEntry(0x00000cca, (short)0, (short)178), 
				new GlyphRangeEntry(0x00000d46, (short)1, (short)179), 
				new GlyphRangeEntry(0x00000dd9, (short)0, (short)181), 
				new GlyphRangeEntry(0x00000ddc, (short)0, (short)182), 
				new GlyphRangeEntry(0x00001025, (short)0, (short)183), 
				new GlyphRangeEntry(0x00001b05, (short)0, (short)184), 
				new GlyphRangeEntry(0x00001b07, (short)0, (short)185), 
				new GlyphRangeEntry(0x00001b09, (short)0, (short)186), 
				new GlyphRangeEntry(0x00001b0b, (short)0, (short)187), 
				new GlyphRangeEntry(0x00001b0d, (short)0, (short)188),
				new GlyphRangeEntry(0x00001b11, (short)0, (short)189), 
				new GlyphRangeEntry(0x00001b3a, (short)0, (short)190), 
				new GlyphRangeEntry(0x00001b3c, (short)0, (short)191), 
				new GlyphRangeEntry(0x00001b3e, (short)1, (short)192), 
				new GlyphRangeEntry(0x00001b42, (short)0, (short)194), 
				new GlyphRangeEntry(0x00001e36, (short)1, (short)195), 
				new GlyphRangeEntry(0x00001e5a, (short)1, (short)197), 
				new GlyphRangeEntry(0x00001e62, (short)1, (short)199), 
				new GlyphRangeEntry(0x00001ea0, (short)1, (short)201), 
				new GlyphRangeEntry(0x00001eb8, (short)1, (short)203),
				new GlyphRangeEntry(0x00001ecc, (short)1, (short)205), 
				new GlyphRangeEntry(0x00001f00, (short)17, (short)207), 
				new GlyphRangeEntry(0x00001f18, (short)1, (short)225), 
				new GlyphRangeEntry(0x00001f20, (short)17, (short)227), 
				new GlyphRangeEntry(0x00001f38, (short)1, (short)245), 
				new GlyphRangeEntry(0x00001f40, (short)1, (short)247), 
				new GlyphRangeEntry(0x00001f48, (short)1, (short)249), 
				new GlyphRangeEntry(0x00001f50, (short)1, (short)251), 
				new GlyphRangeEntry(0x00001f59, (short)0, (short)253), 
				new GlyphRangeEntry(0x00001f60, (short)16, (short)254), 
				new GlyphRangeEntry(0x00001f74, (short)0, (short)271), 
				new GlyphRangeEntry(0x00001f7c, (short)0, (short)272), 
				new GlyphRangeEntry(0x00001fb6, (short)0, (short)273), 
				new GlyphRangeEntry(0x00001fbf, (short)0, (short)274), 
				new GlyphRangeEntry(0x00001fc6, (short)0, (short)275), 
				new GlyphRangeEntry(0x00001ff6, (short)0, (short)276), 
				new GlyphRangeEntry(0x00001ffe, (short)0, (short)277), 
				new GlyphRangeEntry(0x00002190, (short)0, (short)278), 
				new GlyphRangeEntry(0x00002192, (short)0, (short)279), 
				new GlyphRangeEntry(0x00002194, (short)0, (short)280), 
				new GlyphRangeEntry(0x000021d0, (short)0, (short)281), 
				new GlyphRangeEntry(0x000021d2, (short)0, (short)282), 
				new GlyphRangeEntry(0x000021d4, (short)0, (short)283), 
				new GlyphRangeEntry(0x00002203, (short)0, (short)284), 
				new GlyphRangeEntry(0x00002208, (short)0, (short)285), 
				new GlyphRangeEntry(0x0000220b, (short)0, (short)286), 
				new GlyphRangeEntry(0x00002223, (short)0, (short)287), 
				new GlyphRangeEntry(0x00002225, (short)0, (short)288), 
				new GlyphRangeEntry(0x0000223c, (short)0, (short)289), 
				new GlyphRangeEntry(0x00002243, (short)0, (short)290), 
				new GlyphRangeEntry(0x00002245, (short)0, (short)291), 
				new GlyphRangeEntry(0x00002248, (short)0, (short)292), 
				new GlyphRangeEntry(0x0000224d, (short)0, (short)293), 
				new GlyphRangeEntry(0x00002261, (short)0, (short)294), 
				new GlyphRangeEntry(0x00002264, (short)1, (short)295), 
				new GlyphRangeEntry(0x00002272, (short)1, (short)297), 
				new GlyphRangeEntry(0x00002276, (short)1, (short)299), 
				new GlyphRangeEntry(0x0000227a, (short)3, (short)301), 
				new GlyphRangeEntry(0x00002282, (short)1, (short)305), 
				new GlyphRangeEntry(0x00002286, (short)1, (short)307), 
				new GlyphRangeEntry(0x00002291, (short)1, (short)309), 
				new GlyphRangeEntry(0x000022a2, (short)0, (short)311), 
				new GlyphRangeEntry(0x000022a8, (short)1, (short)312), 
				new GlyphRangeEntry(0x000022ab, (short)0, (short)314), 
				new GlyphRangeEntry(0x000022b2, (short)3, (short)315), 
				new GlyphRangeEntry(0x00003046, (short)0, (short)319), 
				new GlyphRangeEntry(0x0000304b, (short)0, (short)320), 
				new GlyphRangeEntry(0x0000304d, (short)0, (short)321), 
				new GlyphRangeEntry(0x0000304f, (short)0, (short)322), 
				new GlyphRangeEntry(0x00003051, (short)0, (short)323), 
				new GlyphRangeEntry(0x00003053, (short)0, (short)324), 
				new GlyphRangeEntry(0x00003055, (short)0, (short)325), 
				new GlyphRangeEntry(0x00003057, (short)0, (short)326), 
				new GlyphRangeEntry(0x00003059, (short)0, (short)327), 
				new GlyphRangeEntry(0x0000305b, (short)0, (short)328), 
				new GlyphRangeEntry(0x0000305d, (short)0, (short)329), 
				new GlyphRangeEntry(0x0000305f, (short)0, (short)330), 
				new GlyphRangeEntry(0x00003061, (short)0, (short)331), 
				new GlyphRangeEntry(0x00003064, (short)0, (short)332), 
				new GlyphRangeEntry(0x00003066, (short)0, (short)333), 
				new GlyphRangeEntry(0x00003068, (short)0, (short)334), 
				new GlyphRangeEntry(0x0000306f, (short)0, (short)335), 
				new GlyphRangeEntry(0x00003072, (short)0, (short)336), 
				new GlyphRangeEntry(0x00003075, (short)0, (short)337), 
				new GlyphRangeEntry(0x00003078, (short)0, (short)338), 
				new GlyphRangeEntry(0x0000307b, (short)0, (short)339), 
				new GlyphRangeEntry(0x0000309d, (short)0, (short)340), 
				new GlyphRangeEntry(0x000030a6, (short)0, (short)341), 
				new GlyphRangeEntry(0x000030ab, (short)0, (short)342), 
				new GlyphRangeEntry(0x000030ad, (short)0, (short)343), 
				new GlyphRangeEntry(0x000030af, (short)0, (short)344), 
				new GlyphRangeEntry(0x000030b1, (short)0, (short)345), 
				new GlyphRangeEntry(0x000030b3, (short)0, (short)346), 
				new GlyphRangeEntry(0x000030b5, (short)0, (short)347), 
				new GlyphRangeEntry(0x000030b7, (short)0, (short)348), 
				new GlyphRangeEntry(0x000030b9, (short)0, (short)349), 
				new GlyphRangeEntry(0x000030bb, (short)0, (short)350), 
				new GlyphRangeEntry(0x000030bd, (short)0, (short)351), 
				new GlyphRangeEntry(0x000030bf, (short)0, (short)352), 
				new GlyphRangeEntry(0x000030c1, (short)0, (short)353), 
				new GlyphRangeEntry(0x000030c4, (short)0, (short)354), 
				new GlyphRangeEntry(0x000030c6, (short)0, (short)355), 
				new GlyphRangeEntry(0x000030c8, (short)0, (short)356), 
				new GlyphRangeEntry(0x000030cf, (short)0, (short)357), 
				new GlyphRangeEntry(0x000030d2, (short)0, (short)358), 
				new GlyphRangeEntry(0x000030d5, (short)0, (short)359), 
				new GlyphRangeEntry(0x000030d8, (short)0, (short)360), 
				new GlyphRangeEntry(0x000030db, (short)0, (short)361), 
				new GlyphRangeEntry(0x000030ef, (short)3, (short)362), 
				new GlyphRangeEntry(0x000030fd, (short)0, (short)366), 
				new GlyphRangeEntry(0x00011099, (short)0, (short)367), 
				new GlyphRangeEntry(0x0001109b, (short)0, (short)368),
				new GlyphRangeEntry(0x000110a5, (short)0, (short)369), 
				new GlyphRangeEntry(0x00011131, (short)1, (short)370), 
				new GlyphRangeEntry(0x00011347, (short)0, (short)372), 
				new GlyphRangeEntry(0x000114b9, (short)0, (short)373), 
				new GlyphRangeEntry(0x000115b8, (short)1, (short)374), 
				new GlyphRangeEntry(0, (short)0, (short)0)
		};
		
		compatibilityEntries = new GlyphRangeEntry[] 
		{
						new GlyphRangeEntry(0x00000300, (short)4, (short)0), 
						new GlyphRangeEntry(0x00000306, (short)6, (short)5), 
						new GlyphRangeEntry(0x0000030f, (short)0, (short)12), 
						new GlyphRangeEntry(0x00000311, (short)0, (short)13), 
						new GlyphRangeEntry(0x00000313, (short)1, (short)14), 
						new GlyphRangeEntry(0x0000031b, (short)0, (short)16), 
						new GlyphRangeEntry(0x00000323, (short)5, (short)17), 
						new GlyphRangeEntry(0x0000032d, (short)1, (short)23), 
						new GlyphRangeEntry(0x00000330, (short)1, (short)25), 
						new GlyphRangeEntry(0x00000338, (short)0, (short)27), 
						new GlyphRangeEntry(0x00000342, (short)0, (short)28), 
						new GlyphRangeEntry(0x00000345, (short)0, (short)29), 
						new GlyphRangeEntry(0x00000653, (short)2, (short)30), 
						new GlyphRangeEntry(0x0000093c, (short)0, (short)33), 
						new GlyphRangeEntry(0x000009be, (short)0, (short)34), 
						new GlyphRangeEntry(0x000009d7, (short)0, (short)35), 
						new GlyphRangeEntry(0x00000b3e, (short)0, (short)36), 
						new GlyphRangeEntry(0x00000b56, (short)1, (short)37), 
						new GlyphRangeEntry(0x00000bbe, (short)0, (short)39), 
						new GlyphRangeEntry(0x00000bd7, (short)0, (short)40), 
						new GlyphRangeEntry(0x00000c56, (short)0, (short)41), 
						new GlyphRangeEntry(0x00000cc2, (short)0, (short)42), 
						new GlyphRangeEntry(0x00000cd5, (short)1, (short)43), 
						new GlyphRangeEntry(0x00000d3e, (short)0, (short)45), 
						new GlyphRangeEntry(0x00000d57, (short)0, (short)46), 
						new GlyphRangeEntry(0x00000dca, (short)0, (short)47), 
						new GlyphRangeEntry(0x00000dcf, (short)0, (short)48), 
						new GlyphRangeEntry(0x00000ddf, (short)0, (short)49), 
						new GlyphRangeEntry(0x0000102e, (short)0, (short)50), 
						new GlyphRangeEntry(0x00001b35, (short)0, (short)51), 
						new GlyphRangeEntry(0x00003099, (short)1, (short)52), 
						new GlyphRangeEntry(0x000110ba, (short)0, (short)54), 
						new GlyphRangeEntry(0x00011127, (short)0, (short)55), 
						new GlyphRangeEntry(0x0001133e, (short)0, (short)56), 
						new GlyphRangeEntry(0x00011357, (short)0, (short)57), 
						new GlyphRangeEntry(0x000114b0, (short)0, (short)58), 
						new GlyphRangeEntry(0x000114ba, (short)0, (short)59), 
						new GlyphRangeEntry(0x000114bd, (short)0, (short)60), 
						new GlyphRangeEntry(0x000115af, (short)0, (short)61), 
						new GlyphRangeEntry(0, (short)0, (short)0)
		};

		bracketPairs = new BracketPair[]
		{
						new BracketPair((short)0x0028, (short)0x0029),
						new BracketPair((short)0x0029, (short)0x0028),
						new BracketPair((short)0x003c, (short)0x003e),
						new BracketPair((short)0x003e, (short)0x003c),
						new BracketPair((short)0x005b, (short)0x005d),
						new BracketPair((short)0x005d, (short)0x005b),
						new BracketPair((short)0x007b, (short)0x007d),
						new BracketPair((short)0x007d, (short)0x007b),
						new BracketPair((short)0x00ab, (short)0x00bb),
						new BracketPair((short)0x00bb, (short)0x00ab),
						new BracketPair((short)0x0f3a, (short)0x0f3b),
						new BracketPair((short)0x0f3b, (short)0x0f3a),
						new BracketPair((short)0x0f3c, (short)0x0f3d),
						new BracketPair((short)0x0f3d, (short)0x0f3c),
						new BracketPair((short)0x169b, (short)0x169c),
						new BracketPair((short)0x169c, (short)0x169b),
						new BracketPair((short)0x2039, (short)0x203a),
						new BracketPair((short)0x203a, (short)0x2039),
						new BracketPair((short)0x2045, (short)0x2046),
						new BracketPair((short)0x2046, (short)0x2045),
						new BracketPair((short)0x207d, (short)0x207e),
						new BracketPair((short)0x207e, (short)0x207d),
						new BracketPair((short)0x208d, (short)0x208e),
						new BracketPair((short)0x208e, (short)0x208d),
						new BracketPair((short)0x2208, (short)0x220b),
						new BracketPair((short)0x2209, (short)0x220c),
						new BracketPair((short)0x220a, (short)0x220d),
						new BracketPair((short)0x220b, (short)0x2208),
						new BracketPair((short)0x220c, (short)0x2209),
						new BracketPair((short)0x220d, (short)0x220a),
						new BracketPair((short)0x2215, (short)0x29f5),
						new BracketPair((short)0x221f, (short)0x2bfe),
						new BracketPair((short)0x2220, (short)0x29a3),
						new BracketPair((short)0x2221, (short)0x299b),
						new BracketPair((short)0x2222, (short)0x29a0),
						new BracketPair((short)0x2224, (short)0x2aee),
						new BracketPair((short)0x223c, (short)0x223d),
						new BracketPair((short)0x223d, (short)0x223c),
						new BracketPair((short)0x2243, (short)0x22cd),
						new BracketPair((short)0x2245, (short)0x224c),
						new BracketPair((short)0x224c, (short)0x2245),
						new BracketPair((short)0x2252, (short)0x2253),
						new BracketPair((short)0x2253, (short)0x2252),
						new BracketPair((short)0x2254, (short)0x2255),
						new BracketPair((short)0x2255, (short)0x2254),
						new BracketPair((short)0x2264, (short)0x2265),
						new BracketPair((short)0x2265, (short)0x2264),
						new BracketPair((short)0x2266, (short)0x2267),
						new BracketPair((short)0x2267, (short)0x2266),
						new BracketPair((short)0x2268, (short)0x2269),
						new BracketPair((short)0x2269, (short)0x2268),
						new BracketPair((short)0x226a, (short)0x226b),
						new BracketPair((short)0x226b, (short)0x226a),
						new BracketPair((short)0x226e, (short)0x226f),
						new BracketPair((short)0x226f, (short)0x226e),
						new BracketPair((short)0x2270, (short)0x2271),
						new BracketPair((short)0x2271, (short)0x2270),
						new BracketPair((short)0x2272, (short)0x2273),
						new BracketPair((short)0x2273, (short)0x2272),
						new BracketPair((short)0x2274, (short)0x2275),
						new BracketPair((short)0x2275, (short)0x2274),
						new BracketPair((short)0x2276, (short)0x2277),
						new BracketPair((short)0x2277, (short)0x2276),
						new BracketPair((short)0x2278, (short)0x2279),
						new BracketPair((short)0x2279, (short)0x2278),
						new BracketPair((short)0x227a, (short)0x227b),
						new BracketPair((short)0x227b, (short)0x227a),
						new BracketPair((short)0x227c, (short)0x227d),
						new BracketPair((short)0x227d, (short)0x227c),
						new BracketPair((short)0x227e, (short)0x227f),
						new BracketPair((short)0x227f, (short)0x227e),
						new BracketPair((short)0x2280, (short)0x2281),
						new BracketPair((short)0x2281, (short)0x2280),
						new BracketPair((short)0x2282, (short)0x2283),
						new BracketPair((short)0x2283, (short)0x2282),
						new BracketPair((short)0x2284, (short)0x2285),
						new BracketPair((short)0x2285, (short)0x2284),
						new BracketPair((short)0x2286, (short)0x2287),
						new BracketPair((short)0x2287, (short)0x2286),
						new BracketPair((short)0x2288, (short)0x2289),
						new BracketPair((short)0x2289, (short)0x2288),
						new BracketPair((short)0x228a, (short)0x228b),
						new BracketPair((short)0x228b, (short)0x228a),
						new BracketPair((short)0x228f, (short)0x2290),
						new BracketPair((short)0x2290, (short)0x228f),
						new BracketPair((short)0x2291, (short)0x2292),
						new BracketPair((short)0x2292, (short)0x2291),
						new BracketPair((short)0x2298, (short)0x29b8),
						new BracketPair((short)0x22a2, (short)0x22a3),
						new BracketPair((short)0x22a3, (short)0x22a2),
						new BracketPair((short)0x22a6, (short)0x2ade),
						new BracketPair((short)0x22a8, (short)0x2ae4),
						new BracketPair((short)0x22a9, (short)0x2ae3),
						new BracketPair((short)0x22ab, (short)0x2ae5),
						new BracketPair((short)0x22b0, (short)0x22b1),
						new BracketPair((short)0x22b1, (short)0x22b0),
						new BracketPair((short)0x22b2, (short)0x22b3),
						new BracketPair((short)0x22b3, (short)0x22b2),
						new BracketPair((short)0x22b4, (short)0x22b5),
						new BracketPair((short)0x22b5, (short)0x22b4),
						new BracketPair((short)0x22b6, (short)0x22b7),
						new BracketPair((short)0x22b7, (short)0x22b6),
						new BracketPair((short)0x22b8, (short)0x27dc),
						new BracketPair((short)0x22c9, (short)0x22ca),
						new BracketPair((short)0x22ca, (short)0x22c9),
						new BracketPair((short)0x22cb, (short)0x22cc),
						new BracketPair((short)0x22cc, (short)0x22cb),
						new BracketPair((short)0x22cd, (short)0x2243),
						new BracketPair((short)0x22d0, (short)0x22d1),
						new BracketPair((short)0x22d1, (short)0x22d0),
						new BracketPair((short)0x22d6, (short)0x22d7),
						new BracketPair((short)0x22d7, (short)0x22d6),
						new BracketPair((short)0x22d8, (short)0x22d9),
						new BracketPair((short)0x22d9, (short)0x22d8),
						new BracketPair((short)0x22da, (short)0x22db),
						new BracketPair((short)0x22db, (short)0x22da),
						new BracketPair((short)0x22dc, (short)0x22dd),
						new BracketPair((short)0x22dd, (short)0x22dc),
						new BracketPair((short)0x22de, (short)0x22df),
						new BracketPair((short)0x22df, (short)0x22de),
						new BracketPair((short)0x22e0, (short)0x22e1),
						new BracketPair((short)0x22e1, (short)0x22e0),
						new BracketPair((short)0x22e2, (short)0x22e3),
						new BracketPair((short)0x22e3, (short)0x22e2),
						new BracketPair((short)0x22e4, (short)0x22e5),
						new BracketPair((short)0x22e5, (short)0x22e4),
						new BracketPair((short)0x22e6, (short)0x22e7),
						new BracketPair((short)0x22e7, (short)0x22e6),
						new BracketPair((short)0x22e8, (short)0x22e9),
						new BracketPair((short)0x22e9, (short)0x22e8),
						new BracketPair((short)0x22ea, (short)0x22eb),
						new BracketPair((short)0x22eb, (short)0x22ea),
						new BracketPair((short)0x22ec, (short)0x22ed),
						new BracketPair((short)0x22ed, (short)0x22ec),
						new BracketPair((short)0x22f0, (short)0x22f1),
						new BracketPair((short)0x22f1, (short)0x22f0),
						new BracketPair((short)0x22f2, (short)0x22fa),
						new BracketPair((short)0x22f3, (short)0x22fb),
						new BracketPair((short)0x22f4, (short)0x22fc),
						new BracketPair((short)0x22f6, (short)0x22fd),
						new BracketPair((short)0x22f7, (short)0x22fe),
						new BracketPair((short)0x22fa, (short)0x22f2),
						new BracketPair((short)0x22fb, (short)0x22f3),
						new BracketPair((short)0x22fc, (short)0x22f4),
						new BracketPair((short)0x22fd, (short)0x22f6),
						new BracketPair((short)0x22fe, (short)0x22f7),
						new BracketPair((short)0x2308, (short)0x2309),
						new BracketPair((short)0x2309, (short)0x2308),
						new BracketPair((short)0x230a, (short)0x230b),
						new BracketPair((short)0x230b, (short)0x230a),
						new BracketPair((short)0x2329, (short)0x232a),
						new BracketPair((short)0x232a, (short)0x2329),
						new BracketPair((short)0x2768, (short)0x2769),
						new BracketPair((short)0x2769, (short)0x2768),
						new BracketPair((short)0x276a, (short)0x276b),
						new BracketPair((short)0x276b, (short)0x276a),
						new BracketPair((short)0x276c, (short)0x276d),
						new BracketPair((short)0x276d, (short)0x276c),
						new BracketPair((short)0x276e, (short)0x276f),
						new BracketPair((short)0x276f, (short)0x276e),
						new BracketPair((short)0x2770, (short)0x2771),
						new BracketPair((short)0x2771, (short)0x2770),
						new BracketPair((short)0x2772, (short)0x2773),
						new BracketPair((short)0x2773, (short)0x2772),
						new BracketPair((short)0x2774, (short)0x2775),
						new BracketPair((short)0x2775, (short)0x2774),
						new BracketPair((short)0x27c3, (short)0x27c4),
						new BracketPair((short)0x27c4, (short)0x27c3),
						new BracketPair((short)0x27c5, (short)0x27c6),
						new BracketPair((short)0x27c6, (short)0x27c5),
						new BracketPair((short)0x27c8, (short)0x27c9),
						new BracketPair((short)0x27c9, (short)0x27c8),
						new BracketPair((short)0x27cb, (short)0x27cd),
						new BracketPair((short)0x27cd, (short)0x27cb),
						new BracketPair((short)0x27d5, (short)0x27d6),
						new BracketPair((short)0x27d6, (short)0x27d5),
						new BracketPair((short)0x27dc, (short)0x22b8),
						new BracketPair((short)0x27dd, (short)0x27de),
						new BracketPair((short)0x27de, (short)0x27dd),
						new BracketPair((short)0x27e2, (short)0x27e3),
						new BracketPair((short)0x27e3, (short)0x27e2),
						new BracketPair((short)0x27e4, (short)0x27e5),
						new BracketPair((short)0x27e5, (short)0x27e4),
						new BracketPair((short)0x27e6, (short)0x27e7),
						new BracketPair((short)0x27e7, (short)0x27e6),
						new BracketPair((short)0x27e8, (short)0x27e9),
						new BracketPair((short)0x27e9, (short)0x27e8),
						new BracketPair((short)0x27ea, (short)0x27eb),
						new BracketPair((short)0x27eb, (short)0x27ea),
						new BracketPair((short)0x27ec, (short)0x27ed),
						new BracketPair((short)0x27ed, (short)0x27ec),
						new BracketPair((short)0x27ee, (short)0x27ef),
						new BracketPair((short)0x27ef, (short)0x27ee),
						new BracketPair((short)0x2983, (short)0x2984),
						new BracketPair((short)0x2984, (short)0x2983),
						new BracketPair((short)0x2985, (short)0x2986),
						new BracketPair((short)0x2986, (short)0x2985),
						new BracketPair((short)0x2987, (short)0x2988),
						new BracketPair((short)0x2988, (short)0x2987),
						new BracketPair((short)0x2989, (short)0x298a),
						new BracketPair((short)0x298a, (short)0x2989),
						new BracketPair((short)0x298b, (short)0x298c),
						new BracketPair((short)0x298c, (short)0x298b),
						new BracketPair((short)0x298d, (short)0x2990),
						new BracketPair((short)0x298e, (short)0x298f),
						new BracketPair((short)0x298f, (short)0x298e),
						new BracketPair((short)0x2990, (short)0x298d),
						new BracketPair((short)0x2991, (short)0x2992),
						new BracketPair((short)0x2992, (short)0x2991),
						new BracketPair((short)0x2993, (short)0x2994),
						new BracketPair((short)0x2994, (short)0x2993),
						new BracketPair((short)0x2995, (short)0x2996),
						new BracketPair((short)0x2996, (short)0x2995),
						new BracketPair((short)0x2997, (short)0x2998),
						new BracketPair((short)0x2998, (short)0x2997),
						new BracketPair((short)0x299b, (short)0x2221),
						new BracketPair((short)0x29a0, (short)0x2222),
						new BracketPair((short)0x29a3, (short)0x2220),
						new BracketPair((short)0x29a4, (short)0x29a5),
						new BracketPair((short)0x29a5, (short)0x29a4),
						new BracketPair((short)0x29a8, (short)0x29a9),
						new BracketPair((short)0x29a9, (short)0x29a8),
						new BracketPair((short)0x29aa, (short)0x29ab),
						new BracketPair((short)0x29ab, (short)0x29aa),
						new BracketPair((short)0x29ac, (short)0x29ad),
						new BracketPair((short)0x29ad, (short)0x29ac),
						new BracketPair((short)0x29ae, (short)0x29af),
						new BracketPair((short)0x29af, (short)0x29ae),
						new BracketPair((short)0x29b8, (short)0x2298),
						new BracketPair((short)0x29c0, (short)0x29c1),
						new BracketPair((short)0x29c1, (short)0x29c0),
						new BracketPair((short)0x29c4, (short)0x29c5),
						new BracketPair((short)0x29c5, (short)0x29c4),
						new BracketPair((short)0x29cf, (short)0x29d0),
						new BracketPair((short)0x29d0, (short)0x29cf),
						new BracketPair((short)0x29d1, (short)0x29d2),
						new BracketPair((short)0x29d2, (short)0x29d1),
						new BracketPair((short)0x29d4, (short)0x29d5),
						new BracketPair((short)0x29d5, (short)0x29d4),
						new BracketPair((short)0x29d8, (short)0x29d9),
						new BracketPair((short)0x29d9, (short)0x29d8),
						new BracketPair((short)0x29da, (short)0x29db),
						new BracketPair((short)0x29db, (short)0x29da),
						new BracketPair((short)0x29e8, (short)0x29e9),
						new BracketPair((short)0x29e9, (short)0x29e8),
						new BracketPair((short)0x29f5, (short)0x2215),
						new BracketPair((short)0x29f8, (short)0x29f9),
						new BracketPair((short)0x29f9, (short)0x29f8),
						new BracketPair((short)0x29fc, (short)0x29fd),
						new BracketPair((short)0x29fd, (short)0x29fc),
						new BracketPair((short)0x2a2b, (short)0x2a2c),
						new BracketPair((short)0x2a2c, (short)0x2a2b),
						new BracketPair((short)0x2a2d, (short)0x2a2e),
						new BracketPair((short)0x2a2e, (short)0x2a2d),
						new BracketPair((short)0x2a34, (short)0x2a35),
						new BracketPair((short)0x2a35, (short)0x2a34),
						new BracketPair((short)0x2a3c, (short)0x2a3d),
						new BracketPair((short)0x2a3d, (short)0x2a3c),
						new BracketPair((short)0x2a64, (short)0x2a65),
						new BracketPair((short)0x2a65, (short)0x2a64),
						new BracketPair((short)0x2a79, (short)0x2a7a),
						new BracketPair((short)0x2a7a, (short)0x2a79),
						new BracketPair((short)0x2a7b, (short)0x2a7c),
						new BracketPair((short)0x2a7c, (short)0x2a7b),
						new BracketPair((short)0x2a7d, (short)0x2a7e),
						new BracketPair((short)0x2a7e, (short)0x2a7d),
						new BracketPair((short)0x2a7f, (short)0x2a80),
						new BracketPair((short)0x2a80, (short)0x2a7f),
						new BracketPair((short)0x2a81, (short)0x2a82),
						new BracketPair((short)0x2a82, (short)0x2a81),
						new BracketPair((short)0x2a83, (short)0x2a84),
						new BracketPair((short)0x2a84, (short)0x2a83),
						new BracketPair((short)0x2a85, (short)0x2a86),
						new BracketPair((short)0x2a86, (short)0x2a85),
						new BracketPair((short)0x2a87, (short)0x2a88),
						new BracketPair((short)0x2a88, (short)0x2a87),
						new BracketPair((short)0x2a89, (short)0x2a8a),
						new BracketPair((short)0x2a8a, (short)0x2a89),
						new BracketPair((short)0x2a8b, (short)0x2a8c),
						new BracketPair((short)0x2a8c, (short)0x2a8b),
						new BracketPair((short)0x2a8d, (short)0x2a8e),
						new BracketPair((short)0x2a8e, (short)0x2a8d),
						new BracketPair((short)0x2a8f, (short)0x2a90),
						new BracketPair((short)0x2a90, (short)0x2a8f),
						new BracketPair((short)0x2a91, (short)0x2a92),
						new BracketPair((short)0x2a92, (short)0x2a91),
						new BracketPair((short)0x2a93, (short)0x2a94),
						new BracketPair((short)0x2a94, (short)0x2a93),
						new BracketPair((short)0x2a95, (short)0x2a96),
						new BracketPair((short)0x2a96, (short)0x2a95),
						new BracketPair((short)0x2a97, (short)0x2a98),
						new BracketPair((short)0x2a98, (short)0x2a97),
						new BracketPair((short)0x2a99, (short)0x2a9a),
						new BracketPair((short)0x2a9a, (short)0x2a99),
						new BracketPair((short)0x2a9b, (short)0x2a9c),
						new BracketPair((short)0x2a9c, (short)0x2a9b),
						new BracketPair((short)0x2a9d, (short)0x2a9e),
						new BracketPair((short)0x2a9e, (short)0x2a9d),
						new BracketPair((short)0x2a9f, (short)0x2aa0),
						new BracketPair((short)0x2aa0, (short)0x2a9f),
						new BracketPair((short)0x2aa1, (short)0x2aa2),
						new BracketPair((short)0x2aa2, (short)0x2aa1),
						new BracketPair((short)0x2aa6, (short)0x2aa7),
						new BracketPair((short)0x2aa7, (short)0x2aa6),
						new BracketPair((short)0x2aa8, (short)0x2aa9),
						new BracketPair((short)0x2aa9, (short)0x2aa8),
						new BracketPair((short)0x2aaa, (short)0x2aab),
						new BracketPair((short)0x2aab, (short)0x2aaa),
						new BracketPair((short)0x2aac, (short)0x2aad),
						new BracketPair((short)0x2aad, (short)0x2aac),
						new BracketPair((short)0x2aaf, (short)0x2ab0),
						new BracketPair((short)0x2ab0, (short)0x2aaf),
						new BracketPair((short)0x2ab1, (short)0x2ab2),
						new BracketPair((short)0x2ab2, (short)0x2ab1),
						new BracketPair((short)0x2ab3, (short)0x2ab4),
						new BracketPair((short)0x2ab4, (short)0x2ab3),
						new BracketPair((short)0x2ab5, (short)0x2ab6),
						new BracketPair((short)0x2ab6, (short)0x2ab5),
						new BracketPair((short)0x2ab7, (short)0x2ab8),
						new BracketPair((short)0x2ab8, (short)0x2ab7),
						new BracketPair((short)0x2ab9, (short)0x2aba),
						new BracketPair((short)0x2aba, (short)0x2ab9),
						new BracketPair((short)0x2abb, (short)0x2abc),
						new BracketPair((short)0x2abc, (short)0x2abb),
						new BracketPair((short)0x2abd, (short)0x2abe),
						new BracketPair((short)0x2abe, (short)0x2abd),
						new BracketPair((short)0x2abf, (short)0x2ac0),
						new BracketPair((short)0x2ac0, (short)0x2abf),
						new BracketPair((short)0x2ac1, (short)0x2ac2),
						new BracketPair((short)0x2ac2, (short)0x2ac1),
						new BracketPair((short)0x2ac3, (short)0x2ac4),
						new BracketPair((short)0x2ac4, (short)0x2ac3),
						new BracketPair((short)0x2ac5, (short)0x2ac6),
						new BracketPair((short)0x2ac6, (short)0x2ac5),
						new BracketPair((short)0x2ac7, (short)0x2ac8),
						new BracketPair((short)0x2ac8, (short)0x2ac7),
						new BracketPair((short)0x2ac9, (short)0x2aca),
						new BracketPair((short)0x2aca, (short)0x2ac9),
						new BracketPair((short)0x2acb, (short)0x2acc),
						new BracketPair((short)0x2acc, (short)0x2acb),
						new BracketPair((short)0x2acd, (short)0x2ace),
						new BracketPair((short)0x2ace, (short)0x2acd),
						new BracketPair((short)0x2acf, (short)0x2ad0),
						new BracketPair((short)0x2ad0, (short)0x2acf),
						new BracketPair((short)0x2ad1, (short)0x2ad2),
						new BracketPair((short)0x2ad2, (short)0x2ad1),
						new BracketPair((short)0x2ad3, (short)0x2ad4),
						new BracketPair((short)0x2ad4, (short)0x2ad3),
						new BracketPair((short)0x2ad5, (short)0x2ad6),
						new BracketPair((short)0x2ad6, (short)0x2ad5),
						new BracketPair((short)0x2ade, (short)0x22a6),
						new BracketPair((short)0x2ae3, (short)0x22a9),
						new BracketPair((short)0x2ae4, (short)0x22a8),
						new BracketPair((short)0x2ae5, (short)0x22ab),
						new BracketPair((short)0x2aec, (short)0x2aed),
						new BracketPair((short)0x2aed, (short)0x2aec),
						new BracketPair((short)0x2aee, (short)0x2224),
						new BracketPair((short)0x2af7, (short)0x2af8),
						new BracketPair((short)0x2af8, (short)0x2af7),
						new BracketPair((short)0x2af9, (short)0x2afa),
						new BracketPair((short)0x2afa, (short)0x2af9),
						new BracketPair((short)0x2bfe, (short)0x221f),
						new BracketPair((short)0x2e02, (short)0x2e03),
						new BracketPair((short)0x2e03, (short)0x2e02),
						new BracketPair((short)0x2e04, (short)0x2e05),
						new BracketPair((short)0x2e05, (short)0x2e04),
						new BracketPair((short)0x2e09, (short)0x2e0a),
						new BracketPair((short)0x2e0a, (short)0x2e09),
						new BracketPair((short)0x2e0c, (short)0x2e0d),
						new BracketPair((short)0x2e0d, (short)0x2e0c),
						new BracketPair((short)0x2e1c, (short)0x2e1d),
						new BracketPair((short)0x2e1d, (short)0x2e1c),
						new BracketPair((short)0x2e20, (short)0x2e21),
						new BracketPair((short)0x2e21, (short)0x2e20),
						new BracketPair((short)0x2e22, (short)0x2e23),
						new BracketPair((short)0x2e23, (short)0x2e22),
						new BracketPair((short)0x2e24, (short)0x2e25),
						new BracketPair((short)0x2e25, (short)0x2e24),
						new BracketPair((short)0x2e26, (short)0x2e27),
						new BracketPair((short)0x2e27, (short)0x2e26),
						new BracketPair((short)0x2e28, (short)0x2e29),
						new BracketPair((short)0x2e29, (short)0x2e28),
						new BracketPair((short)0x3008, (short)0x3009),
						new BracketPair((short)0x3009, (short)0x3008),
						new BracketPair((short)0x300a, (short)0x300b),
						new BracketPair((short)0x300b, (short)0x300a),
						new BracketPair((short)0x300c, (short)0x300d),
						new BracketPair((short)0x300d, (short)0x300c),
						new BracketPair((short)0x300e, (short)0x300f),
						new BracketPair((short)0x300f, (short)0x300e),
						new BracketPair((short)0x3010, (short)0x3011),
						new BracketPair((short)0x3011, (short)0x3010),
						new BracketPair((short)0x3014, (short)0x3015),
						new BracketPair((short)0x3015, (short)0x3014),
						new BracketPair((short)0x3016, (short)0x3017),
						new BracketPair((short)0x3017, (short)0x3016),
						new BracketPair((short)0x3018, (short)0x3019),
						new BracketPair((short)0x3019, (short)0x3018),
						new BracketPair((short)0x301a, (short)0x301b),
						new BracketPair((short)0x301b, (short)0x301a),
						new BracketPair((short)0xfe59, (short)0xfe5a),
						new BracketPair((short)0xfe5a, (short)0xfe59),
						new BracketPair((short)0xfe5b, (short)0xfe5c),
						new BracketPair((short)0xfe5c, (short)0xfe5b),
						new BracketPair((short)0xfe5d, (short)0xfe5e),
						new BracketPair((short)0xfe5e, (short)0xfe5d),
						new BracketPair((short)0xfe64, (short)0xfe65),
						new BracketPair((short)0xfe65, (short)0xfe64),
						new BracketPair((short)0xff08, (short)0xff09),
						new BracketPair((short)0xff09, (short)0xff08),
						new BracketPair((short)0xff1c, (short)0xff1e),
						new BracketPair((short)0xff1e, (short)0xff1c),
						new BracketPair((short)0xff3b, (short)0xff3d),
						new BracketPair((short)0xff3d, (short)0xff3b),
						new BracketPair((short)0xff5b, (short)0xff5d),
						new BracketPair((short)0xff5d, (short)0xff5b),
						new BracketPair((short)0xff5f, (short)0xff60),
						new BracketPair((short)0xff60, (short)0xff5f),
						new BracketPair((short)0xff62, (short)0xff63),
						new BracketPair((short)0xff63, (short)0xff62)
		};
		
		codePointMap = loadCodePointMap();
		combiningClasses = loadCombiningClasses();
		joinTypes = loadJoinTypes();
		widthTable = loadWidthTable();
		categoryTable = loadCategoryTable();
		scriptTable = loadFlagTable();
		lineBreakTable = loadScriptTable();
		propertyTable = loadLineBreakTable();
		flagTable = loadPropertyTable();
		
		emptyIntsA = new int[] { };
		emptyIntsB = new int[] { };
		emptyLongs = new long[] { };
	}

	static ByteSextet[] loadShapingEntries()
	{
		if (!shapingLoaded)
		{
			try
			{
				try { if (!resourcesLoaded) loadProperties(); } catch (Exception ex) { throw unwrapException(ex); }
				shapingEntries = new ByteSextet[1069];
				if (properties != null)
				{
					for (int i = 0; i < 1069; i++)
					{
						String[] items = properties.getProperty(strings[1] + (i + 1)).trim().split("");
						shapingEntries[i] = new ByteSextet(
								Integer.parseInt(items[0].trim()),
								Integer.parseInt(items[1].trim()),
								Integer.parseInt(items[2].trim()),
								Integer.parseInt(items[3].trim()),
								Integer.parseInt(items[4].trim()),
								Integer.parseInt(items[5].trim()));
					}
				}
			}
			catch (Exception ex) { throw new GeneratorException(strings[12] + ex); }
			shapingLoaded = true;
		}
		return shapingEntries;
	}
	
	static ClassRange[] loadLigatureEntries()
	{
		if (!ligatureLoaded)
		{
			try
			{
				try { if (!resourcesLoaded) loadProperties(); } catch (Exception ex) { throw unwrapException(ex); }
				ligatureEntries = new ClassRange[120];
				if (properties != null)
				{
					for (int i = 0; i < 120; i++)
					{
						String[] items = properties.getProperty(strings[0] + (i + 1)).trim().split("");
						ligatureEntries[i] = new ClassRange(
								Integer.parseInt(items[0].trim()),
								Integer.parseInt(items[1].trim()),
								Integer.parseInt(items[2].trim()));
					}
				}
			}
			catch (Exception ex) { throw new GeneratorException(strings[12] + ex); }
			ligatureLoaded = true;
		}
		return ligatureEntries;
	}
	
	static int[] loadCodePointMap()
	{
		if (!codePointLoaded)
		{
			try
			{
				try { if (!resourcesLoaded) loadProperties(); } catch (Exception ex) { throw unwrapException(ex); }
				codePointMap = new int[14413];
				if (properties != null)
				{
					String[] items = properties.getProperty(strings[2]).trim().split("");
					try
					{
						for (int i = 0; i < 14413; i++)
						{
							codePointMap[i] = Integer.parseInt(items[i].trim());
						}
					}
					catch (Exception ex) { throw unwrapException(ex); }
				}
			}
			catch (Exception ex) { throw new GeneratorException(strings[12] + ex); }
			codePointLoaded = true;
		}
		return codePointMap;
	}
	
	static byte[] loadCombiningClasses()
	{
		if (!combiningLoaded)
		{
			try
			{
				try { if (!resourcesLoaded) loadProperties(); } catch (Exception ex) { throw unwrapException(ex); }
				combiningClasses = new byte[1088];
				if (properties != null)
				{
					String[] items = properties.getProperty(strings[8]).trim().split("");
					try
					{
						for (int i = 0; i < 1088; i++)
						{
							combiningClasses[i] = (byte)Integer.parseInt(items[i].trim());
						}
					}
					catch (Exception ex) { throw unwrapException(ex); }
				}
			}
			catch (Exception ex) { throw new GeneratorException(strings[12] + ex); }
			combiningLoaded = true;
		}
		return combiningClasses;
	}
	
	static int[] loadJoinTypes()
	{
		if (!joinTypesLoaded)
		{
			try
			{
				try { if (!resourcesLoaded) loadProperties(); } catch (Exception ex) { throw unwrapException(ex); }
				joinTypes = new int[1536];
				if (properties != null)
				{
					String[] items = properties.getProperty(strings[7]).trim().split("");
					try
					{
						for (int i = 0; i < 1536; i++)
						{
							joinTypes[i] = Integer.parseInt(items[i].trim());
						}
					}
					catch (Exception ex) { throw unwrapException(ex); }
				}
			}
			catch (Exception ex) { throw new GeneratorException(strings[12] + ex); }
			joinTypesLoaded = true;
		}
		return joinTypes;
	}
	
	static int[] loadWidthTable()
	{
		if (!widthLoaded)
		{
			try
			{
				try { if (!resourcesLoaded) loadProperties(); } catch (Exception ex) { throw unwrapException(ex); }
				widthTable = new int[7648];
				if (properties != null)
				{
					String[] items = properties.getProperty(strings[5]).trim().split("");
					try
					{
						for (int i = 0; i < 7648; i++)
						{
							widthTable[i] = Integer.parseInt(items[i].trim());
						}
					}
					catch (Exception ex) { throw unwrapException(ex); }
				}
			}
			catch (Exception ex) { throw new GeneratorException(strings[12] + ex); }
			widthLoaded = true;
		}
		return widthTable;
	}
	
	static int[] loadCategoryTable()
	{
		if (!categoryLoaded)
		{
			try
			{
				try { if (!resourcesLoaded) loadProperties(); } catch (Exception ex) { throw unwrapException(ex); }
				categoryTable = new int[2914];
				if (properties != null)
				{
					String[] items = properties.getProperty(strings[9]).trim().split("");
					try
					{
						for (int i = 0; i < 2914; i++)
						{
							categoryTable[i] = Integer.parseInt(items[i].trim());
						}
					}
					catch (Exception ex) { throw unwrapException(ex); }
				}
			}
			catch (Exception ex) { throw new GeneratorException(strings[12] + ex); }
			categoryLoaded = true;
		}
		return categoryTable;
	}
	
	static byte[] loadFlagTable()
	{
		if (!scriptLoaded)
		{
			try
			{
				try { if (!resourcesLoaded) loadProperties(); } catch (Exception ex) { throw unwrapException(ex); }
				scriptTable = new byte[4352];
				if (properties != null)
				{
					String[] items = properties.getProperty(strings[4]).trim().split("");
					try
					{
						for (int i = 0; i < 4352; i++)
						{
							scriptTable[i] = (byte)Integer.parseInt(items[i].trim());
						}
					}
					catch (Exception ex) { throw unwrapException(ex); }
				}
			}
			catch (Exception ex) { throw new GeneratorException(strings[12] + ex); }
			scriptLoaded = true;
		}
		return scriptTable;
	}
	
	static int[] loadScriptTable()
	{
		if (!lineBreakLoaded)
		{
			try
			{
				try { if (!resourcesLoaded) loadProperties(); } catch (Exception ex) { throw unwrapException(ex); }
				lineBreakTable = new int[5696];
				if (properties != null)
				{
					String[] items = properties.getProperty(strings[13]).trim().split("");
					try
					{
						for (int i = 0; i < 5696; i++)
						{
							lineBreakTable[i] = Integer.parseInt(items[i].trim());
						}
					}
					catch (Exception ex) { throw unwrapException(ex); }
				}
			}
			catch (Exception ex) { throw new GeneratorException(strings[12] + ex); }
			lineBreakLoaded = true;
		}
		return lineBreakTable;
	}
	
	static int[] loadLineBreakTable()
	{
		if (!propertyLoaded)
		{
			try
			{
				try { if (!resourcesLoaded) loadProperties(); } catch (Exception ex) { throw unwrapException(ex); }
				propertyTable = new int[12104];
				if (properties != null)
				{
					String[] items = properties.getProperty(strings[10]).trim().split("");
					try
					{
						for (int i = 0; i < 12104; i++)
						{
							propertyTable[i] = Integer.parseInt(items[i].trim());
						}
					}
					catch (Exception ex) { throw unwrapException(ex); }
				}
			}
			catch (Exception ex) { throw new GeneratorException(strings[12] + ex); }
			propertyLoaded = true;
		}
		return propertyTable;
	}

	static int[] loadPropertyTable()
	{
		if (!flagLoaded)
		{
			try
			{
				try { if (!resourcesLoaded) loadProperties(); } catch (Exception ex) { throw unwrapException(ex); }
				flagTable = new int[2260];
				if (properties != null)
				{
					String[] items = properties.getProperty(strings[3]).trim().split("");
					try
					{
						for (int i = 0; i < 2260; i++)
						{
							flagTable[i] = Integer.parseInt(items[i].trim());
						}
					}
					catch (Exception ex) { throw unwrapException(ex); }
				}
			}
			catch (Exception ex) { throw new GeneratorException(strings[12] + ex); }
			flagLoaded = true;
		}
		return flagTable;
	}
	
	static int getDataVersion()
	{
		return 588;
	}
	
	static void loadProperties()
	{
		try
		{
			properties = new Properties();
			java.io.InputStream tables = CharacterTables.class.getResourceAsStream(strings[11]);
			if (tables != null)
				properties.load(tables);
			// without the Unicode table resource the tables stay empty
			if (properties.getProperty(strings[1] + 1) == null)
				properties = null;
			resourcesLoaded = true;
		}
		catch (IOException ex)
		{
			throw new GeneratorException(strings[6] + ex);
		}
	}
	
	private static Exception unwrapException(Exception ex)
	{
		return ex;
	}
	
	private static char[] toPaddedChars(String value)
	{
		char[] chars = value.toCharArray();
		if (chars.length == 1)
		{
            chars[0] = (char)(chars[0] ^ '=');
		}
		return chars;
	}
	
	// XORs each char with the seed and a key cycling over seven values.
	private static String xorDecode(int seed, char[] chars)
	{
		char[] target = chars;
		for (int i = 0; i < target.length; i++)
		{
            target[i] = (char)(target[i] ^ seed ^ KEYS[i % 7]);
		}
		return new String(target).intern();
	}
}
