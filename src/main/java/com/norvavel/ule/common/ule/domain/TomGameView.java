/*
 * Declares an empty class with no fields or methods.
 */
package com.norvavel.ule.common.ule.domain;

public class TomGameView {
}
