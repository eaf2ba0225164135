/*
 * Public final class with no fields, constructors or methods.
 */
package com.draberen.settings;

public final class EmptyHolder {
}
