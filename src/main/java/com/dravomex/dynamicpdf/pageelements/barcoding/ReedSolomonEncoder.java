package com.dravomex.dynamicpdf.pageelements.barcoding;

/**
 * PDF417 error correction codewords: the remainder of the data polynomial divided by
 * (x - 3)(x - 3^2)...(x - 3^k) over GF(929), k = 2^(level + 1). Element i is the coefficient of
 * x^i, so the symbol writes them from the last element down.
 */
final class ReedSolomonEncoder
{
	private ReedSolomonEncoder()
	{
	}

	static int[] encode(int[] data, ErrorCorrection level)
	{
		int k = 1 << (level.getValue() + 1);
		// generator polynomial, lowest coefficient first, leading 1 left out
		int[] generator = new int[k + 1];
		generator[0] = 1;
		int root = 1;
		for (int i = 1; i <= k; i++)
		{
			root = root * 3 % 929;
			for (int j = i; j >= 0; j--)
			{
				int shifted = j > 0 ? generator[j - 1] : 0;
				generator[j] = (shifted + (929 - root) * generator[j]) % 929;
			}
		}
		int[] e = new int[k];
		for (int d : data)
		{
			int t1 = (d + e[k - 1]) % 929;
			for (int i = k - 1; i >= 1; i--)
			{
				e[i] = (e[i - 1] + 929 - t1 * generator[i] % 929) % 929;
			}
			e[0] = (929 - t1 * generator[0] % 929) % 929;
		}
		for (int i = 0; i < k; i++)
		{
			e[i] = (929 - e[i]) % 929;
		}
		return e;
	}
}
