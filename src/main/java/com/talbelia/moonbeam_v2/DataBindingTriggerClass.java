/*
 * An empty public class that declares no fields, constructors or methods.
 */
package com.talbelia.moonbeam_v2;

public class DataBindingTriggerClass {
}
