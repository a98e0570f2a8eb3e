/*
 * Event object carrying one Member and a boolean action flag, typed as a BaseEventBusAction.
 */
package com.solsavan.event

import com.solsavan.database.table.Member

class UpdateFrequentlyContacts(val action: Boolean,val employee: Member):BaseEventBusAction()
