package com.selvono.access.entity;

/** An item of the page's list of H5 applications (H5ApplicationResultList). */
public class H5ApplicationResult {
}
