// Stand-in for the host app runtime that loads this plug-in (not to be had here): a reward or full-screen video ad of one provider.
package io.dcloud.feature.ad;

public abstract class IRewardModule {
    public String AD_TAG;

    public abstract void loadReward(String adpid, String dcloudAdpid, IADBaseModule.RewardResultListener listener);

    public abstract void showReward();

    public abstract void destroyReward();
}
