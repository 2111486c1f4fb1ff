package com.fr.data.impl;

/**
 * 遍历到目标行为止的回调: 目标行号在遍历前设好.
 */
public abstract class TarRowIndexIterateResultSetListener extends IterateResultSetListener {
	private int tarRowIndex = -1;

	public int getTarRowIndex() {
		return tarRowIndex;
	}

	public void setTarRowIndex(int tarRowIndex) {
		this.tarRowIndex = tarRowIndex;
	}
}
