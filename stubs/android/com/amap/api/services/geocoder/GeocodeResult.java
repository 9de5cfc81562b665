/*
 * Stand-in for the AMap search SDK, which no registry serves: a forward geocode's answer (not
 * searched by the stand-in).
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
