/*
 * Stand-in for the QuickBlox SDK's list of values, such as a user's tags.
 */
package com.quickblox.core.helper;

import java.util.ArrayList;

public class StringifyArrayList<E> extends ArrayList<E> {
}
