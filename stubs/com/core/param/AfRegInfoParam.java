/*
 * Stand-in for the app's native core (com.core): the parameters of a registration request.
 */
package com.core.param;

/** Registration parameters; the app only creates one, no stand-in request reads it. */
public class AfRegInfoParam {
}
