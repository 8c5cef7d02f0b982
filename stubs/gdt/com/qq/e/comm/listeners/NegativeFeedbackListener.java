// Stand-in for the com.qq.e ad SDK: complaint feedback listener.
package com.qq.e.comm.listeners;

public interface NegativeFeedbackListener {
    void onComplainSuccess();
}
