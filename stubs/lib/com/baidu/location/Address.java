// Stand-in for the Baidu location SDK (com.baidu.location.Address): the address parts of a fix (null when unknown;
// town and street are "" when unknown).
package com.baidu.location;

public final class Address {
    public final String address;
    public final String province;
    public final String city;
    public final String district;
    public final String town;
    public final String street;

    Address(String address, String province, String city, String district, String town, String street) {
        this.address = address;
        this.province = province;
        this.city = city;
        this.district = district;
        this.town = town;
        this.street = street;
    }
}
