// Stand-in for the ks ad SDK: video play options (the project passes none); a plain local replacement, not the SDK.
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
}
