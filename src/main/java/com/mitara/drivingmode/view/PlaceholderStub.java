/*
 * Empty class that declares no fields, constructors or methods of its own.
 */
package com.mitara.drivingmode.view;

class PlaceholderStub {
}
