/* Stand-in for the sign-in part of the OBD engine (the natives behind UserCenter): a Robolectric shadow. */
package com.ellaza.stub.engine;

import com.ellaza.obd.UserCenter;

import org.robolectric.annotation.Implements;

/** UserCenter's natives that the account pages need. */
@Implements(UserCenter.class)
public class ShadowUserCenter {
}
