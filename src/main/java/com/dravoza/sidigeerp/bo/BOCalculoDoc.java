/*
 * Declares an empty public class with no fields or methods.
 */
package com.dravoza.sidigeerp.bo;

public class BOCalculoDoc {

}
