package com.solsavan.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A String that is "Y" or "N".
 */
@Retention(RetentionPolicy.SOURCE)
public @interface MxmYNState {
    String Y = "Y";
    String N = "N";
}
