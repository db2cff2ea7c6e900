package com.veltalio.mobile.push;

/**
 * Receives the push token ("2_" HMS, "3_" MiPush, "4_" OPPO, "6_" Meizu prefix) once the vendor SDK has it.
 */
public interface ITokenReceiveListener {
    void onTokenReceive(String token);
}
