package com.solsavan.database.table;

/**
 * An extra field of a member's card: fieldType "VARCHAR" or "DATE", isEdit "Y" when the member may
 * change it.
 */
public class MemberExtendField {
    private String name;
    private String value;
    private String fieldType;
    private String isEdit;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getFieldType() {
        return fieldType;
    }

    public String getIsEdit() {
        return isEdit;
    }
}
