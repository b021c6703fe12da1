// Stand-in for the 360 (torch) ad SDK: an ad-space request (slot id and ad count); a plain local replacement, not the SDK.
package com.ak.torch.shell.base;

public class TorchAdSpace {
    private final String mAdSpaceId;
    private int mAdNum = 1;

    public TorchAdSpace(String adSpaceId) {
        mAdSpaceId = adSpaceId;
    }

    public void setAdNum(int adNum) {
        mAdNum = Math.max(1, adNum);
    }

    public String getAdSpaceId() {
        return mAdSpaceId;
    }

    public int getAdNum() {
        return mAdNum;
    }
}
