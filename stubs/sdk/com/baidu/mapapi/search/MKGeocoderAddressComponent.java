/*
 * Stand-in for the Baidu map SDK's MKGeocoderAddressComponent (no registry serves the SDK): the
 * administrative parts of a geocoded address.
 */
package com.baidu.mapapi.search;

/**
 * Province, city and district names of an address.
 */
public class MKGeocoderAddressComponent {

    public String province;
    public String city;
    public String district;
}
