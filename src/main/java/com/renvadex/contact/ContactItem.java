/*
 * Plain mutable holder for one picked contact, with a getter and setter per field and no checks;
 * every field is null until set.
 */
package com.renvadex.contact;

import android.net.Uri;

/**
 * One contact of the picker: name, phone number (digits only) and the photo of the phone book row.
 */
public class ContactItem {

    private String name;
    private String phone;
    private Uri photoUri;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(Uri photoUri) {
        this.photoUri = photoUri;
    }
}
