/*
 * Packs and unpacks up to eight bit fields of one byte. A format string names the fields: each
 * letter from 'A' upward marks one field's bits, most significant first. parseCmdName2Byte turns
 * the format into field widths. decode and encode then walk those widths with a shift that starts
 * at eight minus the first width and drops by each following width.
 */
package com.branoro.util;

public class ByteUtils
{
	
	public static int[] decode(String byteFormat, int origin)
	{
		// For "ABBBBBCC" the widths are {1, 5, 2}, so origin 0xB5 yields {1, 13, 1}: 0xB5>>7,
		// (0xB5>>2)&31 and 0xB5&3.
		byte[] b = parseCmdName2Byte(byteFormat);
		int[] re = new int[b.length];
		
		int left = 0;
		for (int i = 0; i < b.length; i++)
		{
			switch (i)
			{
				case 0:
					left = (8 - b[i]);
					re[0] = (origin >> left) & ((1 << b[i]) -1);
					break;
				case 1:
					left = left - b[i];
					re[1] = (origin >> left) & ((1 << b[i]) -1);
					break;
				case 2:
					left = left - b[i];
					re[2] = (origin >> left) & ((1 << b[i]) -1);
					break;
				case 3:
					left = left - b[i];
					re[3] = (origin >> left) & ((1 << b[i]) -1);
					break;
				case 4:
					left = left - b[i];
					re[4] = (origin >> left) & ((1 << b[i]) -1);
					break;
				case 5:
					left = left - b[i];
					re[5] = (origin >> left) & ((1 << b[i]) -1);
					break;
				case 6:
					left = left - b[i];
					re[6] = (origin >> left) & ((1 << b[i]) -1);
					break;
				case 7:
					left = left - b[i];
					re[7] = (origin >> left) & ((1 << b[i]) -1);
					break;
				default:
					break;
			}
		}
		
		return re;
	}
	public static byte encode(String bytrFormat, int value1,int value2,int value3,int value4,int value5,int value6,int value7,int value8)
	{
		byte[] b = parseCmdName2Byte(bytrFormat);

		int left = 0;
		for (int i = 0; i < b.length; i++)
		{
			switch (i)
			{
				case 0:
					left = (8 - b[i]);
					value1<<=left;
					break;
				case 1:
					left = left - b[i];
					value2<<=left;
					break;
				case 2:
					left = left - b[i];
					value3<<=left;
					break;
				case 3:
					left = left - b[i];
					value4<<=left;
					break;
				case 4:
					left = left - b[i];
					value5<<=left;
					break;
				case 5:
					left = left - b[i];
					value6<<=left;
					break;
				case 6:
					left = left - b[i];
					value7<<=left;
					break;
				case 7:
					left = left - b[i];
					value8<<=left;
					break;
				default:
					break;
			}
		}
		// Values are not masked, so each must fit its width, and parameters past the last field
		// are ORed in unshifted; {1, 13, 1} with "ABBBBBCC" gives 0xB5.
		return (byte) (value1|value2|value3|value4|value5|value6|value7|value8);
	}

	private static byte[] parseCmdName2Byte(String name)
	{
		char[] chars = name.toCharArray();
		// The field count comes from the last letter, 'A' being 65, so the format must end with
		// its highest letter; each letter's count is that field's width.
		int len = chars[chars.length-1]-64;
		byte[] b = new byte[len];
		char p = 'A';

		for (int j = 0; j < len; j++)
		{
			int c = 0;
			for (int k = 0; k < chars.length; k++)
			{
				if (p == chars[k])
				{
					c++;
				}
			}
			p++;
			b[j]=(byte) c;
		}
		return b;
	}
}
