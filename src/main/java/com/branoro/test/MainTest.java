package com.branoro.test;

public class MainTest {
	public static void main(String[] args) {
		System.out.println(4);
	}
	
	/**
	 * Never called from main.
	 */
	private static void method() {
		
		int size = 8;
		
		char[] cs = "ABCDEFGH".toCharArray();
		
		int[] ps = new int[size];
		int pos = 0;
		
		char base = 'A';
		
		// packs the bits of 0x84 into one value per run of equal letters
		for (int i = 0; i <= size - 1; i++) {
			if (base != cs[i]) {
				System.out.println("p:" + Integer.toHexString(ps[pos]));
				base= cs[i];
				pos++;
			}
			
			// Extracts bits from most significant to least, so i = 0 reads bit 7.
			int bit = 1 << (size - i - 1);
			int result = (0x84 & bit) / bit;
			
			// With all letters distinct, each ps entry ends up with one bit of 0x84.
			ps[pos] = (ps[pos] << 1 | result);
		}
		
		System.out.println("p:" + Integer.toHexString(ps[pos]));
		
	}
	

	
}
