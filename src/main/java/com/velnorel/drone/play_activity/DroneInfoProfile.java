/*
 * Plain data holder mapped to and from a Firestore document, with public fields and getter/setter
 * pairs marked with @PropertyName so the stored keys match the field names exactly. The empty
 * constructor is needed by Firestore to build instances when reading documents. Unset fields read
 * as an empty string or empty list instead of null.
 */
package com.velnorel.drone.play_activity;

import com.google.firebase.firestore.PropertyName;

import java.util.ArrayList;
import java.util.List;

public class DroneInfoProfile {
    public String Email = "";
    public String SignUp_Time = "";
    /**
     * Starts as an empty list, so reading it before any data is set gives no entries rather than
     * null.
     */
    public List<String> Drone_Info = new ArrayList<>();

    public DroneInfoProfile() {
    }

    @PropertyName("Drone_Info")
    public List<String> getDrone_Info() {
        return Drone_Info;
    }

    @PropertyName("Drone_Info")
    public void setDrone_Info(List<String> drone_Info) {
        Drone_Info = drone_Info;
    }

    @PropertyName("Email")
    public String getEmail() {
        return Email;
    }

    @PropertyName("Email")
    public void setEmail(String email) {
        Email = email;
    }

    @PropertyName("SignUp_Time")
    public String getSignUp_Time() {
        return SignUp_Time;
    }

    @PropertyName("SignUp_Time")
    public void setSignUp_Time(String signUp_Time) {
        SignUp_Time = signUp_Time;
    }
}
