/*
 * Wraps the DER bytes of one attestation certificate. The array is kept as passed, so later
 * changes by the caller show here.
 */
package com.zennelor.nexsign.spec.uaf.v1tlv;

/**
 * UAF v1 TLV TAG_ATTESTATION_CERT: one DER-encoded attestation certificate.
 */
public class AttestationCert {
    private final byte[] certificate;

    public AttestationCert(byte[] certificate) {
        this.certificate = certificate;
    }
}
