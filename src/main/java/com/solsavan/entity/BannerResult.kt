/*
 * Carries a nullable list of MxmBennerResult entries, mutable after construction.
 */
package com.solsavan.entity

class BannerResult(var list: List<MxmBennerResult>?)
