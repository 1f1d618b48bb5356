/*
 * Holds one warranty upgrade application as a Firestore document: a name, an email and a map of
 * order numbers. Firestore builds and writes it through the public no-argument constructor and the
 * getter and setter pairs. The @PropertyName annotations keep the stored field names the same as
 * the capitalised Java fields.
 */
package com.velnorel.drone.play_activity;

import com.google.firebase.firestore.PropertyName;

import java.util.HashMap;

public class WarrantyUpgradeApplicationProfile {
    public String Name = "";
    public String Email = "";
    public HashMap<String, String> Order_number_dic = new HashMap<>();

    public WarrantyUpgradeApplicationProfile() {
    }

    @PropertyName("Name")
    public String getName() {
        return Name;
    }

    @PropertyName("Name")
    public void setName(String name) {
        Name = name;
    }

    @PropertyName("Email")
    public String getEmail() {
        return Email;
    }

    @PropertyName("Email")
    public void setEmail(String email) {
        Email = email;
    }

    @PropertyName("Order_number_dic")
    public HashMap<String, String> getOrder_number_dic() {
        return Order_number_dic;
    }

    @PropertyName("Order_number_dic")
    public void setOrder_number_dic(HashMap<String, String> order_number_dic) {
        Order_number_dic = order_number_dic;
    }
}
