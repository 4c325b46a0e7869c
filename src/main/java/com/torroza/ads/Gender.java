/*
 * Declares three gender values, Male, Female and Other, in that ordinal order.
 */
package com.torroza.ads;

public enum Gender {
    Male, Female, Other
}
