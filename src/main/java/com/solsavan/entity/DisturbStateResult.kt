/*
 * Three required non-null flags: status, voice and vibrate.
 */
package com.solsavan.entity

class DisturbStateResult(var nonDisturbStatus: Boolean, var nonDisturbVoice: Boolean, var nonDisturbVibrate: Boolean)
