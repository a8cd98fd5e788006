/*
 * Maps packed script tags to character ranges, using static maps built lazily the first time a
 * lookup finds scripts still null.
 */
package com.dravomex.dynamicpdf.text;

public class ScriptRanges
{
	/**
	 * Filled only by the constructor, so it stays empty until a range or script lookup has run.
	 */
	private static java.util.HashMap latinScripts = new java.util.HashMap();
	/**
	 * Stays null until the first getRange or getScript call constructs an instance.
	 */
	private static java.util.HashMap scripts = null;

	// Keys are OpenType script tags packed into ints, values the character ranges of the scripts.
	ScriptRanges()
	{
		// The same key goes into both maps, each time with its own ScriptRange instance.
		latinScripts.put(new Integer(1818326126), new ScriptRange(0, 127));
		// The capacity of 75 leaves room above the entries inserted below.
		scripts = new java.util.HashMap(75);
		scripts.put(new Integer(1818326126), new ScriptRange(0, 127));
		scripts.put(new Integer(1634885986), new ScriptRange(1536, 1791));
		scripts.put(new Integer(1634889070), new ScriptRange(1328, 1423));
		scripts.put(new Integer(1650551913), new ScriptRange(6912, 7039));
		scripts.put(new Integer(1650814567), new ScriptRange(2432, 2559));
		scripts.put(new Integer(1651470447), new ScriptRange(12544, 12591));
		scripts.put(new Integer(1651663209), new ScriptRange(10240, 10495));
		scripts.put(new Integer(1651861353), new ScriptRange(6656, 6687));
		scripts.put(new Integer(1651861604), new ScriptRange(5952, 5983));
		scripts.put(new Integer(1667329651), new ScriptRange(6320, 6399));
		scripts.put(new Integer(1667785069), new ScriptRange(43520, 43615));
		scripts.put(new Integer(1667786098), new ScriptRange(5024, 5119));
		scripts.put(new Integer(1668247668), new ScriptRange(11392, 11519));
		scripts.put(new Integer(1668903532), new ScriptRange(1024, 1279));
		scripts.put(new Integer(1684371041), new ScriptRange(2304, 2431));
		scripts.put(new Integer(1702127721), new ScriptRange(4608, 4799));
		scripts.put(new Integer(1734700914), new ScriptRange(4256, 4351));
		scripts.put(new Integer(1735156071), new ScriptRange(11264, 11359));
		scripts.put(new Integer(1735550315), new ScriptRange(880, 1023));
		scripts.put(new Integer(1735748210), new ScriptRange(2688, 2815));
		scripts.put(new Integer(1735750261), new ScriptRange(2560, 2687));
		scripts.put(new Integer(1751215719), new ScriptRange(44032, 55215));
		scripts.put(new Integer(1751215727), new ScriptRange(5920, 5951));
		scripts.put(new Integer(1751474802), new ScriptRange(1424, 1535));
		scripts.put(new Integer(1801547361), new ScriptRange(12352, 12447));
		scripts.put(new Integer(1784772193), new ScriptRange(43392, 43487));
		scripts.put(new Integer(1802396769), new ScriptRange(3200, 3327));
		scripts.put(new Integer(1801546857), new ScriptRange(43264, 43311));
		scripts.put(new Integer(1802005874), new ScriptRange(6016, 6143));
		scripts.put(new Integer(1818324847), new ScriptRange(3712, 3839));
		scripts.put(new Integer(1818587235), new ScriptRange(7168, 7247));
		scripts.put(new Integer(1818848610), new ScriptRange(6400, 6479));
		scripts.put(new Integer(1835825517), new ScriptRange(3328, 3455));
		scripts.put(new Integer(1836019303), new ScriptRange(6144, 6319));
		scripts.put(new Integer(1836674418), new ScriptRange(4096, 4255));
		scripts.put(new Integer(1952541813), new ScriptRange(6528, 6623));
		scripts.put(new Integer(1852534639), new ScriptRange(1984, 2047));
		scripts.put(new Integer(1869046125), new ScriptRange(5760, 5791));
		scripts.put(new Integer(1869374315), new ScriptRange(7248, 7295));
		scripts.put(new Integer(1869773153), new ScriptRange(2816, 2943));
		scripts.put(new Integer(1885888871), new ScriptRange(43072, 43135));
		scripts.put(new Integer(1919577703), new ScriptRange(43312, 43359));
		scripts.put(new Integer(1920298610), new ScriptRange(5792, 5887));
		scripts.put(new Integer(1935766898), new ScriptRange(43136, 43231));
		scripts.put(new Integer(1936289384), new ScriptRange(3456, 3583));
		scripts.put(new Integer(1937075812), new ScriptRange(7040, 7103));
		scripts.put(new Integer(1937337455), new ScriptRange(43008, 43055));
		scripts.put(new Integer(1937338979), new ScriptRange(1792, 1871));
		scripts.put(new Integer(1952935015), new ScriptRange(5888, 5919));
		scripts.put(new Integer(1952540514), new ScriptRange(5984, 6015));
		scripts.put(new Integer(1952541797), new ScriptRange(6480, 6527));
		scripts.put(new Integer(1952542060), new ScriptRange(2944, 3071));
		scripts.put(new Integer(1952803957), new ScriptRange(3072, 3199));
		scripts.put(new Integer(1952997729), new ScriptRange(1920, 1983));
		scripts.put(new Integer(1952997737), new ScriptRange(3584, 3711));
		scripts.put(new Integer(1953063540), new ScriptRange(3840, 4095));
		scripts.put(new Integer(1952869991), new ScriptRange(11568, 11647));
		scripts.put(new Integer(1986095465), new ScriptRange(42240, 42559));
		scripts.put(new Integer(2036951401), new ScriptRange(40960, 42127));
	}

	/**
	 * Builds the tables on first use, then returns the range stored for the tag's value, or null
	 * when the tag has none.
	 */
	static ScriptRange getRange(ScriptTag scriptTag)
	{
		ScriptRange result = null;
		if (ScriptRanges.scripts == null)
		{
			new ScriptRanges();
		}
		if (scripts.containsKey(new Integer(scriptTag.getValue())))
		{
			result = (ScriptRange)scripts.get(new Integer(scriptTag.getValue()));
		}
		return result;
	}

	/**
	 * Returns a new map with a single entry, the first script whose inclusive range holds the
	 * character. For example, 65 lies in 0..127, so that range's entry is returned. Because
	 * HashMap has no defined order, the first hit depends on iteration order whenever ranges
	 * overlap.
	 */
	public static java.util.HashMap getScript(char value)
	{
		java.util.HashMap key = new java.util.HashMap();
		if (ScriptRanges.scripts == null)
		{
			new ScriptRanges();
		}
		for (java.util.Iterator iterator = scripts.keySet().iterator(); iterator.hasNext();)
		{
			Integer _int = (Integer)iterator.next();
			if (value >= ((ScriptRange)scripts.get(_int)).getStart() && value <= ((ScriptRange)scripts.get(_int)).getEnd())
			{
				key.put(_int, (ScriptRange)scripts.get(_int));
				return key;
			}
		}
		// Characters outside every known range get the tag 'zzzz' with a range of just that character.
		key.put(new Integer(2054847098), new ScriptRange(value, value));
		return key;
	}

	/**
	 * Returns the shared static map itself, not a copy.
	 */
	public static java.util.HashMap getLatinScript()
	{
		return latinScripts;
	}

	/**
	 * Returns null until getRange or getScript has run once.
	 */
	public static java.util.HashMap getScripts()
	{
		return scripts;
	}
}
