// Stand-in for Google Mobile Ads' RewardItem (not the real library): the reward a shown ad earns.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
