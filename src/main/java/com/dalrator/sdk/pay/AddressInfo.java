package com.dalrator.sdk.pay;

/** The address goods are sent to: who takes them, the phone, and the address. */
public class AddressInfo {
    public String username;
    public String phone;
    public String address;
}
