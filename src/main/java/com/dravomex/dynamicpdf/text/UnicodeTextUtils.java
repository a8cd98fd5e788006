package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.IntHolder;
import java.util.Arrays;
import java.util.Comparator;

public class UnicodeTextUtils {
    static final byte SHIFT_HIGH = 5;
    static final byte SHIFT_LOW = 3;
    static final int RADIX = 62;
    static final String label;
    static byte tableShiftHigh;
    static byte tableShiftMid;
    static byte tableShiftLow;
    static byte tableShiftBit;
    static Comparator<GlyphRangeEntry> rangeComparator;
    static Comparator<ClassRange> lookupComparator;
    static Comparator<BracketPair> pairComparator;
    private static final String[] strings;

    static {
        // Decodes the packed string table: each chunk is prefixed by its length.
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        while (!encoded.isEmpty()) {
            position++;
            String text = decodeString(61, toCharArrayXor(encoded.substring(position, position + chunkLength)));
            decoded[count++] = text;
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        strings = decoded;
        label = strings[1];
        tableShiftHigh = 6;
        tableShiftMid = 4;
        tableShiftLow = 2;
        tableShiftBit = 1;
        rangeComparator = new RangeStartComparator();
        lookupComparator = new LookupComparator();
        pairComparator = new PairComparator();
    }

    static int lookupIndex(int codePoint) {
        boolean rolledLoops = ShapingBuffer.isRolledLoops();
        if (codePoint >= 1114112 && rolledLoops) {
            return 0;
        }
        int block = CharacterTables.scriptTable[codePoint >> 8] << 5;
        int row = CharacterTables.lineBreakTable[block + (codePoint >> 3 & 0x1f)] << 3;
        return CharacterTables.propertyTable[row + (codePoint & 7)];
    }

    static int lookupValue(int codePoint) {
        boolean rolledLoops = ShapingBuffer.isRolledLoops();
        if (codePoint >= 1114112 && rolledLoops) {
            return 0;
        }
        int block = CharacterTables.combiningClasses[codePoint >> tableShiftHigh + tableShiftMid] << tableShiftHigh;
        int blockOffset = codePoint >> tableShiftMid & (1 << tableShiftHigh) - 1;
        int row = CharacterTables.joinTypes[block + blockOffset] << tableShiftMid;
        int rowOffset = codePoint & (1 << tableShiftMid) - 1;
        return CharacterTables.widthTable[row + rowOffset];
    }

    static int findRange(int codePoint, GlyphRangeEntry[] entries, int entryCount) {
        GlyphRangeEntry glyphRangeEntry = new GlyphRangeEntry(codePoint, (short) 0, (short) 0);
        glyphRangeEntry.position = codePoint;
        int index = Arrays.binarySearch(entries, glyphRangeEntry, rangeComparator);
        if (index >= 0) {
            return entries[index].count + (codePoint - entries[index].position);
        }
        return -1;
    }

    static int findEntry(short value) {
        return Arrays.binarySearch(CharacterTables.ligatureEntries, new ClassRange(value, 0, 0), lookupComparator);
    }

    static int decomposeHangul(int codePoint, IntHolder first, IntHolder second) {
        int syllableIndex = codePoint - 44032;
        if (syllableIndex < 0 || syllableIndex >= 11172) {
            return 0;
        }
        if (syllableIndex % 28 > 0) {
            first.value = ((syllableIndex / 28) * 28) + 44032;
            second.value = (syllableIndex % 28) + 4519;
            return 3;
        }
        first.value = (syllableIndex / CharacterTables.getDataVersion()) + 4352;
        second.value = ((syllableIndex % CharacterTables.getDataVersion()) / 28) + 4449;
        return 2;
    }

    static int composeHangul(IntHolder result, int first, int second) {
        if (first >= 44032 && first < 55204 && second >= 4519 && second < 4547) {
            result.value = first + second;
            result.value -= 4519;
            return 3;
        }
        if (first < 4352 || first >= 4371 || second < 4449 || second >= 4470) {
            return 0;
        }
        result.value = 44032 + ((first - 4352) * CharacterTables.getDataVersion()) + ((second - 4449) * 28);
        return 2;
    }

    static int readCodePoint(IntHolder position) {
        int index = position.value;
        if (CharacterTables.codePointMap[index] < 55296 || CharacterTables.codePointMap[index] > 56320) {
            position.value = index + 1;
            return CharacterTables.codePointMap[index];
        }
        position.value += 2;
        return CharacterTables.codePointMap[index + 1] + (65536 - 56320) + ((CharacterTables.codePointMap[index] - 55296) << 10);
    }

    static String getLabel() {
        return strings[0];
    }

    static int getCategoryA(int codePoint) {
        return CharacterTables.shapingEntries[lookupIndex(codePoint)].slot1;
    }

    static int getCategoryB(int codePoint) {
        return CharacterTables.shapingEntries[lookupIndex(codePoint)].slot3;
    }

    static int getCategoryC(int codePoint) {
        return CharacterTables.shapingEntries[lookupIndex(codePoint)].slot0;
    }

    static int getCategoryD(int codePoint) {
        return CharacterTables.shapingEntries[lookupIndex(codePoint)].slot2;
    }

    static boolean isDecomposable(int codePoint) {
        return composeCodePoint(codePoint) != codePoint;
    }

    static int getFlagE(int codePoint) {
        return CharacterTables.shapingEntries[lookupIndex(codePoint)].slot4;
    }

    static int getFlagF(int codePoint) {
        return CharacterTables.shapingEntries[lookupIndex(codePoint)].slot5;
    }

    static int getLineBreakClass(int codePoint) {
        ByteSextet byteSextet = CharacterTables.shapingEntries[lookupIndex(codePoint)];
        switch (byteSextet.slot5) {
            case 29:
            case 37:
            case 39:
                return 12;
            case 31:
                return 19;
            case 32:
                return 5;
            case 35:
                return 30;
            case 36:
                return (byteSextet.slot0 == 10 || byteSextet.slot0 == 12) ? 21 : 12;
            default:
                return byteSextet.slot5;
        }
    }

    static int composeCodePoint(int codePoint) {
        int index = Arrays.binarySearch(CharacterTables.bracketPairs, new BracketPair((short) codePoint, (short) 0), pairComparator);
        return index < 0 ? codePoint : CharacterTables.bracketPairs[index].mappedCodePoint;
    }

    static int getMappedValue(int value) {
        int index = findEntry((short) value);
        return index < 0 ? (short) value : CharacterTables.ligatureEntries[index].endGlyph;
    }

    static int getMappedWidth(int value) {
        int index = findEntry((short) value);
        if (index < 0) {
            return 2;
        }
        return CharacterTables.ligatureEntries[index].classValue;
    }

    static boolean decompose(int codePoint, IntHolder first, IntHolder second) {
        boolean unrolledLoops = ShapingBuffer.isUnrolledLoops();
        if (decomposeHangul(codePoint, first, second) > 0) {
            return true;
        }
        IntHolder position = new IntHolder(lookupValue(codePoint));
        int length = CharacterTables.codePointMap[position.value] >> 8;
        if ((CharacterTables.codePointMap[position.value] & 0xff) == 0 && length != 0) {
            position.value++;
            first.value = readCodePoint(position);
            if (length > 1) {
                second.value = readCodePoint(position);
                if (!unrolledLoops) {
                    return true;
                }
            }
            second.value = 0;
            return true;
        }
        return false;
    }

    static boolean composePair(IntHolder result, int first, int second) {
        if (composeHangul(result, first, second) > 0) {
            return true;
        }
        int firstIndex = findRange(first, CharacterTables.decompositionEntries, CharacterTables.decompositionEntries.length);
        int secondIndex = findRange(second, CharacterTables.compatibilityEntries, CharacterTables.compatibilityEntries.length);
        if (firstIndex >= 0 && secondIndex >= 0) {
            int pairIndex = firstIndex * 62 + secondIndex;
            int block = CharacterTables.categoryTable[pairIndex >> tableShiftLow + tableShiftBit] << tableShiftLow;
            int blockOffset = pairIndex >> tableShiftBit & (1 << tableShiftLow) - 1;
            int row = CharacterTables.flagTable[block + blockOffset] << tableShiftBit;
            int rowOffset = pairIndex & (1 << tableShiftBit) - 1;
            result.value = CharacterTables.codePointMap[row + rowOffset];
            return result.value != 0;
        }
        return false;
    }

    static boolean composeHangulLV(int first, int second, IntHolder result) {
        if (first >= 44032 && first < 55204 && second > 4519 && second < 4547 && (first - 44032) % 28 == 0) {
            result.value = first + (second - 4519);
            return true;
        }
        if (first >= 4352 && first < 4371 && second >= 4449 && second < 4470) {
            result.value = 44032 + (first - 4352) * 588 + (second - 4449) * 28;
            return true;
        }
        return false;
    }

    static boolean composeByTable(IntHolder result, int first, int second) {
        boolean unrolledLoops = ShapingBuffer.isUnrolledLoops();
        if (composeHangulLV(first, second, result)) {
            return true;
        }
        long composed;
        search: {
            // Small code points with a combining mark in U+0300..U+037F use the packed int table.
            if ((first & ~0x7ff) == 0 && (second & ~0x7f) == 768) {
                int index = binarySearchInt(CharacterTables.emptyIntsB, (first & 0x7ff) << 21 | (second & 0x7f) << 14 | 0);
                if (index == 0) {
                    return false;
                }
                if (index >= 0 && (long) index < CharacterTables.emptyIntsB.length) {
                    composed = CharacterTables.emptyIntsB[index] & 0x3fff;
                    if (unrolledLoops) {
                        composed = 0L;
                    }
                } else {
                    composed = 0L;
                }
                if (!unrolledLoops) {
                    break search;
                }
            }
            int index = binarySearchLong(CharacterTables.emptyLongs, (long) first << 42 | (long) second << 21 | 0L);
            if (index == 0) {
                return false;
            }
            if (index >= 0 && (long) index < CharacterTables.emptyLongs.length) {
                composed = CharacterTables.emptyLongs[index] & 0x1fffffL;
                if (unrolledLoops) {
                    composed = 0L;
                }
            } else {
                composed = 0L;
            }
        }
        if (composed == 0L) {
            return false;
        }
        result.value = (int) composed;
        return true;
    }

    static int compareKeys(long key, long entry) {
        long maskedEntry = entry & 0x7fffffffffe00000L;
        if (key < maskedEntry) {
            return -1;
        }
        return key > maskedEntry ? 1 : 0;
    }

    static int compareKeys(int key, int entry) {
        int maskedEntry = entry & (-16384);
        if (key < maskedEntry) {
            return -1;
        }
        return key > maskedEntry ? 1 : 0;
    }

    public static int binarySearchLong(long[] entries, long key) {
        int low = 0;
        boolean unrolledLoops = ShapingBuffer.isUnrolledLoops();
        int high = entries.length - 1;
        while (low <= high) {
            int middle = (low + high) / 2;
            int comparison = compareKeys(key, entries[middle]);
            if (comparison == 0) {
                return middle;
            }
            if (comparison == -1) {
                high = middle - 1;
                if (unrolledLoops) {
                    low = middle + 1;
                }
            } else {
                low = middle + 1;
            }
            if (unrolledLoops) {
                break;
            }
        }
        return -1;
    }

    public static int binarySearchInt(int[] entries, int key) {
        int low = 0;
        boolean rolledLoops = ShapingBuffer.isRolledLoops();
        int high = entries.length - 1;
        while (low <= high) {
            int middle = (low + high) / 2;
            int comparison = compareKeys(key, entries[middle]);
            if (comparison == 0) {
                return middle;
            }
            if (comparison == -1) {
                high = middle - 1;
                if (!rolledLoops) {
                    low = middle + 1;
                }
            } else {
                low = middle + 1;
            }
            if (!rolledLoops) {
                return -1;
            }
        }
        return -1;
    }

    static int readCodePoints(int codePoint, int[] codePoints) {
        IntHolder position = new IntHolder(lookupValue(codePoint));
        boolean unrolledLoops = ShapingBuffer.isUnrolledLoops();
        int length = CharacterTables.codePointMap[position.value] >> 8;
        if (length == 0) {
            return 0;
        }
        position.value++;
        for (int index = 0; index < length; index++) {
            codePoints[index] = readCodePoint(position);
            if (unrolledLoops) {
                break;
            }
        }
        return length;
    }

    static boolean isIgnorable(int codePoint) {
        int plane = codePoint >> 16;
        if (plane == 0) {
            switch (codePoint >> 8) {
                case 0:
                    return codePoint == 173;
                case 3:
                    return codePoint == 847;
                case 6:
                    return codePoint == 1564;
                case 23:
                    return inRange(codePoint, 6068, 6069);
                case 24:
                    return inRange(codePoint, 6155, 6158);
                case 32:
                    return inRange(codePoint, 8203, 8207) || inRange(codePoint, 8234, 8238) || inRange(codePoint, 8288, 8303);
                case 254:
                    return inRange(codePoint, 65024, 65039) || codePoint == 65279;
                case 255:
                    return inRange(codePoint, 65520, 65528);
                default:
                    return false;
            }
        }
        switch (plane) {
            case 1:
                return inRange(codePoint, 119155, 119162);
            case 14:
                return inRange(codePoint, 917504, 921599);
            default:
                return false;
        }
    }

    static boolean inAnyRangePair(int value, int low1, int high1, int low2, int high2) {
        return inRange(value, low1, high1) || inRange(value, low2, high2);
    }

    static boolean inAnyRangeTriple(int value, int low1, int high1, int low2, int high2, int low3, int high3) {
        return inRange(value, low1, high1) || inRange(value, low2, high2) || inRange(value, low3, high3);
    }

    static boolean inRange(int value, int low, int high) {
        return value >= low && value <= high;
    }

    private static char[] toCharArrayXor(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length == 1) {
            charArray[0] = (char) (charArray[0] ^ '~');
        }
        return charArray;
    }

    private static String decodeString(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            char mask;
            switch (index % 7) {
                case 0:
                    mask = 'X';
                    break;
                case 1:
                    mask = 1;
                    break;
                case 2:
                    mask = '.';
                    break;
                case 3:
                    mask = 22;
                    break;
                case 4:
                    mask = 'L';
                    break;
                case 5:
                    mask = '7';
                    break;
                default:
                    mask = '~';
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
