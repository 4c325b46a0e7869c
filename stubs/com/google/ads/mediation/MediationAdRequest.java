// Stand-in for the old AdMob SDK 6.x (com.google.ads.mediation.MediationAdRequest): the request
// mediation passes to a custom event; the adapters here read nothing from it.
package com.google.ads.mediation;

public class MediationAdRequest {
}
