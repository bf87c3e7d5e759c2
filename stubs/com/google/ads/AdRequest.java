// Stand-in for the ad service's request.
package com.google.ads;

public class AdRequest {
}
