// Stand-in for the host appstore app's carrier-billing registration states.
package com.amazon.venezia.mcb.registration;

public enum RegistrationStatus {
    NOT_REGISTERED, PENDING, REGISTERED, FAILED
}
