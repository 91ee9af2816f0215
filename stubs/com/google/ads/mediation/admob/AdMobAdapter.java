// Stand-in for AdMob's AdMobAdapter: only its class is used, as the key of the network extras
// (npa=1) in an AdRequest.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
