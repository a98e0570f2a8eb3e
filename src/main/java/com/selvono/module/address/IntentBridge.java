/*
 * Router service contract for the address module. Each method carries a RouterUri kind and the
 * class the call is dispatched to. The "method" entries point at ContactRouterServiceImp, whose
 * methods of the same name take the same RouterParam keys in the same order, so a key or type
 * changed here must be changed there too.
 */
package com.selvono.module.address;

import android.content.Context;

import com.cor.router.RouterCallback;
import com.cor.router.RouterService;
import com.cor.router.annotations.RouterImp;
import com.cor.router.annotations.RouterParam;
import com.cor.router.annotations.RouterUri;
import com.selvono.module.address.activity.AddressBookActivity;

public interface IntentBridge extends RouterService {

    @RouterUri("method")
    @RouterImp(impClass = ContactRouterServiceImp.class)
    void upDateUserHeads(RouterCallback callback);

    /**
     * Unlike the other entries, this one names an activity class rather than
     * ContactRouterServiceImp, and passes only the context and callback, with no counts or user
     * lists.
     */
    @RouterUri("activity")
    @RouterImp(impClass = AddressBookActivity.class)
    void startAddressBookActivity(@RouterParam("context") Context context, RouterCallback router);

    @RouterUri("method")
    @RouterImp(impClass = ContactRouterServiceImp.class)
    void startAddressBook(@RouterParam("context") Context context, @RouterParam("minCount") int minCount, @RouterParam("maxCount") int maxCount,
                          @RouterParam("excludeUsers") String excluded, @RouterParam("initUsers") String initUsers, RouterCallback router);

    /**
     * isCollection travels as a string; the implementation treats only "1" as true.
     */
    @RouterUri("method")
    @RouterImp(impClass = ContactRouterServiceImp.class)
    void startOrganization(@RouterParam("context") Context context, @RouterParam("minCount") int minCount, @RouterParam("maxCount") int maxCount,
                           @RouterParam("excludeUsers") String excluded, @RouterParam("initUsers") String initUsers, @RouterParam("isCollection") String isCollection,
                           @RouterParam("msgs") String msgs, RouterCallback router);

    @RouterUri("method")
    @RouterImp(impClass = ContactRouterServiceImp.class)
    void startFrequentlyContacts(@RouterParam("context") Context context, @RouterParam("minCount") int minCount, @RouterParam("maxCount") int maxCount,
                                 @RouterParam("excludeUsers") String excluded, @RouterParam("initUsers") String initUsers,
                                 @RouterParam("msgs") String msgs, RouterCallback router);
}
