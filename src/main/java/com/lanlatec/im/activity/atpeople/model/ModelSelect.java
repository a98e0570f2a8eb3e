package com.lanlatec.im.activity.atpeople.model;

import com.solsavan.entity.MemEntity;

import cor.com.module.widget.recycleview.adapter.entity.SectionEntity;

/** A row of the select screen: a letter's header, or a member that can be checked. */
public class ModelSelect extends SectionEntity<MemEntity> {

    public boolean isChecked;

    public ModelSelect(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public ModelSelect(MemEntity member) {
        super(member);
    }
}
