/*
 * Stand-in for the SASL exception of the Android build of Smack (aSmack), which is not served: a
 * failed SASL authentication. It is an IOException, as there. The real Smack 4.0.7 login throws
 * javax.security.sasl.SaslException instead, which the callers' IOException catch takes.
 */
package org.apache.harmony.javax.security.sasl;

import java.io.IOException;

public class SaslException extends IOException {
}
