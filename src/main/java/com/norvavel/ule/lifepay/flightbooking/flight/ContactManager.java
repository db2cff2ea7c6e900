/*
 * Wraps the four contact-list network calls (query, add, update, delete) behind one lazily created
 * shared instance. Each method builds its service object from the server address, app info, user,
 * device info and market id held in static fields of PostLifeApplication, turns on HTTPS, attaches
 * the caller's listener and starts the request with getData. Results reach the caller only through
 * that listener. An exception thrown while starting a request is printed and not rethrown, so the
 * caller never sees it.
 */
package com.norvavel.ule.lifepay.flightbooking.flight;

import com.norvavel.ule.api.travel.service.AsyncAddContactService;
import com.norvavel.ule.api.travel.service.AsyncDeleteContactService;
import com.norvavel.ule.api.travel.service.AsyncQueryContactService;
import com.norvavel.ule.api.travel.service.AsyncUpdateContactService;
import com.norvavel.ule.common.travel.domain.PersonInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;

/**
 * <p/>
 * Description: 添加、更新、删除、查询常用联系人
 */
public class ContactManager {
    /**
     * Created on the first getInstance call; lock guards that creation.
     */
    private static ContactManager mInstance;
    private static Object lock = new Object();

    private ContactManager() {
    }

    /**
     * The outer null check skips locking once the instance exists. The inner check under the lock
     * stops two threads that both saw null from each creating an instance.
     */
    public static ContactManager getInstance() {
        if (mInstance == null) {
            synchronized (lock) {
                if (null == mInstance) {
                    mInstance = new ContactManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 查询常用联系人
     *
     * @param listener
     */
    public void queryContacts(AsyncQueryContactService.QueryContactServiceLinstener listener) {
        // PostLifeApplication.config, domainAppinfo, domainUser and dev are read directly here, so
        // they must be initialised before any contact call. The current user's userID is passed as
        // the last argument.
        AsyncQueryContactService asyncQueryContactService_wifi = new AsyncQueryContactService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "", PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.domainUser.userID);
        asyncQueryContactService_wifi.setHttps(true);//使用https 传输
        asyncQueryContactService_wifi.setQueryContactServiceLinstener(listener);
        try {
            asyncQueryContactService_wifi.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加常用联系人
     *
     * @param listener
     */
    public void addContact(PersonInfo info, AsyncAddContactService.AddContactServiceLinstener listener) {
        // Only cstmName, email and mobile are taken from info; personId is not sent when adding.
        AsyncAddContactService addContact = new AsyncAddContactService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "", PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.domainUser.userID, info.cstmName, info.email, info.mobile);
        addContact.setHttps(true);//使用https 传输
        addContact.setAddContactServiceLinstener(listener);
        try {
            addContact.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新常用联系人
     *
     * @param listener
     */
    public void updateContact(PersonInfo info, AsyncUpdateContactService.UpdateContactServiceLinstener listener) {
        // Takes the same fields as addContact plus info.personId, which identifies the stored
        // contact to change.
        AsyncUpdateContactService updateContact = new AsyncUpdateContactService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "", PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.domainUser.userID, info.cstmName, info.email, info.mobile, info.personId);
        updateContact.setHttps(true);//使用https 传输
        updateContact.setUpdateContactServiceLinstener(listener);
        try {
            updateContact.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除联系人
     *
     * @param listener
     */
    public void deleteContact(PersonInfo info, AsyncDeleteContactService.DeleteContactServiceLinstener listener) {
        // Only info.personId is taken from the PersonInfo. Here personId comes before userID in
        // the argument list, the reverse of the update call's order.
        AsyncDeleteContactService delContact = new AsyncDeleteContactService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "", PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), info.personId, PostLifeApplication.domainUser.userID);
        delContact.setHttps(true);//使用https 传输
        delContact.setDeleteContactServiceLinstener(listener);
        try {
            delContact.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
