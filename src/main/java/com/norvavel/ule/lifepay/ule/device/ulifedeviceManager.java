package com.norvavel.ule.lifepay.ule.device;

/**
 * The device manager of the life-pay module.
 */
public class ulifedeviceManager extends deviceManager {
}
