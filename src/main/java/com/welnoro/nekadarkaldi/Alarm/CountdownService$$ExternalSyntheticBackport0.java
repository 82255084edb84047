/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.welnoro.nekadarkaldi.Alarm;

public final class CountdownService$$ExternalSyntheticBackport0 {

}
