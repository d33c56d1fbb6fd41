/*
 * Empty base type that FingerConfig extends; it declares no members.
 */
package com.melvirio.mcare.new_framework.model.social.fido;

public class FidoConfig {
}
