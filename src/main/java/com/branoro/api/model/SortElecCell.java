/*
 * Comparator that ranks QueryElecCell objects by their elecValue.
 */
package com.branoro.api.model;

import java.util.Comparator;

public class SortElecCell implements Comparator<QueryElecCell> {

	// 按用电量从大到小排序
	public int compare(QueryElecCell left, QueryElecCell right) {
		// For left 3.5 and right 1.2 the difference is positive, so -1 puts left first; equal
		// values give 0.
		if(left.getElecValue()-right.getElecValue()>0) {
			return -1;
		}else if(left.getElecValue()-right.getElecValue()<0) {
			return 1;
		}else {
			return 0;
		}
	}
}
