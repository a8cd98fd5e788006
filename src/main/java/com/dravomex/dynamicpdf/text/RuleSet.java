/*
 * Parses a counted list of rules whose offsets are relative to the rule set start.
 */
package com.dravomex.dynamicpdf.text;

public class RuleSet
{
	Rule[] rules;

	RuleSet(int offset, FontData table)
	{
		// Keeps the start position, because offset is advanced while the entries are read.
		int i = offset;
		int ruleCount = table.readUShort(offset);
		offset += 2;
		rules = new Rule[ruleCount];
		for (int index = 0; index < ruleCount; index++)
		{
			int child = i + table.readUShort(offset);
			offset += 2;
			Rule rule = new Rule(child, table);
			rules[index] = rule;
		}
	}

	public RuleSet(Rule[] rules)
	{
		this.rules = rules;
	}

	Rule[] getRules()
	{
		return rules;
	}

}
