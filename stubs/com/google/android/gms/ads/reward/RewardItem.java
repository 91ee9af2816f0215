// Stand-in for the AdMob SDK's RewardItem: the reward a rewarded video gives. The project only
// notes that one was given, so it carries nothing.
package com.google.android.gms.ads.reward;

/**
 * The SDK's RewardItem gives getType and getAmount; this one has neither.
 */
public class RewardItem {
}
