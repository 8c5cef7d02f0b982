// Stand-in for the com.bytedance.sdk.openadsdk ad SDK: constants.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int INTERACTION_TYPE_DOWNLOAD = 4;
}
