/*
 * Router-facing implementations that open contact-picking screens. Each start method turns the
 * JSON strings for excluded and initial users into lists of MemEntity with Gson, then passes them
 * with the min and max counts and the RouterCallback to AddressBookActivity or
 * OrganizationActivity. upDateUserHeads forwards its callback to the contact controller of the
 * LogicEngine singleton. The callback handed in is the one the launched screen later answers
 * through.
 */
package com.selvono.module.address;

import android.content.Context;

import com.cor.router.RouterCallback;
import com.cor.router.annotations.RouterParam;
import com.selvono.module.address.activity.AddressBookActivity;
import com.selvono.module.address.activity.OrganizationActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solsavan.controller.BusinessController;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.MemEntity;

import java.util.ArrayList;

public class ContactRouterServiceImp extends BusinessController{

    public void upDateUserHeads(RouterCallback callback) {
        // Nothing is done here beyond delegation, so the result reaches the caller only through
        // whatever the contact controller passes to callback.
        LogicEngine.getInstance().getContactController().upDateUserHeads(callback);
    }


    public void startAddressBook(@RouterParam("context") Context context, @RouterParam("minCount") int minCount, @RouterParam("maxCount") int maxCount,
                                 @RouterParam("excludeUsers") String excluded, @RouterParam("initUsers") String initUsers, RouterCallback router){
        // Gson returns null for a null JSON string, so either list handed on may be null; text
        // that is not a JSON array of objects makes fromJson throw.
        ArrayList<MemEntity> mExcludedUsers = new Gson().fromJson(excluded, new TypeToken<ArrayList<MemEntity>>() {}.getType());
        ArrayList<MemEntity> mInitUsers = new Gson().fromJson(initUsers, new TypeToken<ArrayList<MemEntity>>() {}.getType());
        // false selects the full address book rather than only frequent contacts, and no msgs
        // value is passed on.
        AddressBookActivity.startMe(context, false, minCount, maxCount, mExcludedUsers, mInitUsers, null, router);
    }

    public void startOrganization(@RouterParam("context") Context context, @RouterParam("minCount") int minCount, @RouterParam("maxCount") int maxCount,
                                  @RouterParam("excludeUsers") String excluded, @RouterParam("initUsers") String initUsers, @RouterParam("isCollection") String isCollection,
                                  @RouterParam("msgs") String msgs, RouterCallback router){
        ArrayList<MemEntity> mExcludedUsers = new Gson().fromJson(excluded, new TypeToken<ArrayList<MemEntity>>() {}.getType());
        ArrayList<MemEntity> mInitUsers = new Gson().fromJson(initUsers, new TypeToken<ArrayList<MemEntity>>() {}.getType());
        // Only the exact string "1" turns collecting on; "0", "true" or any other value leaves it
        // off.
        boolean isCollecting = isCollection.equals("1");
        OrganizationActivity.startMe(context, minCount, maxCount, isCollecting, mExcludedUsers, mInitUsers, msgs, router);
    }

    public void startFrequentlyContacts(@RouterParam("context") Context context, @RouterParam("minCount") int minCount, @RouterParam("maxCount") int maxCount,
                                        @RouterParam("excludeUsers") String excluded, @RouterParam("initUsers") String initUsers,
                                        @RouterParam("msgs") String msgs, RouterCallback router){
        ArrayList<MemEntity> mExcludedUsers = new Gson().fromJson(excluded, new TypeToken<ArrayList<MemEntity>>() {}.getType());
        ArrayList<MemEntity> mInitUsers = new Gson().fromJson(initUsers, new TypeToken<ArrayList<MemEntity>>() {}.getType());
        // Same address book screen as startAddressBook, but true restricts it to frequent contacts
        // and the msgs string is passed through.
        AddressBookActivity.startMe(context, true, minCount, maxCount, mExcludedUsers, mInitUsers, msgs, router);
    }
}
