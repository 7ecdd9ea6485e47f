// Stand-in for the handheld scanner SDK's com.belnozo.extension.selfshopping.cradle.CradleType
// (vendor SDK not served). Only the type is used (cradle/Cradle of the first commit).
package com.belnozo.extension.selfshopping.cradle;

/** The kind of cradle the device sits in. */
public enum CradleType {
}
