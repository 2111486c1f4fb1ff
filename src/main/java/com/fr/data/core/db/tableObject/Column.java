package com.fr.data.core.db.tableObject;

/**
 * 建表时的一列: 名字, 类型, 长度, 默认值与约束.
 */
public class Column {
	private String name;
	private int type;
	private ColumnSize columnSize;
	private Object defaultValue;
	private boolean allowNull = true;
	private boolean primaryKey = false;
	private boolean selfIncrease = false;
	private boolean foreignKey = false;

	public Column(String name, int type, ColumnSize columnSize) {
		this(name, type, columnSize, null, true, false, false);
	}

	public Column(String name, int type, ColumnSize columnSize, Object defaultValue,
				  boolean allowNull, boolean primaryKey, boolean selfIncrease) {
		this.name = name;
		this.type = type;
		this.columnSize = columnSize == null ? new ColumnSize() : columnSize;
		this.defaultValue = defaultValue;
		this.allowNull = allowNull;
		this.primaryKey = primaryKey;
		this.selfIncrease = selfIncrease;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public ColumnSize getColumnSize() {
		return columnSize;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	public boolean isAllowNull() {
		return allowNull;
	}

	public void setAllowNull(boolean allowNull) {
		this.allowNull = allowNull;
	}

	public boolean isPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(boolean primaryKey) {
		this.primaryKey = primaryKey;
	}

	public boolean isSelfIncrease() {
		return selfIncrease;
	}

	public void setSelfIncrease(boolean selfIncrease) {
		this.selfIncrease = selfIncrease;
	}

	public boolean isForeignKey() {
		return foreignKey;
	}

	public void setForeignKey(boolean foreignKey) {
		this.foreignKey = foreignKey;
	}
}
