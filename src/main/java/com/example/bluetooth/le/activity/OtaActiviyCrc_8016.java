package com.example.bluetooth.le.activity;

/**
 * The CRC-framed update of ScanActivity's other modes (8016, 8828): the same update as OtaActiviyCrc.
 */
public class OtaActiviyCrc_8016 extends OtaActiviyCrc {
}
